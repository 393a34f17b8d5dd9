package com.branerix.go.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.branerix.go.R
import com.branerix.go.databinding.ActivityMainBinding
import com.branerix.go.fragments.AppsFragment
import com.branerix.go.fragments.ColemanFragment
import com.branerix.go.fragments.ContentAppFragment
import com.branerix.go.fragments.HomeFragment
import com.branerix.go.fragments.ProfileFragment
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SessionManager
import com.branerix.go.utils.Utils
import com.branerix.go.viewmodels.MainViewModel
import com.branerix.infortooltip.InforToolTip
import timber.log.Timber

class MainActivity : BaseActivity(), InstallStateUpdatedListener {

    private lateinit var binding: ActivityMainBinding
    lateinit var viewModel: MainViewModel
    private var dashBoardFragment: HomeFragment? = null

    private var currentContentApp: ContentAppFragment? = null

    private var appsFragment: AppsFragment? = null


    private var currentApplicaitonID: String? = null

    companion object {
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            // The extra marks the intent as coming from a notification; only its presence is
            // meaningful.
            intent.putExtra("message from notification", "Hi ")
            return intent
        }
    }

    private fun openProfile() {
        supportActionBar?.show()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbarTitle.text = ""
        binding.toolbar.setNavigationIcon(R.drawable.ic__back)
        Timber.e("Back Navigation icon set")

        binding.toolbar.setNavigationOnClickListener {
            EventRepo.closeUserProfile.postValue(true)
        }
        EventRepo.profilePage.postValue(0)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.frag_enter,
            R.anim.frag_exit,
            R.anim.frag_pop_enter,
            R.anim.frag_pop_exit
        )
        val fragment = supportFragmentManager.findFragmentByTag("up") as ProfileFragment?
        fragment?.let {
            // The flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so an existing "userprofile"
            // entry and everything above it are popped before a fresh profile is added, keeping a
            // single profile on the stack.
            supportFragmentManager.popBackStack("userprofile",1)
        }
        val profileFragment = ProfileFragment.newInstance()
        transaction.add(R.id.flDashboard, profileFragment, "up").addToBackStack("userprofile")
        dashBoardFragment?.let {
            transaction.hide(it)
        }

        appsFragment?.let {
            transaction.hide(it)
        }

        transaction.commit()
        InforToolTip.dismissAll()

    }

    private fun closeProfile() {
        // Popping is skipped on an empty back stack, so initViews runs only when something could
        // have been closed.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack("userprofile", 1)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            initViews()
        }
    }


    private fun closeSearchFedInterface() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack("searchfed", 1)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }


    private fun openDashBoard() {
        binding.mainProgress.visibility = View.GONE
        supportActionBar?.show()
        // On tablets the drawer is locked closed and recent split apps are removed while the
        // dashboard is shown.
        if (isTabletLayout()){
            hideTabletUI()
            removeRecentApps()
            binding.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        )

        // The dashboard is built once; later calls only hide the current content app and show the
        // cached dashboard.
        if (dashBoardFragment == null) {

            val dashboard = HomeFragment.newInstance(false)
            // One bundle collects both flags, so setting arguments twice keeps both values when
            // both extras are present.
            val bundle = Bundle()
            if (intent.hasExtra("showInvalidLinkPopup")) {
                Timber.d("Intent SHOW_INVALID_LINK")
                Repository.sharedPrefManger.setInValidURL(true)
                bundle.putBoolean(
                    "showInvalidLinkPopup",
                    intent.getBooleanExtra("showInvalidLinkPopup", false)
                )
                dashboard.arguments = bundle
            }
            if (intent.hasExtra("showTenantNoMatch")) {
                Timber.d("Intent SHOW_TENANT_NO_MATCH")
                Repository.sharedPrefManger.setTenantNotMatched(true)
                bundle.putBoolean(
                    "showTenantNoMatch",
                    intent.getBooleanExtra("showTenantNoMatch", false)
                )
                dashboard.arguments = bundle
            }

            transaction.replace(R.id.flDashboard, dashboard, "dashBoard")
            dashBoardFragment = dashboard

            initViews()
            if (isTabletLayout()) {
                addMyAppsToDrawerLayout(null)
            }


        } else {
            if (currentContentApp != null) {
                currentContentApp?.let {
                    transaction.hide(currentContentApp!!)
                }
            }

            dashBoardFragment?.let {
                transaction.show(it)
            }
        }

        currentContentApp = null
        // Guided-help states -3 and -4 both resume at step 1 when returning to the dashboard.
        if (EventRepo.guidedHelpPopupPosition.value == -3) {
            EventRepo.guidedHelpPopupPosition.postValue(1)
        } else if (EventRepo.guidedHelpPopupPosition.value == -4) {
            EventRepo.guidedHelpPopupPosition.postValue(1)
        }

        // Leaving content apps clears the active session before the transaction is committed.
        SessionManager.setCurrentSession(null)
        transaction.commit()
    }

    private var recentContentApp: ContentAppFragment? = null
    private var recentFragmentList = ArrayList<String>()
    private fun openTabletContentApp(arguments: Bundle) {
        val applicationId = arguments.getString("application_id") ?: return
        // Reopening the application that is already current does nothing, which also skips the
        // session update.
        if (currentApplicaitonID != applicationId){
            binding.recentBoardContainer?.visibility = View.VISIBLE
            binding.viewSeparator?.visibility = View.VISIBLE

            if (Repository.sharedPrefManger.isAdminEnabledGuidedHelp()){
                binding.viewSeparator?.apply {
                    if (visibility == View.VISIBLE)
                    {

                    }
                }
            }
            // The tag embeds the application id after the first "-", which is read back with
            // split("-")[1]; an id that itself contains "-" would only compare its first segment.
            val transactionString = "split_app-$applicationId"
            binding.recentBoardContainer?.alpha = 1f
            val transaction = supportFragmentManager.beginTransaction()
            var contentAppVisible = supportFragmentManager.findFragmentByTag(transactionString) as ContentAppFragment?

            if (contentAppVisible == null){
                contentAppVisible = ContentAppFragment.newInstance()
                transaction.add(R.id.recentBoardContainer,contentAppVisible,transactionString)
                recentFragmentList.add(transactionString)
            }else{
                viewModel.updateCurrentSession(arguments)
                // A fragment found by tag but not in recentFragmentList is discarded and
                // recreated, so the split container never reuses an instance this activity did not
                // add.
                if (!recentFragmentList.contains(transactionString)){
                    transaction.remove(contentAppVisible)
                    contentAppVisible = ContentAppFragment.newInstance()
                    transaction.add(R.id.recentBoardContainer,contentAppVisible,transactionString)
                    recentFragmentList.add(transactionString)
                }else{
                    // A fragment already tracked in recentFragmentList is re-shown only when it is
                    // not the app last shown in the split container; the matching case is handled
                    // after the hide below.
                    if (recentContentApp?.viewModel?.applicationId != transactionString.split("-")[1]){
                        transaction.show(contentAppVisible)
                    }
                }
            }

            arguments.putBoolean("is_tablet_mode",true)

            contentAppVisible.arguments = arguments

            // Hiding the previous split app comes before the show at 217, so when the same app is
            // reopened the show wins and it stays visible.
            recentContentApp?.apply {
                transaction.hide(this)
            }

            if (recentContentApp?.viewModel?.applicationId == transactionString.split("-")[1]){
                transaction.show(contentAppVisible)
            }

            removeColemanSplitView()
            transaction.commit()
            invalidateColeman(true)

            recentContentApp = contentAppVisible
        }

    }





    private fun openContentApp(arguments: Bundle){
        supportActionBar?.hide()

        val applicationId = arguments.getString("application_id") ?: return
        Timber.e("App123 ID Return: $applicationId")
        val contentTitle = arguments.getString("content_title") ?: return
        Timber.e("App123 Application TITLE : $contentTitle")

        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_left
        )
        val contentAppFragment =
            supportFragmentManager.findFragmentByTag("$applicationId-$contentTitle") as ContentAppFragment?

        val appsfragment = supportFragmentManager.findFragmentByTag("af") as AppsFragment?

        val fragment = if (contentAppFragment == null || viewModel.isFromNotification()) {
            Timber.e("Fragment Null")
            viewModel.setFromNotification(false)
            viewModel.initSession(arguments)
            val fragment = ContentAppFragment.newInstance()
            transaction.add(R.id.flDashboard, fragment, "$applicationId-$contentTitle")
            fragment
        } else {
            Timber.e("Fragment not Null")
            viewModel.updateCurrentSession(arguments)
            // recentFragmentList holds both bare application ids (added here) and "split_app-"
            // tags, so this lookup by id and the removal by "$applicationId-$contentTitle" below
            // use different keys.
            if (recentFragmentList.contains(applicationId)) {
                Timber.e("recent Fragment list contains $applicationId-$contentTitle")
                viewModel.initSession(arguments)
                if (contentAppFragment.isAdded) {
                    transaction.show(contentAppFragment)
                } else {
                    transaction.add(
                        R.id.flDashboard,
                        contentAppFragment,
                        "$applicationId-$contentTitle"
                    )
                }

                recentFragmentList.remove("$applicationId-$contentTitle")
            } else {
                if (currentContentApp?.viewModel?.applicationId != applicationId) {
                    recentFragmentList.add(applicationId)
                    transaction.show(contentAppFragment)
                }
            }

            contentAppFragment
        }

        fragment!!.arguments = arguments

        dashBoardFragment?.let {
            transaction.hide(it)
        }

        appsfragment?.let {
            transaction.hide(it)
        }

        // All other screens are hidden first and the target is shown afterwards, so reopening the
        // current content app leaves it visible.
        currentContentApp?.let { contentApp ->
            transaction.hide(contentApp)
        }

        if (currentContentApp?.viewModel?.applicationId == applicationId) {
            transaction.show(fragment)
        }

        transaction.commit()
        // currentContentApp and currentApplicaitonID are updated only after commit; openDashBoard
        // clears currentContentApp, which is how it knows nothing is open.
        currentContentApp = fragment
        currentApplicaitonID = applicationId


        // This hide is queued on a transaction that was already committed at 303.
        if (appsfragment != null && appsfragment.isVisible) {
            transaction.hide(appsfragment)
            closeAppsInterface()
        }

    }

    private fun openColemanInterface() {
        // Tag "ci" makes Coleman a single instance; if it already exists it is only shown again,
        // without resetting the toolbar.
        val colemanfragment = supportFragmentManager.findFragmentByTag("ci") as ColemanFragment?
        if (colemanfragment == null) {
            supportActionBar?.show()
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            binding.toolbarTitle?.text = getString(R.string.coleman)
            binding.toolbar.setNavigationIcon(R.drawable.ic__back)
            binding.toolbar.setNavigationOnClickListener {
                Utils.hideKeyboard(this)
                // A null isFromContentAppScreen is treated like false; only when true is the
                // action bar hidden before closing, since content apps run without it.
                if (EventRepo.isFromContentAppScreen.value != null) {
                    if (!EventRepo.isFromContentAppScreen.value!!) {
                        EventRepo.closeColeman.postValue(true)
                    } else {
                        supportActionBar?.hide()
                        EventRepo.closeColeman.postValue(true)
                    }
                } else {
                    EventRepo.closeColeman.postValue(true)
                }
            }

            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.frag_enter,
                R.anim.frag_exit,
                R.anim.frag_pop_enter,
                R.anim.frag_pop_exit
            )
            val fragment = ColemanFragment.newInstance()
            // Adding to the "coleman" back stack lets closing Coleman pop back to whichever screen
            // was hidden here.
            transaction.add(R.id.flDashboard, fragment, "ci").addToBackStack("coleman")
            dashBoardFragment?.let {
                transaction.hide(it)
            }
            currentContentApp?.let{
                transaction.hide(it)
            }
            transaction.show(fragment)
            transaction.commit()
            InforToolTip.dismissAll()

        } else {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.show(colemanfragment)
            transaction.commit()
        }

    }


}

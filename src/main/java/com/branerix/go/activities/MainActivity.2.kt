package com.branerix.go.activities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.print.PrintHelper
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.branerix.go.R
import com.branerix.go.databinding.ActivityMainBinding
import com.branerix.go.fragments.AppsFragment
import com.branerix.go.fragments.ColemanFragment
import com.branerix.go.fragments.ContentAppFragment
import com.branerix.go.fragments.FavouriteFragment
import com.branerix.go.fragments.HomeFragment
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.viewmodels.MainViewModel
import com.branerix.infortooltip.InforToolTip
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Several calls here are deprecated by the platform; the suppression keeps them building without
 * warnings.
 */
@Suppress("DEPRECATION")
class MainActivity : BaseActivity(), InstallStateUpdatedListener {

    private var appsFragment: AppsFragment? = null
    private lateinit var binding: ActivityMainBinding
    private var currentApplicaitonID: String? = null
    private var dashBoardFragment: HomeFragment? = null
    private var recentContentApp: ContentAppFragment? = null
    lateinit var viewModel: MainViewModel
    private var recentFragmentList: ArrayList<String> = ArrayList()
    private var currentContentApp: ContentAppFragment? = null
    private var primaryBaseActivity: Context? = null

    companion object {
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("message from notification", "Hi ")
            return intent
        }
    }

    private fun openColemanSplitView() {
        val fm = supportFragmentManager.beginTransaction()
        // A Coleman fragment already shown under the "ci" tag blocks the split view, so the two
        // are never open at once.
        var fc = supportFragmentManager.findFragmentByTag("ci") as ColemanFragment?
        if (fc != null) {
            return
        }
        try {
            fc = supportFragmentManager.findFragmentByTag("coleman_split") as ColemanFragment?
        } catch (e: Exception) {

        }

        if (fc == null) {
            EventRepo.hideTabsTray.value = true
            binding.recentBoardContainer?.visibility = View.VISIBLE
            findViewById<View>(R.id.viewSeparator)
            binding.viewSeparator?.visibility = View.VISIBLE
            if (Repository.sharedPrefManger.isAdminEnabledGuidedHelp() && binding.viewSeparator?.visibility == View.VISIBLE) {
                GlobalScope.launch {
                }
            }
            binding.recentBoardContainer?.alpha = 1f
            val colemanFragment = ColemanFragment.newInstance(true)
            // The "coleman_split" tag is what removeColemanSplitView looks up, so both must use
            // the same string.
            fm.add(
                R.id.recentBoardContainer,
                colemanFragment,
                "coleman_split"
            )

            recentContentApp?.let {
                fm.hide(it)
            }

            // The check runs on the old recentContentApp before it is cleared below, so it must
            // stay ahead of the null assignment.
            if (recentContentApp?.viewModel?.applicationId == "coleman_split") {
                fm.show(colemanFragment)
            }

            fm.commit()
            // Cleared after the commit is queued so the next split open does not hide a fragment
            // that is already hidden.
            recentContentApp = null
        }
    }

    private fun removeColemanSplitView() {
        val fm = supportFragmentManager.beginTransaction()
        var fc = try {
            supportFragmentManager.findFragmentByTag("coleman_split") as ColemanFragment?
        } catch (e: Exception) {
            null
        }
        // Does nothing when no split fragment exists, so calling this twice is harmless.
        if (fc != null) {
            fm.remove(fc)
            fm.commit()
        }
    }

    /**
     * Each call adds another fragment to myAppsContainer without removing the one before, so
     * repeated calls stack fragments. A null appType behaves like 0; any other value adds nothing
     * but still sets up the drawer.
     */
    private fun addMyAppsToDrawerLayout(appType: Int?) {
        when (appType) {
            0 -> {
                Timber.e("transaction 0")
                val fm = supportFragmentManager.beginTransaction()
                fm.add(R.id.myAppsContainer, AppsFragment.newInstance(false))
                binding.drawerTitle?.text = getString(R.string.applications)
                fm.commit()
            }
            1 -> {
                Timber.e("transaction 1")
                val fm = supportFragmentManager.beginTransaction()
                fm.add(R.id.myAppsContainer, AppsFragment.newInstance(true))
                binding.drawerTitle?.text = getString(R.string.workspaces)
                fm.commit()
            }
            2 -> {
                Timber.e("transaction 2")
                val fm = supportFragmentManager.beginTransaction()
                fm.add(R.id.myAppsContainer, FavouriteFragment.newInstance())
                binding.drawerTitle?.text = getString(R.string.favorites)
                fm.commit()
            }
            null -> {
                Timber.e("transaction null")
                val fm = supportFragmentManager.beginTransaction()
                fm.add(R.id.myAppsContainer, AppsFragment.newInstance(false))
                binding.drawerTitle?.text = getString(R.string.applications)
                fm.commit()
            }
        }
        binding.colemanForSplitScreen?.setOnClickListener {
            EventRepo.navToColemanInSplitMode.postValue(true)
        }
        // The drawer is locked closed, so it opens only when code opens it, not on a swipe.
        binding.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // A new listener is added on every call, so repeated calls leave several listeners
        // running.
        binding.drawerLayout?.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
                if (Repository.sharedPrefManger.isUserColemanEnabled())
                    binding.colemanForSplitScreen?.visibility = View.VISIBLE
                else
                    binding.colemanForSplitScreen?.visibility = View.GONE

                Repository.sharedPrefManger.isAdminEnabledGuidedHelp()
            }

            override fun onDrawerClosed(drawerView: View) {
            }

        })
    }

    /**
     * All removals share one transaction, so they are committed together; tags with no fragment
     * are skipped.
     */
    private fun removeRecentApps() {
        var fm = supportFragmentManager.beginTransaction()
        for (item in recentFragmentList) {
            val fc = supportFragmentManager.findFragmentByTag(item) as ContentAppFragment?
            if (fc != null) {
                fm.remove(fc)
            }
        }
        // The list is replaced rather than cleared, so any other reference to the old list keeps
        // its entries.
        recentFragmentList = ArrayList()
        fm.commit()
    }

    fun printPdfFromAssets(file: File) {
        val fileDescriptor = ParcelFileDescriptor.open(
            file,
            ParcelFileDescriptor.MODE_READ_ONLY
        )
        val renderer = PdfRenderer(fileDescriptor)
        // Only the first page is rendered and printed; a multi-page PDF loses every later page. An
        // empty PDF makes openPage(0) throw before anything is closed.
        val page: PdfRenderer.Page = renderer.openPage(0)
        // The bitmap is sized to the page's own point size, so an A4 page (595 x 842) gives a 595
        // x 842 ARGB bitmap of about 2 MB.
        val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        // close the page
        page.close()
        // close the renderer
        renderer.close()
        // close the file descriptor
        fileDescriptor.close()

        // Throws if primaryBaseActivity was never set, because of the non-null assertion. The
        // bitmap stays usable after the page, renderer and descriptor are closed, since it was
        // fully drawn before they were released.
        PrintHelper(primaryBaseActivity!!).apply {
            scaleMode = PrintHelper.SCALE_MODE_FIT
            printBitmap("pdf.pdf", bitmap)
        }
    }

    private fun closeColemanInterface() {
        // With an empty back stack nothing is popped and the views are not rebuilt.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack("coleman", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            initViews()
        }
    }

    private fun openFavoriteInterface() {
        supportActionBar?.show()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbarTitle.text = getString(R.string.favorites)
        binding.toolbar.setNavigationIcon(R.drawable.ic__back)
        binding.toolbar.setNavigationOnClickListener {
            EventRepo.closeFavorite.postValue(true)
        }
        val fm = supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.frag_enter,
                R.anim.frag_exit,
                R.anim.frag_pop_enter,
                R.anim.frag_pop_exit
            )
        // An earlier favourites entry is popped first so that only one "fi" fragment sits on the
        // back stack.
        if (supportFragmentManager.findFragmentByTag("fi") as FavouriteFragment? != null) {
            supportFragmentManager.popBackStack("favorite", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        val fc = FavouriteFragment.newInstance()
        fm.add(R.id.flDashboard, fc, "fi").addToBackStack("favorite")
        // Open content apps are told to close before the tracking fields are nulled below, or they
        // would never get the signal.
        if (currentContentApp != null) {
            //existing app
            EventRepo.closeContentApp.value = true
        }
        // Dashboard and apps fragments are hidden, not removed, so popping "favorite" brings them
        // back unchanged.
        dashBoardFragment?.let {
            fm.hide(it)
        }
        appsFragment?.let {
            fm.hide(it)
        }
        currentApplicaitonID = null
        currentContentApp = null
        recentContentApp = null

        fm.commit()
        InforToolTip.dismissAll()
    }

    private fun closeFavoriteInterface() {
        // With an empty back stack nothing is popped and the views are not rebuilt.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack("favorite", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            initViews()
        }
    }

    private fun openAppsInterface(isWorkSpace: Boolean) {
        supportActionBar?.show()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (isWorkSpace)
            binding.toolbarTitle.text = getString(R.string.workspaces)
        else
            binding.toolbarTitle.text = getString(R.string.applications)
        binding.toolbar.setNavigationIcon(R.drawable.ic__back)
        binding.toolbar.setNavigationOnClickListener {
            EventRepo.closeApps.postValue(true)
        }
        val fm = supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.frag_enter,
                R.anim.frag_exit,
                R.anim.frag_pop_enter,
                R.anim.frag_pop_exit
            )
        // An earlier apps entry is popped first so that only one "af" fragment sits on the back
        // stack.
        if (supportFragmentManager.findFragmentByTag("af") as AppsFragment? != null) {
            supportFragmentManager.popBackStack(
                "appsfrag",
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
        val fc = AppsFragment.newInstance(isWorkSpace)
        fm.add(R.id.flDashboard, fc, "af").addToBackStack("appsfrag")
        if (currentContentApp != null) {
            //existing app
            EventRepo.closeContentApp.value = true
        }
        dashBoardFragment?.let {
            fm.hide(it)
        }
        // Unlike the favourites path, the current content app is hidden here, so it reappears when
        // "appsfrag" is popped.
        currentContentApp?.let {
            fm.hide(it)
        }
        currentApplicaitonID = null
        currentContentApp = null
        recentContentApp = null

        fm.commit()
        InforToolTip.dismissAll()
    }

    private fun closeAppsInterface() {
        // With an empty back stack nothing is popped and the views are not rebuilt.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack("appsfrag", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            initViews()
        }
    }

    private fun closeSearchInterface() {
        // Unlike the other close paths, this one also removes the up arrow before rebuilding the
        // views.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack("search", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            initViews()
        }
    }
}

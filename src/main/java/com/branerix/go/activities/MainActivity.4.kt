package com.branerix.go.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.branerix.analytics.InforAnalytics
import com.branerix.go.R
import com.branerix.go.databinding.ActivityMainBinding
import com.branerix.go.extensions.isPackageAvailable
import com.branerix.go.fragments.ColemanAudioRecorderFragment
import com.branerix.go.fragments.HomeFragment
import com.branerix.go.fragments.PopupWebFragment
import com.branerix.go.fragments.SearchableColemanSkillsFragment
import com.branerix.go.models.NativeAppModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SessionManager
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.viewmodels.MainViewModel
import com.branerix.idm.IDMApplication
import com.branerix.idm.activities.MainIDMActivity
import com.branerix.idm.activities.OfflineActivity
import com.branerix.idm.helpers.SharedPrefIDMManager
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale
import org.springframework.web.util.UriComponentsBuilder
import timber.log.Timber

class MainActivity : BaseActivity(),
    InstallStateUpdatedListener {

    private lateinit var binding: ActivityMainBinding
    lateinit var context: Context
    private var dashBoardFragment: HomeFragment? = null
    lateinit var viewModel: MainViewModel

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java).apply {
                putExtra("message from notification", "Hi ")
            }
        }
    }

    private fun openNativeApp(nativeAppModel: NativeAppModel) {
        val appSchema: String? = nativeAppModel.appSchema
        //if app schema is IDM's ('daf')
        if (appSchema.toString().lowercase(Locale.ROOT).contains("daf")) {
            Helper.callPrerequisitesToLaunchIDM(applicationContext)
            if (!Utils.isNetworkAvailable()) {
                val alertDialog =
                    AlertDialog.Builder(this, R.style.CustomDialogTheme)
                alertDialog.setTitle(getString(R.string.app_name))
                alertDialog.setMessage(getString(com.branerix.idm.R.string.you_are_offline))
                // The dialog cannot be dismissed without pressing OK, so the user always ends up
                // on the offline screen.
                alertDialog.setCancelable(false)
                alertDialog.setPositiveButton(
                    getString(com.branerix.idm.R.string.ok_button)
                ) { dialog, _ ->
                    this@MainActivity.startActivity(
                        Intent(
                            this@MainActivity,
                            OfflineActivity::class.java
                        )
                    )
                    dialog.dismiss()
                }
                alertDialog.show()
            } else {
                try {

                    //IDM Analytics
                    InforAnalytics.trackPageEvent(Constants.Analytics.Event.ENABLED_IDM_SESSION.value)

                    // The start page is reset to the page stored when the module was last closed,
                    // so IDM reopens where the user left it.
                    SharedPrefIDMManager.getInstance(this)
                        .setStartPage(
                            SharedPrefIDMManager.getInstance(this)
                                .startPageBeforeModuleClosed
                        )
                    // Position 0 is the default IDM entry screen. The search branch below sets 3
                    // instead.
                    IDMApplication.navigationPosition = 0
                    startActivity(
                        Intent(
                            this@MainActivity,
                            MainIDMActivity::class.java
                        )
                    )
                } catch (e: Exception) {
                    Timber.e("$e")
                }
            }
        } else {
            //For custom uri pass only the part before the scheme separator
            val appSchemaUri = extractSubstring(appSchema!!)
            Timber.e("App Schema $appSchemaUri")
            // An external app is launched only when its package is present. Otherwise an alert is
            // shown, with the extracted schema passed as "content_url".
            if (isPackageAvailable(this@MainActivity, appSchemaUri)) {
                val intent = MAMPackageManagement.getLaunchIntentForPackage(
                    packageManager,
                    appSchemaUri
                )
                this@MainActivity.startActivity(intent)
            } else {
                showAlert(R.string.err_notive_app_not_installed, bundleOf(Pair("content_url", appSchemaUri)))
            }
        }
    }

    private fun extractSubstring(input: String): String {
        val regex = """(.*?)(://|:/)""".toRegex()

        val matchResult = regex.find(input)
        return matchResult?.groups?.get(1)?.value ?: input
    }

    private fun togglePopUpWebView(data: Bundle) {
        Timber.d("Popup webview $data")

        if (data.getString("content_url") != null) {
            val url = data.getString("content_url")!!
            // Links containing "idm" or "infor.daf" open natively in IDM, and only when the user
            // is both an IDM user and has the IDM app enabled. All other links open in the popup
            // web view.
            if (url.contains("idm") || url.contains("infor.daf")) {
                if (Repository.sharedPrefManger.isIDMUser && Repository.sharedPrefManger.isIDMAppEnabled) {
                    HomeFragment.newInstance(false)
                    navigateToIDM(url)
                } else {
                    Utils.showErrorMessage(
                        this, binding.dummyView, getString(R.string.err_msg_drillback_app_permission)
                    )
                }
            } else {
                Timber.e(
                    "Linkback not navigating to IDM showing in popup webview"
                )
                val transaction = supportFragmentManager.beginTransaction()
                transaction.setCustomAnimations(
                    R.anim.slide_up,
                    R.anim.slide_down,
                    R.anim.slide_up,
                    R.anim.slide_down
                )

                // The popup is added on top of the dashboard, not replacing it, under the back
                // stack name "popup" so it can be cleared by name later.
                transaction.add(R.id.flDashboard, PopupWebFragment.newInstance(url))
                    .addToBackStack("popup")
                transaction.commit()
            }
        } else if (data.getBoolean("clear_popup_webview", false)) {
            // Popping inclusively by name removes the "popup" entry and everything pushed after
            // it.
            if (supportFragmentManager.backStackEntryCount > 0) {
               supportFragmentManager.popBackStack(
                    "popup",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
        }
    }

    @Throws(UnsupportedEncodingException::class)
    private fun getParamDetails() {
        val decodedString = URLDecoder.decode("https://portal.example/v2/TENANT_ID/00000000-0000-0000-0000-000000000000?favoriteContext=?LogicalId=lid%253A%252F%252Finfor.daf.daf%26%24query=%252FMDS_File%255B%2540MDS_Status%2520%253D%2520%252220%2522%255D%2520SORTBY(%2540LASTCHANGEDTS%2520DESCENDING)%26%24state=0%26%24offset=0%26%24pid=%26%24screenId=daf_search&LogicalId=lid://infor.daf.daf", "UTF-8")
        Timber.e("Param Values ${UrlQuerySanitizer(decodedString).getValue("\$query")} ${UrlQuerySanitizer(decodedString).getValue("\$pid")}")
    }

    private fun navigateToIDM(urlString: String) {
        // Maintenance state is read before launching, because it decides below whether a search
        // query may be forwarded.
        val isIDMAppUnderMaintenance = viewModel.isIDMAppUnderMaintenance()
        Helper.callPrerequisitesToLaunchIDM(applicationContext)
        val intent = Intent(this, MainIDMActivity::class.java)
        SharedPrefIDMManager.getInstance(this)
            .setStartPage(SharedPrefIDMManager.getInstance(this).startPageBeforeModuleClosed)

        val uri = Uri.parse(urlString)

        if (urlString.contains("idm")) {
            Timber.e("Linkback Navigating to IDM")
            var documentPid: String? = null
            val path = uri.path
            // Only a stream URL whose path contains all of "ca", "api", "items", "resource" and
            // "stream" carries a document pid. It is taken from index 4 of the path split on "/",
            // where index 0 is the empty string before the leading slash.
            if ((path!!.contains("ca")) && (path.contains("api")) && (path.contains("items")) && (path.contains(
                    "resource"
                )) && (path.contains("stream"))
            ) {
                val segments = path.split("/")
                documentPid = segments[4]
            }
            //IDM Analytics
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.ENABLED_IDM_SESSION.value)
            IDMApplication.navigationPosition = 0
            if (documentPid != null) {
                intent.putExtra("DOCUMENT_PID", documentPid)
            }
            startActivity(intent)
            // The cached dashboard reference is cleared so that openDashBoard builds a fresh one
            // behind the IDM screen.
            dashBoardFragment = null
            openDashBoard()
        } else {

            // The whole link is decoded once and "&amp;" is turned back into "&", so that the
            // parameters can be parsed as a normal HTTP query.
            val encodedText = URLDecoder.decode(urlString, "UTF-8")
            val fixedUrl = encodedText.replace("&amp;", "&")
            val queryParams = UriComponentsBuilder.fromHttpUrl(fixedUrl).build().queryParams["\$query"]
            val queryPids = UriComponentsBuilder.fromHttpUrl(fixedUrl).build().queryParams["\$pid"]
            // The raw text after "$query=" is kept alongside the parsed value, because the parsed
            // parameter ends at the first "&" or "#".
            val query = fixedUrl.split("\$query=")
            var pidValue: String? = null
            var queryValue: String? = null
            if (queryPids != null && queryPids.isNotEmpty()) {
                pidValue = queryPids[0]
            }
            if (queryParams != null && queryParams.isNotEmpty()) {
                var nav =
                    URLDecoder.decode(query?.get(1)?.toString(), "UTF-8")
                Timber.e("IDM Nav Link$nav")
                nav = URLDecoder.decode(query?.get(1)?.toString(), "UTF-8")
                // When the decoded query contains "#", it is cut at the trailing "&LogicalId=" and
                // not taken from the parsed parameter, which would stop at the fragment marker.
                nav = if (nav.contains("#")) {
                    nav.split("&LogicalId=")[0]
                } else {
                    URLDecoder.decode(queryParams[0], "UTF-8")
                }
                queryValue = nav
            }
            Timber.e("Linkback Query Value: $queryValue and pidValue $pidValue");
            // A pid takes priority over a query and opens the document directly at position 0. A
            // search query is forwarded at position 3, and only when IDM is not under maintenance.
            if (pidValue != null && pidValue.isNotEmpty()) {
                IDMApplication.navigationPosition = 0
                intent.putExtra("DOCUMENT_PID", pidValue)
            } else {
                if (queryValue != null && !isIDMAppUnderMaintenance) {
                    IDMApplication.navigationPosition = 3
                    intent.putExtra("MODULE_SEARCH_QUERY_VALUE", queryValue)
                }
            }
            //IDM Analytics
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.ENABLED_IDM_SESSION.value)
            startActivity(intent)
        }
    }

    private fun removeContentApps(
        clearAppsList: ArrayList<String>,
        doNotOpenNextApp: Boolean
    ) {
        // This is set when one of the removed entries is the open session, so that the next
        // content app is opened after the commit.
        var isCurrentSessionReleasePresent = false

        Timber.e("ClearCached Apps removeContentApps: Starting removal process.")
        // A single transaction collects every removal, so all fragments leave together on one
        // commit.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.frag_enter,
            R.anim.frag_exit,
            R.anim.frag_pop_enter,
            R.anim.frag_pop_exit
        )
        for (url in clearAppsList) {
            Timber.e("ClearCached Apps removeContentApps: Removing application with ID: $url")

            // Check if the current session is being removed
            val currentSessionIdentifier =
                "${SessionManager.getCurrentSession()?.applicationID}-${SessionManager.getCurrentSession()?.title}"
            if (currentSessionIdentifier == url) {
                Timber.e("ClearCached Apps removeContentApps: Opening dashboard because current session is being removed.")
                openDashBoard()
                isCurrentSessionReleasePresent = true
            }

            // Remove the fragment if it exists
            val fragment = supportFragmentManager.findFragmentByTag(url)
            if (fragment != null) {
                Timber.e("ClearCached Apps removeContentApps: Removing fragment with tag: $url")
                transaction.remove(fragment)
            }

            Timber.e("ClearCached Apps CurrentActive Sessions ${SessionManager.getActiveSessions()}")
        }

        val currentPopupSettings = EventRepo.guidedHelpPopupPosition.value
        // The value -3 is switched to 1 whenever apps are removed.
        if (currentPopupSettings != null && currentPopupSettings == -3) {
            Timber.e("ClearCached Apps removeContentApps: Updating guided help popup position.")
            EventRepo.guidedHelpPopupPosition.postValue(1)
        }

        // Commit the fragment transaction
        transaction.commit()
        // The next app is opened only after the removals are committed, and only when the caller
        // allows it.
        if (!doNotOpenNextApp && isCurrentSessionReleasePresent) {
            Timber.e("ClearCached Apps removeContentApps: Opening the next content application in active session.")
            viewModel.openNextContentApp()
        }
    }

    // Functions for Coleman audio recording
    internal fun openColemanAudioRecorder() {
        val colemanDialog = ColemanAudioRecorderFragment()
        // The recorder cannot be dismissed by back press or an outside tap; it closes only through
        // code.
        colemanDialog.isCancelable = false
        colemanDialog.show(supportFragmentManager, colemanDialog.tag)
    }

    internal fun closeColemanAudioRecorder() {
        val colemanDialog = ColemanAudioRecorderFragment()
        colemanDialog.isCancelable = false
        colemanDialog.dismiss()
    }

    internal fun openColemanChoiceDropDownSearch() {
        val colemanChoiceDropDownDialog = SearchableColemanSkillsFragment()
        // The search dialog cannot be dismissed by back press or an outside tap; it closes only
        // through code.
        colemanChoiceDropDownDialog.isCancelable = false
        colemanChoiceDropDownDialog.show(supportFragmentManager, colemanChoiceDropDownDialog.tag)
    }

    internal fun closeColemanChoiceDropDownSearch() {
        val colemanChoiceDropDownDialog = SearchableColemanSkillsFragment()
        colemanChoiceDropDownDialog.isCancelable = false
        colemanChoiceDropDownDialog.dismiss()
    }

}

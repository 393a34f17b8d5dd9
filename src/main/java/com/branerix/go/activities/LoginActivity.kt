/*
 * Runs the sign-in screen. It decides whether a server profile must be added first, reads the
 * launch intent's extras, and starts authentication through an embedded flow or an external
 * browser or custom tab. Once a token arrives, it walks the user through app security setup (PIN,
 * device authentication or MFA) before opening the home screen. LiveData fields on LoginViewModel
 * carry results back into this activity. MAM enrollment callbacks arrive over EventBus, and device
 * checks run through Play services and SafetyNet. Sign-out rebuilds a single-logout URL whose
 * resume link carries the SignOutAction, which processAuthResponse later parses back out.
 */
package com.branerix.go.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.RestrictionsManager
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.security.ProviderInstaller
import com.branerix.analytics.InforAnalytics
import com.branerix.analytics.models.SessionInfo
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.authentication.AuthenticationActivity
import com.branerix.go.activities.authentication.MFAuthenticationActivity
import com.branerix.go.activities.authentication.custompinauthentication.CustomPinActivity
import com.branerix.go.activities.authentication.custompinauthentication.SelectDeviceSecurityTypeActivity
import com.branerix.go.activities.serversettings.AddProfileActivity
import com.branerix.go.activities.serversettings.ServerSettingsListActivity
import com.branerix.go.authentication.AuthManager
import com.branerix.go.databinding.ActivityLoginBinding
import com.branerix.go.extensions.launchMarket
import com.branerix.go.extensions.setVisibilityFromBool
import com.branerix.go.extensions.toast
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.models.SignOutAction
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.CustomTabActivityHelper
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.viewmodels.LoginViewModel
import com.branerix.go.viewmodels.MainViewModel
import com.branerix.infortooltip.ArrowDirection
import com.branerix.infortooltip.InforToolTip
import com.microsoft.intune.mam.client.app.MAMComponents
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import com.microsoft.intune.mam.policy.MAMEnrollmentManager
import com.microsoft.intune.mam.policy.notification.MAMEnrollmentNotification

import java.net.URLEncoder
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

/**
 * Also acts as the Play services provider-install listener, so installIfNeededAsync reports back
 * through onProviderInstalled and onProviderInstallFailed.
 */
class LoginActivity : BaseActivity(), ProviderInstaller.ProviderInstallListener {
    private lateinit var binding: ActivityLoginBinding
    lateinit var viewModel: LoginViewModel
    lateinit var mViewModel: MainViewModel
    lateinit var restrictionsMgr: RestrictionsManager
    private var mamEnrollmentManager: MAMEnrollmentManager? = null
    /**
     * Request codes for the security screens started for a result; onMAMActivityResult matches on
     * them, so each value must differ from the Constants request codes used in the same method.
     */
    private val SET_PIN_REQUEST_CODE = 156
    private val SET_DEVICE_AUTH = 157
    private val USER_PIN_VALIDATION = 158
    /**
     * Holds the launch intent only when it carries a "message" extra; navigateHomeScreen copies
     * its extras into the MainActivity intent and then clears it, so they are forwarded once.
     */
    private var notificationIntent: Intent? = null
    /**
     * Replaced with a main-looper handler in initMAMEnrollment; this default instance is never
     * sent messages before then.
     */
    private var mamHandler: Handler? = Handler()
    /**
     * Used only for the delayed wrong-user check in onMAMResume; clearing its callbacks with null
     * removes every pending post.
     */
    private val mamSigningHandler = Handler()
    /**
     * Sets up the screen and reads the launch intent. It also starts device checks and registers
     * all LiveData observers before any of them can post.
     */
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // With no saved profiles, the add-profile screen opens, unless the intent carries non-null
        // QR data. In that case intentHandler binds the QR data instead, so the user is not sent
        // to add a profile by hand.
        if (Repository.sharedPrefManger.serverSettingsArray.size == 0) {
            if (intent.hasExtra("browser_qr_code_data")) {
                if (intent.getStringExtra("browser_qr_code_data") == null) {
                    navigateToAddProfileActivity()
                }
            } else {
                navigateToAddProfileActivity()
            }
        }
        // Both view models must exist before bindClickMethods, intentHandler and addObservers run,
        // because each of them reads viewModel.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        mViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        setTheme(R.style.WelcomeTheme)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        mamEnrollmentManager = MAMComponents.get(MAMEnrollmentManager::class.java)
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        binding.loginCopyright.text = resources.getString(R.string.copyright_infor, currentYear)
        bindClickMethods()
        // intentHandler runs before addObservers, so values it posts, such as clearWebSession, are
        // delivered once the observers are attached.
        intentHandler()
        //SafetyNet
        providerInstallerCheck()
        addObservers()
        // Must be set before onMAMResume registers restrictionsReceiver, because the receiver
        // reads this manager on every broadcast.
        restrictionsMgr =
            getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager

        InforAnalytics.trackPage(Constants.Analytics.Page.LOGIN.value,lifecycle)
    }

    /**
     * Connects each LiveData event from LoginViewModel to a UI action or navigation step. Because
     * the owner is this activity, observers stop while it is stopped and are removed when it is
     * destroyed.
     */
    private fun addObservers() {
        viewModel.showProgress.observe(this, Observer { showProgress ->
            if (showProgress) showProgress() else dismissProgress()
        })
        viewModel.errorMessage.observe(this, Observer { errorMsg ->
            Utils.showErrorMessage(
                this@LoginActivity,
                binding.loginMainContent,
                errorMsg
            )
        })
        viewModel.errorMessageResource.observe(this, Observer { errorMsgId ->
            Utils.showErrorMessage(
                this@LoginActivity,
                binding.loginMainContent,
                getString(errorMsgId)
            )
        })
        // The MFA save timeout is stamped with the current time on every emission, including a
        // failed one. The rest runs only on success.
        viewModel.loginSuccess.observe(this, Observer { success ->
            SharedPrefManger.getInstance(this@LoginActivity).setMFASaveTimeout(Date().time)
            if (success) {
                // These non-null assertions require the user theme, user GUID and default server
                // model with a tenant id to be saved before loginSuccess posts true; a missing one
                // throws here.
                Repository.sharedPrefManger.themeStyle= Repository.sharedPrefManger.userThemeStyle!!
                Utils.applyTheme(Repository.sharedPrefManger.userThemeStyle!!)
                InforAnalytics.startSession(SessionInfo(Repository.sharedPrefManger.userGuid!!,Repository.sharedPrefManger.defaultServerModel!!.tenantId!!))
                InforAnalytics.trackEvent(Constants.Analytics.AppEvents.APP_SESSION.value)
                InforAnalytics.trackEvent(Constants.Analytics.AppEvents.APP_SIGN_IN.value)
                // The security flow is started first; setLoginSession then marks the default
                // profile as having logged in at least once.
                navigateSelectAppSecurityPinScreen()
                setLoginSession()
            }
        })
        // When true, MAM enrollment starts. When false, a store listing for the device-management
        // app is opened, and any failure to open it is ignored.
        viewModel.startMAMEnrollment.observe(this, Observer { initMam ->
            if (initMam) initMAMEnrollment() else try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data =
                    Uri.parse("market://details?id=com.microsoft.windowsintune.companyportal")
                startActivity(intent)
            } catch (ex: Exception) {
            }
        })
        viewModel.alertMessage.observe(this, Observer { message ->
            showAlert(message)
        })
        viewModel.clearWebSession.observe(this, Observer { action ->
            clearWebSession(action)
        })
        // A value of true means the newer SSO flow: the logout flag is cleared and the login flag
        // is set before launching. A value of false takes the embedded web-view flow.
        viewModel.loadAuthentication.observe(this, Observer { isNewSSo->
            if(isNewSSo){
                Timber.d("Loading Authentication")
                Repository.sharedPrefManger.setFromLogOut(false)
                Repository.sharedPrefManger.setFromLogIn(true)
                startAuthentication(true)
            }else{
                startAuthentication()
            }

        })
      // This is a one-shot flag: it is reset before authentication starts, so a later call of
      // addObservers does not start sign-in again.
      if (GoApplication.emailLoginContinue) {
        GoApplication.emailLoginContinue = false
          InforAnalytics.trackPageEvent(Constants.Analytics.Event.SIGN_IN.value)
        loadAuthentication()
      }
    }

    /**
     * Writes the default profile back into the saved list at its existing index, with
     * loggedInAtleastOnce set to true. If there is no default model, index is null, the non-null
     * assertion throws, and the catch leaves storage unchanged.
     */
    private fun setLoginSession() {
        try {
            val model: ServerSettingModel? =
                SharedPrefManger.getInstance(this).defaultServerModel
            val index = model?.let {
                Helper.isTenantExists(SharedPrefManger.getInstance(this).serverSettingsArray,
                    it
                )
            }

            model?.loggedInAtleastOnce=true

            val sharedPrefManager: SharedPrefManger = SharedPrefManger.getInstance(this)
            sharedPrefManager.addServerSettingsModel(model, index!!)
        } catch (e: Exception) {
        }
    }

    /**
     * Re-applies MDM app restrictions whenever the system broadcasts a change. It is registered in
     * onMAMResume and unregistered in onMAMPause, so it only listens while the screen is in the
     * foreground.
     */
    val restrictionsReceiver: BroadcastReceiver =
        object : MAMBroadcastReceiver() {
            override fun onMAMReceive(context: Context, intent: Intent) {
                val appRestrictions =
                    restrictionsMgr.applicationRestrictions
                Utils.processMDMConfigurations(appRestrictions)
            }
        }

    /**
     * Handles each known extra of the launch intent in a fixed order. Several flags can be acted
     * on in one launch, and all but the PERFORMAUTH/GoToSettingsViaLogin pair are independent
     * checks.
     */
    private fun intentHandler() {
        if (intent.hasExtra("authentication_redirect_url")) {
            Timber.d("Authentication Redirect received")
            // A redirect from the external-browser SSO flow arrives here as a string extra and is
            // parsed by processAuthResponse.
            processAuthResponse(intent.getStringExtra("authentication_redirect_url"))
        }
        setNotificationIntentData(intent)
        if (intent.hasExtra("browser_qr_code_data")) {
            Timber.d("Intent BROWSER_QR_CODE")
            // An extra that is present but null is skipped here; onMAMCreate treats that same case
            // as having no QR data.
            if (intent.getStringExtra("browser_qr_code_data") != null) {
                viewModel.bindQRCodeData(intent.getStringExtra("browser_qr_code_data"))
            }
        }
        if (intent.getBooleanExtra("clear_sessions", false)) {
            Timber.d("Intent CLEAR_SESSION")
            // Progress is shown right away, and the clearWebSession observer then runs the manual
            // sign-out.
            viewModel.showProgress.value = true
            viewModel.clearWebSession.postValue(SignOutAction.MANUAL_SIGN_OUT)
        }
        // Only a true value shows the timeout alert; the extra being present with false does
        // nothing.
        if (intent.hasExtra("session_time_expired123")) {
            Timber.d("Intent SESSION_TIME_EXPIRED")
            if (intent.getBooleanExtra("session_time_expired123", false)) {
                showAlert(R.string.timed_out)
            }
        }
        if (intent.hasExtra("MAMUnEnrollmentStatus")) {
            Timber.d("Intent MAM_UN_ENROLLMENT_STATUS")
            if (intent.getBooleanExtra("MAMUnEnrollmentStatus", false)) {
                // Sign-out is only attempted when AuthManager still has a user; results go to the
                // view model's authListener.
                if (AuthManager.user != null) {
                    showProgress()
                    AuthManager.signOut(viewModel.authListener)
                }
            }
        }
        if (intent.hasExtra("OrganisationDataRemoved")) {
            Timber.d("Intent ORD_DATA_REMOVED")
            if (intent.getBooleanExtra("OrganisationDataRemoved", false)) {
                showAlert(R.string.msg_org_data_removed)
            }
        }
        // PERFORMAUTH takes precedence. When it is present, even with false, GoToSettingsViaLogin
        // is not checked at all.
        if (intent.hasExtra(Constants.PERFORMAUTH)) {
            Timber.d("Intent PERFORMAUTH")
            if (intent.getBooleanExtra(Constants.PERFORMAUTH, false)) {
                loadAuthentication()
            }
        } else if (intent.hasExtra("GoToSettingsViaLogin")) {
            Timber.d("Intent IS_FROM_WELCOME_WITH_SETTINGS")
            if (intent.getBooleanExtra("GoToSettingsViaLogin", false)) {
                loadServerSettings()
            }
        }
        if (intent.hasExtra("differentEnrollmentID")) {
            Timber.d("Intent MAM_WRONG_USER_IFS")
            if (intent.getBooleanExtra("differentEnrollmentID", false)) {
                showAlert(R.string.err_msg_diff_enrollment_id)
            }
        }
        if (intent.hasExtra("showInvalidLinkPopup")) {
            Timber.d("Intent SHOW_INVALID_LINK")
            if (intent.getBooleanExtra("showInvalidLinkPopup", false)) {
                // The stored invalid-URL flag is reset after showing the popup, so the popup does
                // not come back on a later launch.
                Helper.showInvalidLink(this,R.string.msg_no_tenant_provided)
                Repository.sharedPrefManger.isInValidURL = false
            }
        }
        if (intent.hasExtra("showTenantNoMatch")) {
            Timber.d("Intent SHOW_TENANT_NO_MATCH")
            if (intent.getBooleanExtra("showTenantNoMatch", false)) {
                Helper.showInvalidLink(this,R.string.msg_tenant_not_matched)
                Repository.sharedPrefManger.isTenantNotMatched = false
            }
        }
    }

    /**
     * Re-runs the provider check if the user came back from the Play services resolution dialog,
     * registers the restrictions receiver, and re-applies the saved theme.
     */
    override fun onMAMResume() {
        super.onMAMResume()
        if (viewModel.retryProviderInstall) {
            providerInstallerCheck()
        }
        // Reset whether or not the check ran, so a retry happens at most once per activity result.
        viewModel.retryProviderInstall = false
        Repository.sharedPrefManger.setFromLogIn(false)
        // A WRONG_USER MAM notification sets mamWrongUser. After five seconds, if the flag is
        // still set, progress is dismissed and a WRONG_USER sign-out is posted. The second check
        // skips the sign-out if something else cleared the flag during the delay.
        if (GoApplication.mamWrongUser) {
            mamSigningHandler.postDelayed({
                if (GoApplication.mamWrongUser) {
                    GoApplication.mamWrongUser = false
                    dismissProgress()
                    mamSigningHandler.removeCallbacksAndMessages(null)
                    viewModel.clearWebSession.postValue(SignOutAction.WRONG_USER)
                }
            }, 5000)
        }
        // Paired with unregisterReceiver in onMAMPause, so each resume adds exactly one
        // registration.
        this.registerReceiver(
            restrictionsReceiver,
            IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED)
        )
        val userThemeStyle = Repository.sharedPrefManger.userThemeStyle

        Timber.e("THEME User Login=> "+userThemeStyle)
        if (userThemeStyle != null) {
            Utils.applyTheme(userThemeStyle)
        }
    }

    /**
     * Shows a one-time help tooltip anchored under the email field. Pressing OK dismisses it and
     * records in preferences that the email help has been shown.
     */
    private fun showEmailDialog()
    {
        val tooltip = InforToolTip(this)
        tooltip.init()
        tooltip.arrowDirection = ArrowDirection.ARROW_TOP_CENTER
        val layoutInflater = LayoutInflater.from(this)
        val contentView =
            layoutInflater.inflate(R.layout.layout_email_tooltip, null)
        val textTextView: TextView =
            contentView.findViewById(R.id.emailTootTipTitle) as TextView
        textTextView.text = getText(R.string.help_email)
        val okButton: Button =
            contentView.findViewById(R.id.email_tooltip_ok_button) as Button
        okButton.text = getString(R.string.ok_button)


        okButton.setOnClickListener {
            tooltip.dismiss()
            Repository.sharedPrefManger.isEmailHelpDisplayed = true
        }
        tooltip.setCustomView(contentView)
        tooltip.showToolTip(binding.emailID)
    }
    /**
     * Wires the settings, sign-in and clear buttons, and the email field watcher.
     */
    private fun bindClickMethods() {
        binding.buttonSettings.setOnClickListener {
            GoApplication.isFromGmailLogin = false
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.SETTINGS.value)
            // With at least one saved profile the profile list opens; otherwise the add-profile
            // screen opens directly.
            if (Repository.sharedPrefManger.serverSettingsArray.size != 0) {
                loadServerSettings()
            } else {
                navigateToAddProfileActivity()
            }

        }
        binding.buttonLogin.setOnClickListener {
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.SIGN_IN.value)
            Timber.e("ContextLaunch Button Login "+Repository.sharedPrefManger.isPendingFavoriteContext)
            // A pending favorite context is launched only if it belongs to the current default
            // tenant. Otherwise the user is asked whether to drop it and sign in anyway.
            if (Repository.sharedPrefManger.isPendingFavoriteContext) {

                val model: ServerSettingModel = Repository.sharedPrefManger.defaultServerModel!!
                Timber.e("ContextLaunch "+model.tenantId+" & "+Repository.sharedPrefManger.pendingFavoriteContextTId )

                // For example, pendingFavoriteContextTId "abc" with default tenantId "abc"
                // launches the saved context URI and then signs in; "abc" against "xyz" shows the
                // mismatch dialog.
                if(Repository.sharedPrefManger.pendingFavoriteContextTId==model.tenantId) {
                    Helper.handleContextLaunch(Uri.parse(Repository.sharedPrefManger.pendingFavoriteContext))
                    loadAuthentication()


                } else{
                    val alertDialog = AlertDialog.Builder(this, R.style.CustomDialogTheme)
                    alertDialog.setMessage(R.string.msg_tenant_not_matched_on_login)
                    alertDialog.setCancelable(false)
                    alertDialog.setNegativeButton(R.string.no) { dialog, which -> dialog.dismiss() }
                    // Yes clears every stored favorite-context field before signing in, so the
                    // mismatch prompt does not appear again. No just closes the dialog.
                    alertDialog.setPositiveButton(R.string.yes) { dialog, which ->
                        Repository.sharedPrefManger.isPendingFavoriteContext = false
                        Repository.sharedPrefManger.pendingFavoriteContextTId = null
                        Repository.sharedPrefManger.favCLogicalId = null
                        Repository.sharedPrefManger.favContext = null
                        Repository.sharedPrefManger.pendingFavoriteContext = null
                        dialog.dismiss()
                        loadAuthentication()
                    }
                    alertDialog.create().show()
                }
            } else {
                loadAuthentication()
            }
        }
        binding.imageClear.setOnClickListener {
            binding.emailID.setText("")
        }

        // The clear icon is hidden as soon as an edit begins and shown again afterwards only if
        // the field is non-empty.
        binding.emailID.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                binding.imageClear.setVisibilityFromBool(false)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val count = s.toString().length
                if (count > 0)
                    binding.imageClear.setVisibilityFromBool(true)
                else
                    binding.imageClear.setVisibilityFromBool(false, true)
            }
        })
    }

    /**
     * Starts the add-profile screen for a result, with CLEAR_TOP so an existing instance above
     * this one in the task is reused.
     */
    private fun navigateToAddProfileActivity() {
        val profileIntent = Intent(this, AddProfileActivity::class.java)
        profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivityForResult(profileIntent, Constants.ADDPROFILECONFIGURATION)
    }

    /**
     * Opens the profile list for a result. The result only triggers sign-in when it carries
     * PERFORMAUTH set to true.
     */
    private fun loadServerSettings() {
        val intent = Intent(this, ServerSettingsListActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivityForResult(intent, Constants.SEREVERSETTINGSCONFIGURATION)
    }

    /**
     * Chooses the sign-in path. With no profiles, or no default profile, an error alert is shown.
     * A profile set to use local SSO settings goes to the newer flow. Otherwise the tenant id
     * decides: the fixed tenant literal marks an OP environment and uses the embedded flow, and
     * any other tenant asks the view model for the SSO version.
     */
    private fun loadAuthentication() {
        if (SharedPrefManger.getInstance(this@LoginActivity).serverSettingsArray.isEmpty()) {
            //Show No Server Settings Information Dialog
            showAlert(R.string.no_server_configuration_profiles)
        } else {
            if (SharedPrefManger.getInstance(this@LoginActivity).defaultServerModel == null) {
                //Show No Default Selected Configuration dialog
                showAlert(R.string.no_selected_configuration_profiles)
            } else if (Repository.sharedPrefManger.getUseLocalSSOSettings()) {
                viewModel.loadAuthentication.postValue(true)
            } else {
                val serverSettingModel: ServerSettingModel? =
                    SharedPrefManger.getInstance(this@LoginActivity).defaultServerModel
                // The tenant id is lower-cased before the case-sensitive comparison, so a tenant
                // id that differs from the literal only in letter case still matches.
                val tid: String? = serverSettingModel?.tenantId?.toLowerCase()
                if ("infor".equals(tid, ignoreCase = false)) { //Infor Tenant
                    SharedPrefManger.getInstance(this@LoginActivity).isOPEnv = true
                    viewModel.loadAuthentication.postValue(false)
                } else {
                    SharedPrefManger.getInstance(this@LoginActivity).isOPEnv = false
                    viewModel.getSSOVersion()
                }
            }
        }
    }

    /**
     * Clears cookies first, so no earlier web session is reused, and refuses to start without
     * network. The newer flow needs both a non-zero stored SSO version and isNewSSO; anything else
     * falls back to AuthenticationActivity, whose result comes back with AUTHENTICATIONREQUEST.
     */
    private fun startAuthentication(isNewSSO:Boolean=false) {
        Helper.clearCookies()
        if (Utils.isNetworkAvailable()) {
            if(Repository.sharedPrefManger.getSSOVersion() != 0 && isNewSSO) {
                InforAnalytics.trackEvent(Constants.Analytics.AppEvents.NEW_SSO.value)
                Timber.e("OpSup Using new sso")
                // A non-zero native-browser setting sends the auth URL to an external browser
                // chooser; zero keeps it in a custom tab.
                if( Repository.sharedPrefManger.getUseNativeBrowser() != 0) {
                    InforAnalytics.trackEvent(Constants.Analytics.AppEvents.AUTH_NATIVE_BROWSER.value)
                    launchBrowser(
                        Uri.parse(viewModel.getAuthenticationURL())
                    )
                }else{
                    InforAnalytics.trackEvent(Constants.Analytics.AppEvents.AUTH_CUSTOM_TABS.value)
                    launchCustomTabs(viewModel.getAuthenticationURL())
                }

            }
            else {
                InforAnalytics.trackEvent(Constants.Analytics.AppEvents.OLD_SSO.value)
                Timber.e("OpSup Using old sso")

                val intent = Intent(this@LoginActivity, AuthenticationActivity::class.java)
                intent.putExtra("authenticationWithScopes", true)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivityForResult(intent, Constants.AUTHENTICATIONREQUEST)
                InforAnalytics.trackEvent(Constants.Analytics.AppEvents.AUTH_WEB_VIEW.value)
            }
        } else {
            Utils.showErrorMessage(
                this@LoginActivity,
                binding.loginMainContent,
                getString(R.string.err_no_internet)
            )
        }
    }

    /**
     * A null URL is ignored without any message. If no custom-tab provider can open the link, the
     * fallback passes it to launchBrowser.
     */
    private fun launchCustomTabs(url: String?) {
        val customTabsIntent = CustomTabsIntent.Builder()
            .setToolbarColor(getColor(R.color.custom_tabs_action_bar))
            .build()

        if(url!=null) {
            CustomTabActivityHelper.openCustomTab(this, customTabsIntent, Uri.parse(url),
                object : CustomTabActivityHelper.CustomTabFallback {
                    override fun openUri(mContext: Context, uri: Uri?) {
                        uri?.let { launchBrowser(it) }
                    }
                })
        }
    }


    /**
     * Opens the URI through a chooser in a new task and document. When no installed activity can
     * handle ACTION_VIEW for it, a no-browser error is shown instead.
     */
    private fun launchBrowser(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if(intent!=null && intent.resolveActivity(packageManager)!=null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)

            startActivity(
                Intent.createChooser(
                    intent,
                    getString(R.string.msg_choose_browser)
                )
            )
        }
        else{
            Utils.showErrorMessage(this@LoginActivity,binding.loginMainContent,getString(R.string.msg_err_no_browser))
        }
    }

    /**
     * Handles every result sent back to this screen. resultCode -1 and 0 are Activity.RESULT_OK
     * and RESULT_CANCELED. The MIM_RESPONSE and 2134 checks at the end run for any result code.
     */
    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)

        if (resultCode == -1) {
            // Any OK result other than the profile list that carries PERFORMAUTH set to true
            // starts sign-in. The profile list gets its own identical check below, so each request
            // code triggers at most one call.
            if (requestCode != Constants.SEREVERSETTINGSCONFIGURATION && data != null && data.getBooleanExtra(Constants.PERFORMAUTH, false)) {
                loadAuthentication()
            }
            if (requestCode == Constants.SEREVERSETTINGSCONFIGURATION) {
                if (data != null && data.getBooleanExtra(Constants.PERFORMAUTH, false))
                    loadAuthentication()
            } else if (requestCode == Constants.AUTHENTICATIONREQUEST) {
                if (data != null && data.extras != null) {
                    val accessCode: String? = data.extras?.getString(Constants.ACCESSCODE)
                    val errorCode: String? = data.extras?.getString(Constants.ERRORCODE)

                    // An access code is exchanged for a token through the view model. An error
                    // code is only shown when there is no access code.
                    if (accessCode != null) {
                        viewModel.getAccessToken(accessCode)
                    } else if (errorCode != null) {
                        Utils.showAlertMessage(this@LoginActivity, errorCode)
                    }

                }

            } else if (requestCode == SET_PIN_REQUEST_CODE) {
                // Only a "success" response with a new PIN stores it, sets app security type 2,
                // clears the forgot-PIN user and opens home. A success without the new_pin extra
                // only shows the toast.
                if (data?.getStringExtra("response_type") == "success") {
                    Timber.d("SET PIN success")
                    toast(getString(R.string.txt_pin_set))
                    if (data.hasExtra("new_pin")) {
                        Repository.sharedPrefManger
                            .saveUserPin(data.getStringExtra("new_pin")!!)
                        Repository.sharedPrefManger
                            .appSecurityType = 2
                        GoApplication.userGuidToPerformForgotPin = null
                        navigateHomeScreen()
                    }
                }
            } else if (requestCode == SET_DEVICE_AUTH) {
                // Any OK result from device authentication sets type 1 and removes any saved PIN.
                // The removal still runs because finish() inside navigateHomeScreen does not
                // return early from here.
                Repository.sharedPrefManger.appSecurityType = 1
                navigateHomeScreen()
                Repository.sharedPrefManger.deleteUserPin()
            } else if (requestCode == USER_PIN_VALIDATION) {
                if (data?.getStringExtra("response_type") == "success") {
                    Repository.sharedPrefManger
                        .appSecurityType = 2
                    navigateHomeScreen()
                } else if (data?.getStringExtra("response_type") == "error") {
                    Utils.logoutFromApp(
                        this@LoginActivity,
                        false,
                        false,
                        data.getStringExtra("error") == "user_proceeds_forgot_pin",
                        mViewModel
                    )
                }
            }
        } else if (resultCode == 0) {
            // Cancelling the profile list or the embedded auth screen leaves the login screen
            // open. Cancelling any other request, including the security screens, closes this
            // activity.
            if (requestCode == Constants.SEREVERSETTINGSCONFIGURATION
                || requestCode == Constants.AUTHENTICATIONREQUEST
            ) {

            } else if (requestCode == SET_PIN_REQUEST_CODE) {
                // The forgot-PIN user is cleared before closing, so a later login does not reopen
                // forced PIN creation.
                GoApplication.userGuidToPerformForgotPin = null
                finish()
            } else {

                finish()
            }
        }

        if (requestCode == Constants.MIM_RESPONSE) {
            // Only result code 2001 from the MAM response triggers the MAM_FAILED sign-out; other
            // codes are ignored.
            if (resultCode == 2001) {
                dismissProgress()
                viewModel.clearWebSession.postValue(SignOutAction.MAM_FAILED)
            }
        } else if (requestCode == 2134) {
            // 2134 is the request code passed to showErrorDialogFragment in
            // onProviderInstallFailed. Setting the flag makes onMAMResume rerun the provider
            // check.
            viewModel.retryProviderInstall = true
        }
    }

    //Start the Navigations
    private fun navigateSelectAppSecurityPinScreen() {

        // With SSO version 0 the admin security type is forced to 3, which always routes to
        // MFAuthenticationActivity below.
        if (Repository.sharedPrefManger.getSSOVersion() == 0)
            Repository.sharedPrefManger.adminOptAppSecurityType = 3
        // Each login resets the PIN attempt counter to 5 and clears the attempt lockout timeout to
        // -1.
        Repository.sharedPrefManger.pinAttempts = 5
        Repository.sharedPrefManger.saveTimeOutForPinAttempts = (-1)
        // If the token cannot be saved, nothing else happens and the user stays on the login
        // screen.
        if (!viewModel.saveToken())
            return
        if (!Repository.sharedPrefManger.isSecurityPromptEnabled) {
            navigateHomeScreen()
            return
        }
        // A user who chose forgot PIN before this login, matched by GUID, must create a new PIN
        // whatever the admin setting is.
        if (GoApplication.userGuidToPerformForgotPin != null && GoApplication.userGuidToPerformForgotPin == Repository.sharedPrefManger.userGuid) {
            val creationIntent = Intent(this, CustomPinActivity::class.java)
            creationIntent.putExtra("set_pin_creation", true)
            creationIntent.putExtra("hide_close_action", true)
            startActivityForResult(creationIntent, SET_PIN_REQUEST_CODE)
            return;
        } else {

            GoApplication.userGuidToPerformForgotPin = null
            when (Repository.sharedPrefManger.adminOptAppSecurityType) {
                // Types 0 and 1 let the user pick a security type on a separate screen. That
                // screen gets no result link, so this activity finishes.
                0, 1 -> {
                    startActivity(Intent(this, SelectDeviceSecurityTypeActivity::class.java))
                    finish()
                }
                // Type 3 runs MFA and asks for a result, which comes back as SET_DEVICE_AUTH.
                3 -> {
                    val authIntent = Intent(this, MFAuthenticationActivity::class.java)
                    authIntent.putExtra("send_result", true)
                    startActivityForResult(authIntent, SET_DEVICE_AUTH)
                }
                2 -> {
                    // With no saved PIN the user creates one; otherwise the saved PIN is passed in
                    // to be confirmed, and the result comes back as USER_PIN_VALIDATION.
                    if (Repository.sharedPrefManger.userPin == null) {
                        val creationIntent = Intent(this, CustomPinActivity::class.java)
                        creationIntent.putExtra("set_pin_creation", true)
                        creationIntent.putExtra("hide_close_action", true)
                        startActivityForResult(creationIntent, SET_PIN_REQUEST_CODE)
                    } else {
                        val pinValidationIntent = Intent(this, CustomPinActivity::class.java)
                        pinValidationIntent.putExtra("confirm_pin_creation", true)
                        pinValidationIntent.putExtra(
                            "input_validation_pin",
                            Repository.sharedPrefManger.userPin
                        )
                        startActivityForResult(pinValidationIntent, USER_PIN_VALIDATION)
                    }
                }
            }
        }
    }

    /**
     * Saves the token again and stops if that fails. The first time analytics consent has not been
     * shown, the analytics screen opens instead of MainActivity. Either way this activity
     * finishes.
     */
    private fun navigateHomeScreen() {
        if (!viewModel.saveToken())
            return
        if(!SharedPrefManger.getInstance(this).isAnalyticsDisplayed()) {
            startActivity(Intent(this, AnalyticsActivity::class.java))
        }
        else {
            val intent = Intent(this, MainActivity::class.java)
            if (notificationIntent != null) {
                // The drillbackURL extra is copied only when reading "message" throws. LogicalId
                // and notification_data are always copied, even when null.
                try {
                    intent.putExtra("message", notificationIntent?.getStringExtra("message"))
                } catch (exception: Exception) {
                    intent.putExtra(
                        "drillbackURL",
                        notificationIntent?.getStringExtra("drillbackURL")
                    )
                }
                intent.putExtra("LogicalId", notificationIntent?.getStringExtra("LogicalId"))
                intent.putExtra("notification_data", notificationIntent?.getStringExtra("notification_data"))
            }
            // The completed-login flag is set only on the MainActivity path, not when the
            // analytics screen is shown.
            Repository.sharedPrefManger.setCompletedLogin(true)
            startActivity(intent)
            notificationIntent = null
        }
        finish()
    }

    /**
     * Opens the MFA screen without waiting for a result and closes the login screen.
     */
    private fun navigateMFAScreen() {

        startActivity(Intent(this, MFAuthenticationActivity::class.java))
        finish()
    }

    /**
     * Configures AuthManager from the stored MAM config and enrollment id, then acts on the
     * account's current registration status. A missing or wrong-user registration prompts sign-in.
     * A successful enrollment goes home. An unlicensed account is blocked or let through depending
     * on AllowUnenrolledUsers.
     */
    private fun initMAMEnrollment() {
        Timber.e("MAM Enrollment started")
        val mAMConfig = SharedPrefManger.getInstance(this).getMAMConfig()
        AuthManager.setConfigurationDetails(
            mAMConfig["AppClientId"].toString(),
            SharedPrefManger.getInstance(this).enrollmentID,
            mAMConfig["AdalURL"].toString()
        )
        // A main-looper handler, so the prompt and progress UI run on the UI thread. Both message
        // kinds currently lead to the same prompted sign-in.
        mamHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                showProgress()
                if (msg.what == AuthManager.MSG_PROMPT_AUTO) {
                    AuthManager.signInWithPrompt(this@LoginActivity, viewModel.authListener)
                } else if (msg.what == AuthManager.MSG_PROMPT_ALWAYS) {
                    AuthManager.signInWithPrompt(this@LoginActivity, viewModel.authListener)
                }
            }
        }
        val mamStatus: MAMEnrollmentManager.Result? =
            mamEnrollmentManager?.getRegisteredAccountStatus(
                SharedPrefManger.getInstance(this)
                    .enrollmentID ?: "Robin"
            )
        // A null status counts as unregistered only when a real enrollment id exists; with no
        // enrollment id, the fallback account is queried and a null status does nothing.
        if (mamStatus == null && SharedPrefManger.getInstance(this).enrollmentID != null) {
            mamHandler?.sendEmptyMessage(AuthManager.MSG_PROMPT_AUTO)
        } else if (mamStatus === MAMEnrollmentManager.Result.WRONG_USER) {
            mamHandler?.sendEmptyMessage(AuthManager.MSG_PROMPT_AUTO)
        } else if (mamStatus === MAMEnrollmentManager.Result.ENROLLMENT_SUCCEEDED) {
            InforAnalytics.trackEvent(Constants.Analytics.AppEvents.APP_SIGN_IN.value)
            navigateHomeScreen()
        } else if (mamStatus === MAMEnrollmentManager.Result.NOT_LICENSED) {
            // Here the config value must be a Boolean object; onMAMNotified instead parses its
            // string form.
            if (!(mAMConfig["AllowUnenrolledUsers"] as Boolean)) {
                showAlert(R.string.no_mam_licence)
            } else {
                dismissProgress()
                InforAnalytics.trackEvent(Constants.Analytics.AppEvents.APP_SIGN_IN.value)
                navigateHomeScreen()
            }
        }
    }

    /***
     * Processes the auth redirect response from STS
     * @param response new SSO response
     */
    private fun processAuthResponse(response: String?) {
        // Accepts only redirects that start with the app's scheme prefix. A code query parameter
        // is exchanged for a token. An error is shown to the user, and a single-logout return is
        // passed on to onWebSessionCleared. Any exception during parsing is swallowed.
        try {
            if (response != null && response.startsWith("com.branerix.go")) {
                val uri = Uri.parse(response)
                if (uri.getQueryParameter("code") != null) {
                    viewModel.getAccessToken(uri.getQueryParameter("code")!!)
                } else if (uri.getQueryParameter("error") != null) {
                    if (uri.getQueryParameter("error_description") != null) {
                        Timber.e("links processAuthResponse")
                        when (uri.getQueryParameter("error_description")) {
                            "User Denied Authorization" -> {
                                clearWebSession(SignOutAction.DENY_AUTH)
                                Utils.showAlertMessage(
                                    this,
                                    uri.getQueryParameter("error_description")!!
                                )
                            }
                            else -> {
                                Utils.showAlertMessage(
                                    this,
                                    uri.getQueryParameter("error_description")!!
                                )
                            }
                        }
                    } else {
                        // Without a description, the error code is made readable: for example
                        // "access_denied" becomes "access denied" and then "Access denied". An
                        // empty error value throws on error[0], the catch swallows it, and no
                        // alert appears.
                        var error: String =
                            uri.getQueryParameter("error")!!.replace("_", " ")
                        error = Character.toUpperCase(error[0]).toString() + error.substring(1, error.length)
                        Utils.showAlertMessage(this, error)
                    }
                } else if (uri.toString().contains("sloaction")) {
                    // The action name is the text after "__", which clearWebSession appends to the
                    // resume URL. For example "..._sloaction__UN_ENROLLED" gives UN_ENROLLED. An
                    // unknown name makes valueOf throw, and the catch swallows it.
                    onWebSessionCleared(SignOutAction.valueOf((uri.toString()).split("__")[1]))
                }
            }
        } catch (ex: Exception) {

        }
    }

    /**
     * An EventBus subscriber that only receives events between onStart and onStop. Each enrollment
     * result either finishes sign-in, signs out or shows an alert.
     */
    @Subscribe
    fun onMAMNotified(notification: MAMEnrollmentNotification) {
        when (notification.enrollmentResult) {
            MAMEnrollmentManager.Result.ENROLLMENT_SUCCEEDED -> {
                InforAnalytics.trackPageEvent(Constants.Analytics.Event.MAM_POLICY_SUCCEEDED.value)
                InforAnalytics.trackEvent(Constants.Analytics.AppEvents.MAM_SESSION.value)
                InforAnalytics.trackEvent(Constants.Analytics.AppEvents.APP_SIGN_IN.value)
                Timber.d("MAM Notification : ENROLLMENT_SUCCEEDED")
                // The token is saved before this activity is replaced by SplashActivity.
                viewModel.saveToken()
                dismissProgress()
                startActivity(Intent(this@LoginActivity, SplashActivity::class.java))
                finish()
            }
            MAMEnrollmentManager.Result.UNENROLLMENT_SUCCEEDED -> {
                Timber.d("MAM Notification : UNENROLLMENT_SUCCEEDED")
                // doNotSignOut makes an unenrollment refresh the user profile instead of signing
                // out. The flag is cleared afterwards, so it covers a single notification. While a
                // wrong-user sign-out is pending, this path does nothing and the delayed check in
                // onMAMResume handles it.
                if (!viewModel.doNotSignOut) {
                   if(!GoApplication.mamWrongUser) {
                       dismissProgress()
                       viewModel.clearWebSession.postValue(SignOutAction.UN_ENROLLED)
                   }
                } else {
                    viewModel.getUserProfile()
                }
                viewModel.doNotSignOut = false
            }
            MAMEnrollmentManager.Result.WRONG_USER -> {
                Timber.d("MAM Notification : WRONG_USER")
                viewModel.saveToken()
                // The flag is only acted on by the delayed check that onMAMResume schedules.
                GoApplication.mamWrongUser = true
            }
            MAMEnrollmentManager.Result.NOT_LICENSED -> {
                Timber.d("MAM Notification : NOT_LICENSED")
                dismissProgress()
                // The config value is read through its string form, so only a value whose text is
                // "true", in any letter case, lets the unlicensed user continue to the security
                // setup.
                if (!(SharedPrefManger.getInstance(this@LoginActivity).getMAMConfig()["AllowUnenrolledUsers"].toString().toBoolean())) {
                    runOnUiThread { showAlert(R.string.no_mam_licence) }
                } else {
                    navigateSelectAppSecurityPinScreen()
                }
            }
            MAMEnrollmentManager.Result.COMPANY_PORTAL_REQUIRED -> {
                Timber.d("MAM Notification : COMPANY_PORTAL_REQUIRED")
                dismissProgress()
                if (AuthManager.user != null) {
                    AuthManager.signOut(viewModel.authListener)
                }
                // The local session is cleared even when there is no AuthManager user to sign out.
                viewModel.clearSession()
            }
            else -> {
                Timber.d("MAM Notification : OTHER")
            }
        }
    }



    /**
     * The shared alert dialog is dismissed before pausing, so it does not outlive the visible
     * screen. The receiver registered in onMAMResume is removed here.
     */
    override fun onMAMPause() {
        EventRepo.commonAlertDialog?.dismiss()
        super.onMAMPause()
        unregisterReceiver(restrictionsReceiver)
    }

    /**
     * Builds a non-cancelable alert for a string resource and picks the title and buttons by which
     * resource it is. An unlisted resource gets a dialog with no buttons.
     */
    private fun showAlert(stringID: Int) {
        val alerDialog: AlertDialog.Builder = AlertDialog.Builder(this@LoginActivity,
            R.style.CustomDialogTheme
        )
        alerDialog.setMessage(stringID)
        alerDialog.setCancelable(false)
        val dialog: AlertDialog
        if (stringID == R.string.msg_invalid_qr || stringID == R.string.this_qrcode_is_not_intended_for_this_application_) {
            alerDialog.setTitle(R.string.message_error)
            alerDialog.setPositiveButton(
                android.R.string.ok
            ) { dialog, id ->
                dialog.dismiss()
            }
            dialog = alerDialog.create()
        } else if (stringID == R.string.no_mam_licence || stringID == R.string.no_attribute_intune) {
            alerDialog.setTitle(R.string.app_name)
            alerDialog.setNeutralButton(
                android.R.string.ok
            ) { dialog, id ->
                viewModel.clearWebSession.postValue(SignOutAction.NOT_LICENCED)
                dialog.cancel()
            }
            dialog = alerDialog.create()
        } else if (stringID == R.string.no_server_configuration_profiles || stringID == R.string.no_selected_configuration_profiles) {
            alerDialog.setTitle(R.string.message_error)
            alerDialog.setPositiveButton(
                android.R.string.ok
            ) { dialog, id -> dialog.dismiss() }
            dialog = alerDialog.create()
        } else if (stringID == R.string.security_issue_check) {
            alerDialog.setTitle(R.string.app_name)
            // The security-check alert and the Play services alert both close this activity when
            // dismissed.
            alerDialog.setNeutralButton(getString(android.R.string.ok)) { dialog, id ->
                dialog.dismiss()
                finish()
            }
            dialog = alerDialog.create()
        } else if (stringID == R.string.error_no_play_services) {
            // The Play services message is prefixed with the app name, using ENGLISH locale
            // formatting, for example "AppName <message>".
            val message = String.format(
                Locale.ENGLISH,
                "%s %s",
                getString(R.string.app_name),
                getString(stringID)
            )
            alerDialog.setMessage(message)
            alerDialog.setNeutralButton(getString(android.R.string.ok)) { dialog, id ->
                dialog.dismiss()
                finish()
            }
            dialog = alerDialog.create()
        } else if (stringID == R.string.msg_org_data_removed || stringID == R.string.timed_out || stringID == R.string.msg_err_root_detected || stringID == R.string.access_denied) {
            alerDialog.setPositiveButton(
                android.R.string.ok
            ) { dialog, id -> dialog.dismiss() }
            dialog = alerDialog.create()
        } else if (stringID == R.string.err_msg_diff_enrollment_id) {
            // The only button signs out through AuthManager; the dialog cannot be dismissed in any
            // other way.
            alerDialog.setPositiveButton(
                R.string.sign_out
            ) { dialog, id ->
                dialog.dismiss()
                AuthManager.signOut(viewModel.authListener)
            }
            dialog = alerDialog.create()
        } else if (stringID == R.string.msg_critical_update_available) {
            // The update button's listener is set after the dialog is shown. Because the builder's
            // listener is null, pressing the button opens the store page and leaves the dialog
            // open, so the user cannot skip the critical update.
            alerDialog.setPositiveButton(R.string.label_update, null)
            dialog = alerDialog.create()
            dialog.setOnShowListener {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { launchMarket("com.branerix.go") }
            }
        } else {
            dialog = alerDialog.create()
        }
        if (dialog == null) {
            alerDialog.show()
        } else dialog.show()
    }
    /**
     * Starts sign-out on the identity server for the given action. Every action except manual
     * sign-out first marks the app as logging out and revokes the OAuth token. Nothing more
     * happens when the profile is an OP environment. Offline, or when the web session is to be
     * kept, it goes straight to onWebSessionCleared.
     */
    fun clearWebSession(signOutAction: SignOutAction) {
        Timber.d("Init Session Clear :  $signOutAction")
        if(signOutAction!= SignOutAction.MANUAL_SIGN_OUT) {
            Repository.sharedPrefManger.setFromLogOut(true)
            viewModel.revokeOAuthToken()
        }
        if( !Repository.sharedPrefManger.isOPEnv) {
            val model = Repository.sharedPrefManger.defaultServerModel!!
            var urll = Repository.sharedPrefManger.pingFederateHostURL
            if(urll==null) {
                urll = model?.authHostUrl?.substringBefore(
                    Uri.parse(model?.authHostUrl).path ?: "")
            }
            // The resume link ends with "_sloaction__" plus the action name, so
            // processAuthResponse can recover the action once the browser redirects back to the
            // app.
            var url = "$urll/inforsts/tokenexchange/SLO?resume=" + URLEncoder.encode("com.branerix.go://oidc_callback") + "_sloaction__$signOutAction"
            if(Repository.sharedPrefManger.pingFederateHostURL!=null)
                url = "${Repository.sharedPrefManger.pingFederateHostURL}/inforsts/tokenexchange/SLO?resume=" + URLEncoder.encode("com.branerix.go://oidc_callback") + "_sloaction__$signOutAction"
            InforAnalytics.trackEvent(Constants.Analytics.AppEvents.APP_SLO.value)
            Timber.d(url)
            if (Utils.isNetworkAvailable() && !Repository.sharedPrefManger.getKeepWebSession()) {
                // For a non-zero SSO version the logout page opens externally, and the follow-up
                // arrives later as a redirect intent. For version 0 it is loaded in the hidden
                // sign-out web view, and the follow-up happens in that web view's callbacks.
                if(Repository.sharedPrefManger.getSSOVersion() != 0) {
                    if( Repository.sharedPrefManger.getUseNativeBrowser() != 0){
                        launchBrowser( Uri.parse(url))
                    }else{
                        launchCustomTabs(url)
                    }
                }
                else {
                    binding.signOutWebView?.let {
                        it.webViewClient = object : WebViewClient() {
                            // Makes sure onWebSessionCleared runs once, when the first page
                            // finishes or the first error arrives, whichever comes first.
                            private var sessionCleared = false

                            override fun onPageStarted(
                                view: WebView?,
                                url: String?,
                                favicon: Bitmap?
                            ) {
                                super.onPageStarted(view, url, favicon)
                                viewModel.showProgress.postValue(true)
                            }

                            override fun onPageFinished(view: WebView?, url: String?) {
                                super.onPageFinished(view, url)
                                if (sessionCleared) return
                                sessionCleared = true
                                it.stopLoading()
                                // Only the finished-page path sets the logout flag here; the error
                                // path goes straight to onWebSessionCleared.
                                Repository.sharedPrefManger.setFromLogOut(true)
                                onWebSessionCleared(signOutAction)
                            }

                            override fun onReceivedError(
                                view: WebView?,
                                request: WebResourceRequest?,
                                error: WebResourceError?
                            ) {
                                super.onReceivedError(view, request, error)
                                if (sessionCleared) return
                                sessionCleared = true
                                it.stopLoading()
                                onWebSessionCleared(signOutAction)
                            }

                            override fun shouldOverrideUrlLoading(
                                view: WebView?,
                                request: WebResourceRequest?
                            ): Boolean {
                                // Every navigation is loaded inside this same web view, so
                                // redirects during logout never leave the app.
                                request?.let {
                                    request.url?.let {
                                        view?.loadUrl(it.toString())
                                        Timber.d(it.toString())
                                    }
                                }
                                return true
                            }
                        }

                        val webSettings = it.settings
                        webSettings.useWideViewPort = true
                        webSettings.loadWithOverviewMode = true
                        webSettings.domStorageEnabled = true
                        webSettings.javaScriptEnabled = true
                        webSettings.builtInZoomControls = false
                        webSettings.displayZoomControls = false
                        webSettings.databaseEnabled = false
                        webSettings.setAllowFileAccess(false)
                        webSettings.setGeolocationEnabled(false)
                        val signOutUrl = Repository.sharedPrefManger.signOutUrl
                        // The web view loads the stored sign-out URL, not the SLO URL built above.
                        // With no stored URL it loads nothing and no callback runs.
                        if (signOutUrl != null) {
                            it.loadUrl(signOutUrl)
                        }
                    }
                }
            } else {
                Timber.d("No Internet, Not clearing Web session")
                onWebSessionCleared(signOutAction)
            }
        }
    }
    /**
     * Hides progress, clears the local session through the view model, then acts on the sign-out
     * reason: an alert for root detection or denied access, a restart through SplashActivity for
     * unenrollment or no licence, and nothing for the others.
     */
    fun onWebSessionCleared(signOutAction: SignOutAction) {
        Timber.d("Web sessions cleared")
        viewModel.showProgress.postValue(false)
        viewModel.clearSession()
        Timber.d("Session Cleared $signOutAction")
        when (signOutAction) {
            SignOutAction.ROOT_DEVICE_BLOCKED -> showAlert(R.string.msg_err_root_detected)
            SignOutAction.DENY_AUTH -> showAlert(R.string.access_denied)
            SignOutAction.UN_ENROLLED -> {
                val mainIntent = Intent(this, SplashActivity::class.java)
                Repository.sharedPrefManger.setFromLogOut(true)
                // This extra makes the next launch of the login screen show the
                // organisation-data-removed alert in intentHandler.
                mainIntent.putExtra("OrganisationDataRemoved", true)
                startActivity(mainIntent)
                finish()
            }
            SignOutAction.NOT_LICENCED -> {
                val mainIntent = Intent(this, SplashActivity::class.java)
                Repository.sharedPrefManger.setFromLogOut(true)
                startActivity(mainIntent)
                finish()
            }
            else -> {
            }
        }
    }

    /**
     * A missing, invalid or unreachable Play services install shows the blocking alert. SafetyNet
     * attestation and the Verify Apps check run only on SUCCESS. Every other status, including
     * SUCCESS, still asks the provider installer to update the security provider.
     */
    private fun providerInstallerCheck() {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(this)
        if (result == ConnectionResult.SERVICE_MISSING || result == ConnectionResult.NETWORK_ERROR || result == ConnectionResult.SERVICE_INVALID) {
            onProviderInstallerNotAvailable()
        } else {
            if (result == ConnectionResult.SUCCESS) {
                safeNetAttestation()
                intVerifyAppChecker()
            }
            ProviderInstaller.installIfNeededAsync(this, this)
        }
    }

    //Safety net attestation
    private fun safeNetAttestation() {
        // The nonce is built from the package name plus the current time in milliseconds, so each
        // attestation request uses a different value.
        val nonce: ByteArray =
            viewModel.getRequestNonce(packageName + System.currentTimeMillis())
        val appInfo = MAMPackageManagement.getApplicationInfo(
            applicationContext.packageManager,
            applicationContext.packageName, PackageManager.GET_META_DATA
        )
        // The API key is read from the app manifest's meta-data. The JWS result and the key are
        // handed to the view model for validation.
        val apiKey = appInfo.metaData["SAFETY_NET_API_KEY"].toString()
        SafetyNet.getClient(this).attest(nonce, apiKey)
            .addOnSuccessListener(
                this
            ) { attestationResponse: SafetyNetApi.AttestationResponse ->
                viewModel.validateAttestation(
                    attestationResponse.jwsResult,
                    apiKey
                )
            }
            .addOnFailureListener(this) { e: Exception ->
                if (e is ApiException) {
                    val apiException = e as ApiException
                    Timber.d("Error: %s", apiException.message)
                } else {
                    Timber.d("Error: " + e.message)
                }
            }
    }

    //Verify apps
    private fun intVerifyAppChecker() {
        // If the check succeeds but Verify Apps is off or unknown, the app asks to enable it. A
        // failed check is ignored.
        SafetyNet.getClient(this).isVerifyAppsEnabled.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val result = task.result
                if (result == null || !result.isVerifyAppsEnabled) {
                    SafetyNet.getClient(this@LoginActivity).enableVerifyApps()
                }
            }
        }
    }

    /**
     * A user-resolvable error shows Play services' own dialog under request code 2134, and
     * cancelling it shows the blocking alert. Any other error shows that alert directly.
     */
    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
        val googleAPI = GoogleApiAvailability.getInstance()
        if (googleAPI.isUserResolvableError(errorCode)) {
            googleAPI.showErrorDialogFragment(
                this, errorCode, 2134
            ) { onProviderInstallerNotAvailable() }
        } else {
            onProviderInstallerNotAvailable()
        }
    }

    override fun onProviderInstalled() {
        Timber.d("Play Services are up to date")
    }

    private fun onProviderInstallerNotAvailable() {
        showAlert(R.string.error_no_play_services)
    }

    override fun onStart() {
        super.onStart()
        // Registration is tied to the started state, so MAM notifications that arrive while this
        // screen is stopped are not delivered to onMAMNotified.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Posts to the UI thread, so MAM and auth callbacks running on other threads can call it.
     * While progress shows, both buttons are disabled and the sign-in label is blank.
     */
    private fun showProgress() {
        runOnUiThread {
            binding.loginProgress.visibility = View.VISIBLE
            binding.buttonLogin.text = ""
            binding.buttonLogin.isEnabled = false
            binding.buttonSettings.isEnabled = false
        }
    }

    /**
     * Undoes showProgress by restoring the sign-in label and re-enabling both buttons.
     */
    private fun dismissProgress() {
        runOnUiThread {
            binding.loginProgress.visibility = View.GONE
            binding.buttonLogin.setText(R.string.sign_in)
            binding.buttonLogin.isEnabled = true
            binding.buttonSettings.isEnabled = true
        }
    }

    /**
     * Only an intent carrying a "message" extra is kept for forwarding; any other intent leaves
     * the stored one unchanged.
     */
    private fun setNotificationIntentData(data: Intent?) {
        if (data?.hasExtra("message")!!) {
            notificationIntent = data
        }
    }
}

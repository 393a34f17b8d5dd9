/*
 * Launch screen that applies managed app restrictions, reads any deep link, and then sends the
 * user to the welcome, login, analytics or main screen or to a security challenge. onMAMCreate
 * picks a path from the login and logout flags in shared preferences, either routing at once or
 * after a 3-second animation. goAhead first imports an .ionapi server profile when the app is
 * opened with a content URI, then picks the next screen from stored preferences. PIN and MFA
 * results return through onMAMActivityResult, which opens the main screen, logs out or finishes.
 * The link-validity and tenant-match results from checkContextLaunch are carried along each route
 * as extras and preference flags.
 */
package com.branerix.go.activities

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.RestrictionsManager
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.authentication.MFAuthenticationActivity
import com.branerix.go.activities.authentication.custompinauthentication.CustomPinActivity
import com.branerix.go.activities.authentication.custompinauthentication.SelectDeviceSecurityTypeActivity
import com.branerix.go.authentication.AuthManager
import com.branerix.go.databinding.ActivitySplashBinding
import com.branerix.go.extensions.openPermissionSettingDialog
import com.branerix.go.extensions.toast
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.utils.PermissionUtil
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.viewmodels.MainViewModel
import com.branerix.go.viewmodels.SplashViewModel
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import timber.log.Timber
import java.util.Date

class SplashActivity : BaseActivity() {
    /**
     * Inflated in onMAMCreate; being lateinit, any use before that throws.
     */
    private lateinit var binding: ActivitySplashBinding

    lateinit var viewModel: SplashViewModel
    lateinit var mViewModel: MainViewModel
    /**
     * Request codes that separate the PIN screen's validate mode (100) from its set-PIN mode (101)
     * when results reach onMAMActivityResult; MFA uses the literal 1011 and the storage permission
     * request uses 1002.
     */
    private val USER_PIN_VALIDATION = 100
    private val SET_PIN_REQUEST_CODE = 101

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        Timber.d("Display : " + System.currentTimeMillis())
        super.onMAMCreate(savedInstanceState)

        // Both view models are scoped to this activity; mViewModel is used only as an argument to
        // Utils.logoutFromApp.
        viewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)
        mViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs on every creation, before any routing decision is made.
        initManagedConfig()

        // first is isValidURL and second is isTenantMatch; both are null unless the intent is an
        // app-scheme context launch.
        val res = checkContextLaunch(intent)
        Timber.d("Referrer : " + referrer)

        // After a login, routing runs at once with no animation. After a logout, QR and redirect
        // parsing and the observers are skipped. Otherwise the animation plays before routing.
        if (Repository.sharedPrefManger.isFromLogIn()) {
            viewModel.getQRCodeDetails(intent)
            viewModel.processAuthRedirectionURL(intent, this)
            viewModel.resetConfigs()
            setObservers()
            goAhead(isValidURL = res.first, isTenantMatch = res.second)
        } else if (Repository.sharedPrefManger.isFromLogOut()) {
            Timber.e("isFromLogout")
            goAhead()
            // Clearing the flag here stops onMAMResume, which runs right after creation, from
            // calling goAhead a second time.
            Repository.sharedPrefManger.setFromLogOut(false)
        } else {
            viewModel.getQRCodeDetails(intent)
            viewModel.processAuthRedirectionURL(intent, this)
            viewModel.resetConfigs()
            setObservers()
            startSplashAnimation(res.first, res.second)
        }
    }

    private fun startSplashAnimation(
        isValidURL: Boolean? = null,
        isTenantMatch: Boolean? = null
    ) {
        if (Repository.sharedPrefManger.isFromLogOut()) {
            Timber.e("isFromLogout")
            goAhead()
            Repository.sharedPrefManger.setFromLogOut(false)
        } else {
            binding.ivAnimLogo.playAnimation()
            val length = Repository.sharedPrefManger.accessToken?.length
            // Routing waits 3000 ms on the main looper so the logo animation can play; the link
            // results captured at creation are passed through unchanged.
            Handler(mainLooper).postDelayed({
                goAhead(isValidURL = isValidURL, isTenantMatch = isTenantMatch)
            }, 3000)
        }
    }

    private fun initManagedConfig() {
        val myRestrictionsMgr =
            getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager
        // Managed configuration arrives as the restrictions Bundle; the toast shows only when
        // Utils.processMDMConfigurations returns true for it.
        val appRestrictions = myRestrictionsMgr.applicationRestrictions

        if (Utils.processMDMConfigurations(appRestrictions)) {
            Toast.makeText(this, "Profile Added Successfully", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onMAMResume() {
        super.onMAMResume()
        // Checked on every resume, so a logout recorded while this screen was in the background
        // routes again here.
        if (Repository.sharedPrefManger.isFromLogOut()) {
            Timber.e("isFromLogout")
            goAhead()
            Repository.sharedPrefManger.setFromLogOut(false)
        }

        val userThemeStyle = Repository.sharedPrefManger.userThemeStyle
        Timber.e("THEME User => " + userThemeStyle)

        // The theme is applied only when a style has been stored; a null value leaves the current
        // theme.
        userThemeStyle?.let {
            Utils.applyTheme(it)
        }
    }

    private fun setObservers() {
        // Each emitted value is a string resource id, resolved with getString; the observer
        // follows this activity's lifecycle.
        viewModel.toastMessage.observe(this) {
            Toast.makeText(this, getString(it), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * shouldCheckPermission is false only after the storage permission was denied, so the
     * callbacks below neither ask again nor block navigation on that second pass.
     */
    private fun goAhead(
        shouldCheckPermission: Boolean = true,
        isValidURL: Boolean? = null,
        isTenantMatch: Boolean? = null
    ) {
        // The save timeout check runs only when the stored SSO version is 0.
        if (Repository.sharedPrefManger.getSSOVersion() == 0) viewModel.checkSaveTimeout()
        // Read right after the permission check, so it stops navigation only when the callback
        // that sets it has already run by then.
        var isNavBlocked = false
        val sp = SharedPrefManger.getInstance(this)
        try {
            Timber.d(intent.data?.toString())
            Timber.d(intent.type)
            Timber.d(intent.scheme)
            // Only content URIs, such as files opened into the app, take the profile import path;
            // other schemes go straight to routing.
            if (intent.scheme == ContentResolver.SCHEME_CONTENT) {

                PermissionUtil.checkPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    onPermissionGranted = {

                        val uri = intent.data
                        if (uri != null) {
                            val cursor = MAMContentResolverManagement.query(
                                contentResolver,
                                uri,
                                null,
                                null,
                                null,
                                null
                            )
                            // The query result may be null, and use closes the cursor even when a
                            // getter throws. A missing column throws inside the surrounding try, so
                            // that import is skipped silently.
                            cursor?.use { cursor ->
                                val nameIndex =
                                    cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                                cursor.moveToFirst()
                                val name = cursor.getString(nameIndex)
                                // Takes the extension from the last dot; with no dot, lastIndexOf
                                // gives -1, which is raised to 0, so the whole name is kept.
                                // "tenant.ionapi" gives ".ionapi", while "README" gives "README"
                                // and fails the check.
                                val type = name.substring(name.lastIndexOf(".").coerceAtLeast(0))
                                val size = cursor.getLong(sizeIndex)
                                Timber.d("File Details : $name , $type, $size")
                                // Only files with this extension and under 10240 bytes are read,
                                // and the whole file is then loaded into memory as UTF-8 text.
                                if (type == ".ionapi" && size < 10240) {
                                    Timber.d("Reading IONAPI File : $name")
                                    MAMContentResolverManagement.openInputStream(
                                        contentResolver, intent.data!!
                                    )?.use { inputStream ->

                                        val text =
                                            inputStream.readBytes().toString(Charsets.UTF_8)

                                        val serverModel = Helper.buildServerSettingModel(text)
                                        if (serverModel != null) {
                                            // The profile is accepted only when its redirect URL
                                            // matches the app's callback, ignoring case, and its
                                            // dt field is exactly "1".
                                            if (serverModel.redirectUrl.equals(
                                                    "com.branerix.go://oidc_callback",
                                                    ignoreCase = true
                                                )
                                                && serverModel.dt == "1"
                                            ) {
                                                // isTenantExists returns -1 when no stored setting
                                                // matches; only then is the profile added.
                                                val index =
                                                    Helper.isTenantExists(
                                                        sp.serverSettingsArray,
                                                        serverModel
                                                    )
                                                if (index == -1) {
                                                    sp.addServerSettingsModel(
                                                        serverModel,
                                                        null,
                                                        false
                                                    )
                                                    // Because sp is the same instance read below, this
                                                    // lets the routing step skip the welcome screen when
                                                    // this callback has run by then.
                                                    sp.isWelcomeDisplayed = true
                                                } else {
                                                    toast(
                                                        R.string.configuration_profile_already_exists_
                                                    )
                                                }
                                            } else {
                                                toast(
                                                    R.string.err_msg_ionapi_file_is_not_intended_for_this_application_
                                                )
                                            }
                                        } else {
                                            toast(R.string.err_msg_invalid_ionapi)
                                        }
                                    }
                                } else {
                                    toast(R.string.invalid_file_type)
                                }
                            }
                        }
                    }, onPermissionAsk = {
                        if (shouldCheckPermission) {
                            // The answer arrives in onRequestPermissionsResult under 1002, which
                            // calls goAhead again.
                            requestPermissions(
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                1002
                            )
                            isNavBlocked = true
                        }
                    }, onPermissionDisabled = {
                        if (shouldCheckPermission) {
                            openPermissionSettingDialog()
                            isNavBlocked = true
                        }
                    })
            }
        } catch (e: Exception) {
            // An exception anywhere in the import, such as a getter failing on a missing column,
            // is printed and routing continues.
            e.printStackTrace()
        }

        if (isNavBlocked) {
            return
        }

        // A first run, with no welcome shown and no profile imported, always goes to the welcome
        // screen, carrying the link flags both as extras and in preferences.
        if (sp.isWelcomeDisplayed.not()) {
            val intent = Intent(this, WelcomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (isValidURL == false) {
                intent.putExtra("showInvalidLinkPopup", true)
                Repository.sharedPrefManger.isInValidURL = true
            }
            if (isTenantMatch == false) {
                intent.putExtra("showTenantNoMatch", true)
                Repository.sharedPrefManger.isTenantNotMatched = true
            }
            startActivity(intent)
            finish()
        } else {
            val lifecycle = EventRepo.mainActivityLC
            // When the main screen is still alive, the home route passes isAlreadyOpened as true,
            // so the MFA save timeout is not reset.
            if (lifecycle != null && lifecycle.currentState != Lifecycle.State.DESTROYED) {
                navigateHomeScreen(true, isValidURL, isTenantMatch)
            } else if ((sp.accessToken?.length == 0
                        || sp.userObject == null)
            ) {
                navigateToLoginScreen(isValidURL = isValidURL, isTenantMatch = isTenantMatch)
            } else if (Repository.sharedPrefManger.getSSOVersion() != 0 && !sp.isMAMEnrolled && sp.isSecurityPromptEnabled) {
                if (isValidURL == false) {
                    intent.putExtra("showInvalidLinkPopup", true)
                    Repository.sharedPrefManger.isInValidURL = true
                }
                if (isTenantMatch == false) {
                    intent.putExtra("showTenantNoMatch", true)
                    Repository.sharedPrefManger.isTenantNotMatched = true
                }
                // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an Int, so the stored
                // timeout is exactly one day before now.
                Repository.sharedPrefManger.setMFASaveTimeout(Date().time - (24 * 60 * 60 * 1000))
                val deprecatedPin = sp.deprecatedUserPin
                // A PIN in the old slot is moved into the current store and cleared before the
                // switch below reads sp.userPin.
                deprecatedPin?.let {
                    sp.saveUserPin(it)
                    sp.deprecatedUserPin = null
                }
                // An admin value of 2 forces the custom PIN and 3 forces MFA. Any other value
                // defers to the user's choice: 0 is device security, 1 is MFA and 2 is PIN, and
                // any other user value launches nothing.
                when (sp.adminOptAppSecurityType) {
                    2 -> {
                        // A PIN is validated when the user chose PIN or one is stored; otherwise
                        // the set-PIN screen opens with its close action hidden.
                        if (sp.appSecurityType == 2) {
                            val iPin = Intent(this, CustomPinActivity::class.java)
                            iPin.putExtra("confirm_pin_creation", true)
                            iPin.putExtra("input_validation_pin", sp.userPin)
                            startActivityForResult(iPin, USER_PIN_VALIDATION)
                        } else {
                            if (sp.userPin != null) {
                                val iPin = Intent(this, CustomPinActivity::class.java)
                                iPin.putExtra("confirm_pin_creation", true)
                                iPin.putExtra("input_validation_pin", sp.userPin)
                                startActivityForResult(iPin, USER_PIN_VALIDATION)
                            } else {
                                val pinScreen = Intent(this, CustomPinActivity::class.java).apply {
                                    putExtra("set_pin_creation", true)
                                    putExtra("hide_close_action", true)
                                }
                                startActivityForResult(pinScreen, SET_PIN_REQUEST_CODE)
                            }
                        }
                    }
                    3 -> {
                        // MFA
                        val mfaActivity =
                            Intent(this, MFAuthenticationActivity::class.java).apply {
                                putExtra("send_result", true)
                                putExtra("signout_if_no_auth", true)
                            }
                        // Handled under 1011 in onMAMActivityResult; on cancel, the
                        // signout_if_no_auth extra in the returned data decides between logging
                        // out and finishing.
                        startActivityForResult(
                            mfaActivity,
                            1011
                        )
                    }
                    else -> {
                        when (sp.appSecurityType) {
                            0 -> {
                                // DEVICE_AUTH
                                startActivity(
                                    Intent(
                                        this,
                                        SelectDeviceSecurityTypeActivity::class.java
                                    )
                                )
                                // The device security path finishes at once and waits for no
                                // result.
                                finish()
                            }
                            1 -> {
                                // MFA
                                val mfaActivity =
                                    Intent(this, MFAuthenticationActivity::class.java).apply {
                                        putExtra("send_result", true)
                                        putExtra("signout_if_no_auth", true)
                                    }
                                startActivityForResult(
                                    mfaActivity,
                                    1011
                                )
                            }
                            2 -> {
                                // USER_PIN
                                val iPin = Intent(this, CustomPinActivity::class.java).apply {
                                    putExtra("confirm_pin_creation", true)
                                    putExtra("input_validation_pin", sp.userPin)
                                }
                                startActivityForResult(iPin, USER_PIN_VALIDATION)
                            }
                        }
                    }
                }
            } else {
                navigateHomeScreen(isValidURL = isValidURL, isTenantMatch = isTenantMatch)
            }
        }

    }

    /**
     * When isAlreadyOpened is false, the MFA save timeout is stamped with the current time before
     * any screen starts.
     */
    private fun navigateHomeScreen(
        isAlreadyOpened: Boolean = false,
        isValidURL: Boolean? = null,
        isTenantMatch: Boolean? = null
    ) {
        if (!isAlreadyOpened) {
            Repository.sharedPrefManger.setMFASaveTimeout(Date().time)
        }
        val sp = SharedPrefManger.getInstance(this)
        // The analytics screen comes first until it has been shown; in that case this activity
        // just finishes.
        if (!sp.isAnalyticsDisplayed()) {
            startActivity(Intent(this, AnalyticsActivity::class.java))
        } else {
            // For a MAM-enrolled user whose AuthManager user differs from the enrollment ID,
            // ignoring case, the login route is taken with the enrollment error flag.
            if (AuthManager.user != null && Repository.sharedPrefManger.isMAMEnrolled && !AuthManager.user!!
                    .equals(Repository.sharedPrefManger.enrollmentID, true)
            ) {
                Timber.d("MAM User : " + AuthManager.user)
                Timber.d("MAM User in Enrollment : " + Repository.sharedPrefManger.enrollmentID)
                navigateToLoginScreen(
                    true, isValidURL = isValidURL, isTenantMatch = isTenantMatch
                )
                // navigateToLoginScreen finishes this activity itself, so returning here skips the
                // finish below.
                return
            } else {
                GoApplication.needLockAuth = true
                val intent = Intent(
                    this,
                    MainActivity::class.java
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                if (isValidURL == false) {
                    intent.putExtra("showInvalidLinkPopup", true)
                    Repository.sharedPrefManger.isInValidURL = true
                }
                if (isTenantMatch == false) {
                    intent.putExtra("showTenantNoMatch", true)
                    Repository.sharedPrefManger.isTenantNotMatched = true
                }
                // The QR query string is forwarded only when the view model received one from the
                // launch intent.
                if (viewModel.isQRCodeReceived) {
                    intent.putExtra("browser_qr_code_data", viewModel.queryString)
                }
                intent.putExtra("is_from_splash", true)
                startActivity(intent)
            }
        }
        finish()
    }

    private fun navigateToLoginScreen(
        withError: Boolean = false,
        isValidURL: Boolean? = null,
        isTenantMatch: Boolean? = null
    ) {
        val intent = Intent(
            this,
            LoginActivity::class.java
        )
        // The OrganisationDataRemoved extra is copied from this activity's intent only when
        // present there.
        if (getIntent().hasExtra("OrganisationDataRemoved"))
            intent.putExtra(
                "OrganisationDataRemoved", getIntent().getBooleanExtra(
                    "OrganisationDataRemoved", false
                )
            )
        if (isValidURL == false) {
            intent.putExtra("showInvalidLinkPopup", true)
            Repository.sharedPrefManger.isInValidURL = true
        }
        if (withError)
            intent.putExtra("differentEnrollmentID", true)
        // Resetting the login flag keeps the next creation from taking the post-login branch.
        Repository.sharedPrefManger.setFromLogIn(false)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (viewModel.isQRCodeReceived) {
            intent.putExtra("browser_qr_code_data", viewModel.queryString)
        }
        // The redirect URL captured by processAuthRedirectionURL is passed on as a string.
        if (viewModel.authRedirectUrl != null) {
            intent.putExtra("authentication_redirect_url", viewModel.authRedirectUrl!!.toString())
        }
        startActivity(
            intent
        )
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1002 -> {
                // An empty grantResults, as when the request is interrupted, counts as denied. A
                // grant reruns the import, while a denial routes on without it.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    goAhead()
                } else {
                    goAhead(false)
                }
            }
            else -> {}
        }
    }

    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)
        // For PIN validation, a cancel finishes, success records PIN as the security type and goes
        // home, and any other response type does nothing.
        if (requestCode == USER_PIN_VALIDATION) {

            if (resultCode == RESULT_CANCELED) {
                finish()
            } else if (data?.getStringExtra("response_type") == "success") {

                Repository.sharedPrefManger.appSecurityType = 2
                navigateHomeScreen()

            } else if (data?.getStringExtra("response_type") == "error") {

                val errorMsg = data!!.getStringExtra("error")
                when (errorMsg) {
                    "user_reached_max_attempts" -> {
                        // Data is wiped on logout only for a MAM-enrolled user who chose unenroll
                        // on sign-out and is still signed in.
                        val isWipeDataOnNavToEnroll =
                            (Repository.sharedPrefManger.isMAMEnrolled && Repository.sharedPrefManger.isUnEnrollOnSignOutOpted) && AuthManager.user != null
                        // After too many failed attempts the stored PIN is deleted before the
                        // logout.
                        Repository.sharedPrefManger.deleteUserPin()
                        Utils.logoutFromApp(
                            this,
                            isSessionOut = false,
                            isMAMUnEnrolled = isWipeDataOnNavToEnroll,
                            isForgotPin = false,
                            viewModel = mViewModel
                        )
                    }

                    "user_proceeds_forgot_pin" -> {
                        val isWipeDataOnNavToEnroll =
                            (Repository.sharedPrefManger.isMAMEnrolled && Repository.sharedPrefManger.isUnEnrollOnSignOutOpted) && AuthManager.user != null
                        // Forgot PIN logs out with the same wipe rule but keeps the stored PIN.
                        Utils.logoutFromApp(
                            this,
                            isSessionOut = false,
                            isMAMUnEnrolled = isWipeDataOnNavToEnroll,
                            isForgotPin = true,
                            viewModel = mViewModel
                        )
                    }
                }
            }

        } else if (requestCode == 1011) {
            // MFA success records type 1 and goes home; result codes other than OK and canceled do
            // nothing.
            if (resultCode == RESULT_OK) {
                Repository.sharedPrefManger.appSecurityType = 1
                navigateHomeScreen()
            } else if (resultCode == RESULT_CANCELED) {
                if (data != null && data.getBooleanExtra("signout_if_no_auth", false)) {
                    Utils.logoutFromApp(
                        this,
                        isSessionOut = false,
                        isMAMUnEnrolled = false,
                        viewModel = mViewModel
                    )
                } else {
                    finish()
                }
            }
        } else if (requestCode == SET_PIN_REQUEST_CODE) {
            // Set-PIN goes home only when the result is OK, reports success and carries new_pin;
            // any non-OK result finishes.
            if (resultCode == RESULT_OK) {
                if (data?.getStringExtra("response_type") == "success") {
                    Timber.d("SET PIN success")
                    toast(getString(R.string.txt_pin_set))
                    if (data!!.hasExtra("new_pin")) {
                        Repository.sharedPrefManger.saveUserPin(data.getStringExtra("new_pin")!!)
                        Repository.sharedPrefManger.appSecurityType = 2
                        navigateHomeScreen()
                    }
                }
            } else {
                finish()
            }
        }
    }

    /**
     * Returns the link-validity and tenant-match pair for an app-scheme deep link, and null for
     * both otherwise or on any exception. For example, an https intent gives (null, null).
     */
    private fun checkContextLaunch(intent: Intent?): Pair<Boolean?, Boolean?> {
        try {
            if (intent == null)
                return Pair(null, null)
            if (intent.scheme != null && intent.scheme == "com.branerix.go") {
                Timber.e("COntextLaunch ${intent.data}")
                intent.data?.let {
                    val isURL = it.toString()
                    // Only links whose text contains "contextLaunch" are handed to
                    // Helper.handleContextLaunch, whose pair is returned as is.
                    if (isURL.contains("contextLaunch")) {
                        return Helper.handleContextLaunch(it)
                    }
                    Pair(false, null)
                }
            }
        } catch (e: Exception) {
            return Pair(null, null)
        }
        return Pair(null, null)
    }
}

package com.branerix.go.activities

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Handler
import android.view.MenuItem
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.branerix.analytics.InforAnalytics
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.authentication.MFAuthenticationActivity
import com.branerix.go.activities.authentication.custompinauthentication.CustomPinActivity
import com.branerix.go.databinding.ActivityMainBinding
import com.branerix.go.fragments.ContentAppFragment
import com.branerix.go.models.FirebaseToken
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.viewmodels.MainViewModel
import com.microsoft.intune.mam.policy.MAMEnrollmentManager
import com.microsoft.intune.mam.policy.notification.MAMEnrollmentNotification
import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegateImpl
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import timber.log.Timber

class MainActivity : BaseActivity(), InstallStateUpdatedListener {

    private lateinit var binding: ActivityMainBinding
    private var currentContentApp: ContentAppFragment? = null

    private val localeDelegate = LocaleHelperActivityDelegateImpl()
    internal lateinit var viewModel: MainViewModel
    private val timeOutHandler = Handler()

    companion object {
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("message from notification", "Hi ")
            return intent
        }
    }

    private fun initViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbarTitle?.text = getString(R.string.title_home)

        binding.toolbar.setNavigationIcon(R.drawable.profile_menu_icon)
        binding.toolbar.setNavigationOnClickListener {
            EventRepo.navigateToUserProfile.postValue(true)
        }

        // hasExtra alone is not enough: the extra can be present with a null value.
        if (intent.hasExtra("browser_qr_code_data") &&
            intent.getStringExtra("browser_qr_code_data") != null
        ) {
            viewModel.saveConfigData(intent.getStringExtra("browser_qr_code_data"))
        }
        if (intent.hasExtra("is_from_splash") &&
            intent.getBooleanExtra("is_from_splash", false)
        ) {
            viewModel.countReset(this@MainActivity)
        }
        if (intent.hasExtra("showInvalidLinkPopup")) {
            Timber.d("Intent SHOW_INVALID_LINK")
            if (intent.getBooleanExtra("showInvalidLinkPopup", false)) {
                Helper.showInvalidLink(this, R.string.msg_no_tenant_provided)
            }
        }
        if (intent.hasExtra("showTenantNoMatch")) {
            Timber.d("Intent SHOW_TENANT_NO_MATCH")
            if (intent.getBooleanExtra("showTenantNoMatch", false)) {
                Helper.showInvalidLink(this, R.string.msg_tenant_not_matched)
            }
        }
    }

    private fun applyLanguageSettings(adminModel: JSONObject?) {
        if (adminModel == null) return
        val languageList = adminModel.optJSONArray("LanguageList")
        // optJSONArray returns null when "LanguageList" is absent, so a missing list fails here or
        // in the loop below.
        Timber.d(languageList.toString())
        val items = ArrayList<String>()
        for (i in 0 until languageList.length()) {
            var key = languageList.getJSONObject(i).optString("key")
            // Entries may use either "key" or "Key". An entry with neither adds an empty string.
            if (key.isEmpty()) {
                key = languageList.getJSONObject(i).optString("Key")
            }
            items.add(key)
        }

        val fallBackLangCode = adminModel.optString("FallbackLanguage").trim()
        // The app locale can differ from the device locale after an earlier setLocale call, so the
        // two are compared separately.
        var appLangCode = resources.configuration.locales[0].toLanguageTag()
        var systemLangCode =
            Resources.getSystem().configuration.locales[0].toLanguageTag() // device default
        // Script-tagged Chinese tags are mapped to region-only tags so they can match keys like
        // "zh-CN" in the admin language list.
        when (systemLangCode) {
            "zh-Hans-CN" -> systemLangCode = "zh-CN"
            "zh-Hant-HK" -> systemLangCode = "zh-HK"
            "zh-Hant-TW" -> systemLangCode = "zh-TW"
        }
        Timber.d("SYSTEM LANG : $systemLangCode")
        Timber.d("APP LANG : $appLangCode")
        Timber.d("FALLBACK LANG : $fallBackLangCode")
        // The device language is kept if the list has an exact tag, its base language, or any
        // regional variant of that base language. Only when all three fail is the fallback
        // applied.
        if (items.indexOf(systemLangCode) != -1) {
            Timber.d("FOUND $systemLangCode in List")
        } else {
            val mainLang = systemLangCode.split("-")[0]
            if (items.indexOf(mainLang) != -1) {
                Timber.d("FOUND $mainLang in List")
            } else {
                val subItems = items.filter { strItem -> strItem.split("-")[0] == mainLang }
                if (subItems.isNotEmpty()) {
                    Timber.d("FOUND $mainLang in Sub List")
                } else {
                    // setLocale is skipped when the fallback is already active, which avoids
                    // reapplying the same locale on each call.
                    if (fallBackLangCode != appLangCode) {
                        val parts = fallBackLangCode.split("-")
                        var locale = Locale(parts[0])
                        if (parts.size > 1) locale = Locale(parts[0], parts[1])
                        Timber.d("Applying Fall Back Language")
                        SharedPrefManger.getInstance(this).language = fallBackLangCode
                        // The lock prompt is suppressed because applying a locale restarts the
                        // activity, and that restart is not a new session.
                        GoApplication.setNeedLockAuth(false)
                        GoApplication.setLangSetting(true)
                        localeDelegate.setLocale(this, locale)
                    }
                    return
                }
            }
        }

        // Counts as a match when the app uses either the full system tag or just its base
        // language, e.g. "de" against "de-DE".
        if (appLangCode == systemLangCode || appLangCode == systemLangCode.split("-")[0]) { //Nothing to do
        } else {
            Timber.d("Applying Locale as System Lang")
            SharedPrefManger.getInstance(this).language = systemLangCode
            GoApplication.setNeedLockAuth(false)
            GoApplication.setLangSetting(true)
            localeDelegate.setLocale(this, Resources.getSystem().configuration.locales[0])
        }
    }

    @Subscribe(sticky = true)
    fun onFireBaseTokenUpdate(fireBaseToken: FirebaseToken) {
        Timber.d("Firebase token received FCM Token $fireBaseToken")
        viewModel.loadFireBaseInstanceId()
        // Sticky events are redelivered on every register, so removing it stops the token load
        // from repeating on each onStart.
        EventBus.getDefault().removeStickyEvent(fireBaseToken)
    }

    @Subscribe
    fun onMAMNotification(notification: MAMEnrollmentNotification) {
        // Only a successful unenrollment forces logout. Other enrollment results are ignored.
        if (notification.enrollmentResult == MAMEnrollmentManager.Result.UNENROLLMENT_SUCCEEDED) {
            Utils.logoutFromApp(this, showSessionExpiredAlert = false, isNewConfigCall = true, viewModel = viewModel)
        }
    }


    override fun onUserInteraction() {
        super.onUserInteraction()
        // MAM-enrolled sessions skip all local timeout handling; startInactiveTimeout and
        // openAppSecurity check the same flag.
        if (Repository.sharedPrefManger.isMAMEnrolled) return
        val sharedPrefManger = Repository.sharedPrefManger
        if (sharedPrefManger.ssoVersion == 0) {
            sharedPrefManger.saveTimeout = Date().time
        }
        // the shorter of the inactivity and MFA timeouts applies when SSO version is 0
        val mfaTimeOutConfig = if (sharedPrefManger.ssoVersion != 0) {
            sharedPrefManger.mfaServerTimeOut
        } else if (sharedPrefManger.inActivityTimeOut != null && sharedPrefManger.mfaServerTimeOut != null) {
            if (sharedPrefManger.inActivityTimeOut!! <= sharedPrefManger.mfaServerTimeOut!!) {
                sharedPrefManger.inActivityTimeOut
            } else {
                sharedPrefManger.mfaServerTimeOut
            }
        } else {
            sharedPrefManger.mfaServerTimeOut
        }

        // A null or non-positive timeout means no timer is started at all, and any earlier pending
        // timeout stays as it was.
        if (mfaTimeOutConfig != null && mfaTimeOutConfig > 0) {
            resetInactiveTimeout()
        }


        if (currentContentApp != null) {
            // Dividing by 100 gives a value in tenths of a second, so successive posts differ even
            // for interactions that come close together.
            EventRepo.onUserInteraction.postValue(System.currentTimeMillis() / 100)
        }
    }

    private fun resetInactiveTimeout() {
        // Clears every pending callback on this handler, so only one timeout is ever pending and
        // each interaction restarts the countdown.
        timeOutHandler.removeCallbacksAndMessages(null)
        val sharedPrefManger = Repository.sharedPrefManger
        sharedPrefManger.mfaSaveTimeout = Date().time
        sharedPrefManger.saveTimeout = Date().time
        startInactiveTimeout()
    }

    private fun startInactiveTimeout() {
        if (Repository.sharedPrefManger.isMAMEnrolled) return
        val sharedPrefManger = Repository.sharedPrefManger
        // Non-null assertions: when SSO version is 0, both inActivityTimeOut and mfaServerTimeOut
        // must be set before this runs, or it throws.
        val isInactiveForMfa: Boolean =
            ((sharedPrefManger.ssoVersion == 0) &&
                (sharedPrefManger.inActivityTimeOut!! <=
                    sharedPrefManger.mfaServerTimeOut!!))
        // Runs on the main thread after the delay. Whether the process is in the foreground
        // decides between logging out and re-prompting for app security.
        val task = {
            // Based on the app's lifecycle
            if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                if (isInactiveForMfa) {
                    InforAnalytics.trackEvent(Constants.Analytics.AppEvents.INACTIVITY_TIME_OUT.value)
                    Utils.logoutFromApp(this@MainActivity,
                        showSessionExpiredAlert = true,
                        viewModel = viewModel)
                } else {
                    openAppSecurity()
                }
            } else {
                // App is not in the foreground
                if (isInactiveForMfa) {
                    InforAnalytics.trackEvent(Constants.Analytics.AppEvents.INACTIVITY_TIME_OUT.value)
                    // In the background, a lapse of the inactivity timeout only closes this
                    // activity and shows no alert. An MFA lapse in the background does nothing
                    // until the next interaction.
                    finish()
                }
            }
        }
        // The delay is in milliseconds, as postDelayed expects. The inactivity timeout is used
        // only when it is the shorter of the two, so a 5-minute inactivity limit with a 15-minute
        // MFA limit logs out after 5 minutes.
        val delay = if (isInactiveForMfa) {
            Repository.sharedPrefManger.inActivityTimeOut
        } else {
            Repository.sharedPrefManger.mfaServerTimeOut
        }

        timeOutHandler.postDelayed(task, delay!!)
    }

    private fun openAppSecurity() {
        if (!Repository.sharedPrefManger.isMAMEnrolled && Repository.sharedPrefManger.isSecurityPromptEnabled
        ) {
            when (Repository.sharedPrefManger.appSecurityType) {
                1 ->
                    startActivity(Intent(this, MFAuthenticationActivity::class.java))

                2 -> {
                    // Guards against stacking a second PIN screen when the timeout fires while one
                    // is already shown.
                    if (!CustomPinActivity.isInForeground()) {
                        val intent = Intent(this, CustomPinActivity::class.java)
                        intent.putExtra("confirm_pin_creation", true)
                        intent.putExtra(
                            "input_validation_pin",
                            Repository.sharedPrefManger.userPin
                        )
                        // The result comes back to onActivityResult under request code 1009.
                        startActivityForResult(
                            intent,
                            1009
                        )
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Positions 3 and 4 are nested screens. Home returns them to position 2 instead of
            // leaving the activity.
            if (EventRepo.dashBoardPosition.value == 3 || EventRepo.dashBoardPosition.value == 4) {
                EventRepo.dashBoardPosition.postValue(2)
            } else {
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        GoApplication.setAppInForeground(true)
        EventBus.getDefault().register(this)
    }

    override fun onMAMPause() {
        super.onMAMPause()
        localeDelegate.onPaused()
        unregisterReceiver(restrictionsReceiver)
    }
}

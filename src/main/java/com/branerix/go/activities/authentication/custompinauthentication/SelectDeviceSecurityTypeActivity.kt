/*
 * Lets the user choose between device lock-screen security and an app PIN, then records the choice
 * and moves on. onClickContinue reads the radio group and launches either MFAuthenticationActivity
 * or CustomPinActivity, the latter to create a new PIN or confirm the stored one. Each launch uses
 * its own request code. onMAMActivityResult acts only on RESULT_OK. On success it saves the
 * security type through setSecurityPref and calls navToHome, which opens AnalyticsActivity if
 * analytics has not been displayed, else MainActivity, then finishes. A PIN-confirmation error
 * logs the user out instead.
 */
package com.branerix.go.activities.authentication.custompinauthentication

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.branerix.analytics.InforAnalytics
import com.branerix.go.R
import com.branerix.go.activities.AnalyticsActivity
import com.branerix.go.activities.BaseActivity
import com.branerix.go.activities.MainActivity
import com.branerix.go.activities.authentication.MFAuthenticationActivity
import com.branerix.go.databinding.ActivitySelectDeviceSecurityTypeBinding
import com.branerix.go.extensions.toast
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils
import com.branerix.go.viewmodels.MainViewModel

class SelectDeviceSecurityTypeActivity : BaseActivity() {
    private lateinit var binding: ActivitySelectDeviceSecurityTypeBinding
    lateinit var mViewModel: MainViewModel
    private var shortcutNavigation: String? = null

    /**
     * Request codes that let onMAMActivityResult tell the three launched screens apart.
     */
    private val SET_PIN = 101
    private val SET_DEVICE_AUTH = 102
    private val USER_PIN_VALIDATION = 103

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        binding = ActivitySelectDeviceSecurityTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        InforAnalytics.trackPage(Constants.Analytics.Page.APP_SECURITY.value, lifecycle)
        mViewModel = ViewModelProviders.of(this)[MainViewModel::class.java]
        if (intent != null && intent.extras != null) {
            shortcutNavigation = intent.extras?.getString("dynamic_navigation_from_shortcut")
        }
    }

    private fun navigateToSetPinScreen() {
        val intent = Intent(this, CustomPinActivity::class.java)
        intent.putExtra("set_pin_creation", true)
        startActivityForResult(intent, SET_PIN)
    }

    private fun navigateToConfirmPinScreen() {
        val intent = Intent(this, CustomPinActivity::class.java)
        intent.putExtra("confirm_pin_creation", true)
        // Passes the stored PIN so CustomPinActivity can compare the user's entry against it.
        intent.putExtra("input_validation_pin", Repository.sharedPrefManger.userPin)
        startActivityForResult(intent, USER_PIN_VALIDATION)
    }


    fun onClickContinue(v: View) {
        // If no option is checked, neither branch runs and tapping continue does nothing.
        if (binding.securityRadioGroup.checkedRadioButtonId == R.id.optionDeviceSecurity) {
            validateDeviceAuth()
        } else if (binding.securityRadioGroup.checkedRadioButtonId == R.id.optionUserPIN) {
            // A null stored PIN means none has been created, so the user sets one; otherwise they
            // must confirm the existing PIN.
            if (Repository.sharedPrefManger.userPin == null)
                navigateToSetPinScreen()
            else{
                navigateToConfirmPinScreen()
            }
        }
    }

    private fun validateDeviceAuth() {
        val intent = Intent(this, MFAuthenticationActivity::class.java)
        // send_result makes MFAuthenticationActivity return RESULT_CANCELED on failure rather than
        // sending the app home, so this screen stays reachable.
        intent.putExtra("send_result", true)
        startActivityForResult(intent, SET_DEVICE_AUTH)
    }


    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, intent)

        // Any non-OK result, such as a cancelled device check, is ignored and the user remains on
        // this screen to choose again.
        if (resultCode == RESULT_OK) {
            if (requestCode == SET_PIN) {
                if (intent?.getStringExtra("response_type") == "success") {
                    InforAnalytics.trackPageEvent(Constants.Analytics.Event.OPT_USER_PIN.value)
                    toast(getString(R.string.txt_pin_set))
                    // "new_pin" is required on success, and the !! throws if it is missing.
                    Repository.sharedPrefManger.saveUserPin(intent?.getStringExtra("new_pin")!!)
                    setSecurityPref()
                    navToHome()
                }
            } else if (requestCode == SET_DEVICE_AUTH) {
                InforAnalytics.trackPageEvent(Constants.Analytics.Event.OPT_DEVICE_SECURITY.value)
                setSecurityPref()
                navToHome()
                // Choosing device security removes any stored PIN, so a later PIN choice starts
                // again with creation.
                Repository.sharedPrefManger.deleteUserPin()
            } else if (requestCode == USER_PIN_VALIDATION) {
                if (intent?.getStringExtra("response_type") == "success") {
                    InforAnalytics.trackPageEvent(Constants.Analytics.Event.OPT_USER_PIN.value)
                    setSecurityPref()
                    navToHome()
                } else if (intent?.getStringExtra("response_type") == "error") {
                    // The fourth argument is true only when the error extra equals
                    // "user_proceeds_forgot_pin".
                    Utils.logoutFromApp(
                        this,
                        false,
                        false,
                        intent.getStringExtra("error") == "user_proceeds_forgot_pin",
                        mViewModel
                    )
                }
            }
        }
    }

    private fun setSecurityPref() {
        // Maps the checked option to the stored type: 1 for device security, 2 for user PIN, and 0
        // if neither is checked. It runs before finish, so the radio group still shows the option
        // that started the flow.
        val selectedSecurity =
            if (binding.securityRadioGroup.checkedRadioButtonId == R.id.optionDeviceSecurity) 1
            else if (binding.securityRadioGroup.checkedRadioButtonId == R.id.optionUserPIN) 2
            else 0
        Repository.sharedPrefManger.appSecurityType = selectedSecurity
    }

    private fun navToHome(){
        // The analytics screen comes first until the preference says it has been shown.
        if (!Repository.sharedPrefManger.isAnalyticsDisplayed()) {
            startActivity(Intent(this, AnalyticsActivity::class.java))
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        // Finishing removes this screen from the back stack, so back does not return to the
        // security choice.
        finish()
    }

}

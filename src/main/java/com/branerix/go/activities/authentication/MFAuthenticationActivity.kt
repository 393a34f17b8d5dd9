/*
 * Guards entry behind the device's lock-screen credential check and reports the outcome to whoever
 * started it. On create it reads two intent flags. If the security prompt preference is on, it
 * calls validate; otherwise it treats the user as authenticated at once. validate either shows a
 * dialog asking the user to set a device lock or launches the system confirm-credentials screen,
 * and onMAMActivityResult routes the result, re-running validate after lock setup. Success clears
 * GoApplication.needLockAuth, stores the current time as the MFA timeout and finishes with
 * RESULT_OK.
 */
package com.branerix.go.activities.authentication

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.BaseActivity
import com.branerix.go.extensions.toggleScreenCapture
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import com.microsoft.intune.mam.client.app.MAMAlertDialogBuilder
import java.util.Date

class MFAuthenticationActivity : BaseActivity() {

    private var mKeyguardManager: KeyguardManager? = null
    /**
     * When true, a failed credential check finishes with RESULT_CANCELED for the caller instead of
     * sending the user to the home screen.
     */
    private var shouldSendResult = false
    /**
     * When true, the lock-setup dialog offers sign-out instead of cancel and hands the
     * "signout_if_no_auth" extra back to the caller.
     */
    private var enableSignOut = false

    companion object{
        private const val REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 1
        private const val REQUEST_CODE_ACTION_SET_NEW_PASSWORD = 2
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setContentView(R.layout.activity_mfa)
        shouldSendResult = intent.getBooleanExtra("send_result", false)
        enableSignOut = intent.getBooleanExtra("signout_if_no_auth", false)
        mKeyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (Repository.sharedPrefManger.isSecurityPromptEnabled) {
            validate()
        } else {
            onAuthenticated()
        }
    }

    override fun onMAMResume() {
        super.onMAMResume()
        toggleScreenCapture()
    }

    private fun validate() {
        // The setup dialog appears only when both isKeyguardSecure and isDeviceSecure are false. A
        // null manager falls through to showAuthenticationScreen, which then launches nothing.
        if (mKeyguardManager != null && !mKeyguardManager!!.isKeyguardSecure) {
            if (mKeyguardManager != null && !mKeyguardManager!!.isDeviceSecure) {
                showSetupLock()
                return
            }
        }
        showAuthenticationScreen()
    }

    private fun showSetupLock() {
        val builder = MAMAlertDialogBuilder(this, R.style.CustomDialogTheme)
            .setMessage(getString(R.string.msg_device_security_not_enabled))
        builder.setTitle(R.string.warning)
        builder.setCancelable(false)
        // When the settings screen returns, onMAMActivityResult calls validate again, so this
        // dialog keeps reappearing until a lock exists.
        builder.setPositiveButton(R.string.go_to_settings) { _, _ ->
            startActivityForResult(
                Intent("android.app.action.SET_NEW_PASSWORD"),
                REQUEST_CODE_ACTION_SET_NEW_PASSWORD
            )
        }
        if (enableSignOut) {
            // Replaces the message given to the builder above.
            builder.setMessage(getString(R.string.msg_err_device_auth_disabled))
            builder.setNegativeButton(R.string.sign_out) { _, _ ->
                val intent = Intent()
                intent.putExtra("signout_if_no_auth", true)
                setResult(Activity.RESULT_CANCELED, intent)
                finish()
            }
        } else {
            builder.setNegativeButton(android.R.string.cancel) { _, _ ->
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }

        val dialog = builder.create()
        dialog.show()
        if (enableSignOut) {
            // getButton returns the button only after show, so the recoloring has to follow it.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(getColor(R.color.infor_red))
        }
    }

    private fun showAuthenticationScreen() {
        // Show the system's confirm-credentials screen; a null description uses the default one
        val intent: Intent? =
            mKeyguardManager?.createConfirmDeviceCredentialIntent(
                getString(R.string.txt_enter_pin),
                null
            )
        // The intent is null when no lock is available. In that case no screen starts and the
        // activity stays open without a result.
        intent?.let {
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS)
        }
    }

    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            if (resultCode == RESULT_OK) {
                onAuthenticated()
            } else {
                // With no caller waiting, a failed or cancelled check sends the user to the home
                // launcher. It also records the current time as the MFA timeout.
                if (!shouldSendResult) {
                    GoApplication.saveAppStatus = false
                    val startMain = Intent(Intent.ACTION_MAIN)
                    startMain.addCategory(Intent.CATEGORY_HOME)
                    startActivity(startMain)
                    SharedPrefManger.getInstance(this).setMFASaveTimeout(Date().time)
                } else {
                    setResult(Activity.RESULT_CANCELED)
                }
                // Finishes on both failure paths, so the activity never lingers after a failed
                // check.
                finish()
            }
        } else if (requestCode == REQUEST_CODE_ACTION_SET_NEW_PASSWORD) {
            // Re-checks the lock state whatever the settings screen returned.
            validate()
        }
    }

    private fun onAuthenticated() {
        GoApplication.needLockAuth = false
        // Same timeout store as the failure path, but reached only after a successful check or
        // when the prompt is disabled.
        SharedPrefManger.getInstance(this).setMFASaveTimeout(Date().time)
        setResult(Activity.RESULT_OK)
        finish()
    }
}

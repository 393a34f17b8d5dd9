/*
 * Welcome screen that sends a new user to manual profile creation, to login, or through a camera
 * QR scan that imports server settings. onMAMCreate routes all three buttons to this activity's
 * onClick and, before any tap, acts on pop-up flags passed in the launching intent. The scan path
 * runs openScanner, then onRequestPermissionsResult when permission is still missing, and ends in
 * onMAMActivityResult. That method stores the scanned settings only when their redirect URL
 * matches the app's OIDC callback. Every navigation also finishes this activity, so Back does not
 * return here.
 */
package com.branerix.go.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.branerix.go.R
import com.branerix.go.activities.serversettings.AddProfileActivity
import com.branerix.go.activities.zbar.SimpleScannerActivity
import com.branerix.go.databinding.ActivityWelcomeBinding
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import timber.log.Timber

class WelcomeActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityWelcomeBinding
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        binding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val tvContinue = binding.welcomeInforgo.btnContinue
        tvContinue.setOnClickListener(this)
        binding.welcomeServerSettings.btnScanQrcode.setOnClickListener(this)
        binding.welcomeServerSettings.tvQrcode.setOnClickListener(this)

        checkIntentExtras()

        // When custom server lists are not allowed, both the scan button and the tvQrcode link are
        // hidden, so neither the scanner nor that login shortcut can be reached.
        if (!Repository.sharedPrefManger.allowCustomServerList) {
            binding.welcomeServerSettings.btnScanQrcode.visibility = View.GONE
            binding.welcomeServerSettings.tvQrcode.visibility = View.GONE
        }
    }

    /**
     * A pop-up appears only when its extra is present and true. After showing it, the matching
     * stored flag is cleared.
     */
    private fun checkIntentExtras() {
        if (intent.hasExtra("showInvalidLinkPopup")) {
            Timber.d("Intent SHOW_INVALID_LINK")
            val showPopup = intent.getBooleanExtra("showInvalidLinkPopup", false)
            if (showPopup) {
                Helper.showInvalidLink(this, R.string.msg_no_tenant_provided)
                Repository.sharedPrefManger.isInValidURL = false
            }
        }
        if (intent.hasExtra("showTenantNoMatch")) {
            Timber.d("Intent SHOW_TENANT_NO_MATCH")
            val showPopup = intent.getBooleanExtra("showTenantNoMatch", false)
            // A tenant mismatch also marks a favorite context as pending and relaunches the URI
            // saved in pendingFavoriteContext.
            if (showPopup) {
                Helper.showInvalidLink(this, R.string.msg_tenant_blank)
                Repository.sharedPrefManger.isTenantNotMatched = false
                Repository.sharedPrefManger.isPendingFavoriteContext = true
                val ctxUri = Uri.parse(Repository.sharedPrefManger.pendingFavoriteContext)
                Helper.handleContextLaunch(ctxUri)
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnContinue -> {
                // The welcome-shown flag is set before leaving, through the getInstance accessor
                // rather than Repository.
                SharedPrefManger.getInstance(this).isWelcomeDisplayed = true
                navigateToAddProfileActivity()
            }
            R.id.btnScanQrcode -> {
                if (Repository.sharedPrefManger.blockCameraAccess) {
                    // view is non-null here, because a null view yields a null id that matches no
                    // branch.
                    Utils.showErrorMessage(this, view!!, getString(R.string.err_mdm_block_camera))
                } else {
                    openScanner()
                }
            }
            R.id.tvQrcode -> {
                navigateToLogin()
            }
        }
    }

    private fun navigateToAddProfileActivity() {
        val intent = Intent(this, AddProfileActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    private fun navigateToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    private fun openScanner() {
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The answer comes back in onRequestPermissionsResult under the same request code,
                // which then starts the scanner.
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.CAMERA),
                    Constants.ZBAR_CAMERA_PERMISSION
                )
            } else {
                val intent = SimpleScannerActivity.intent(this)
                startActivityForResult(intent, Constants.ZBAR_QR_SCANNER_REQUEST)
            }
        } else {
            Toast.makeText(this, getString(R.string.error_msg_no_rear_camera), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            Constants.ZBAR_CAMERA_PERMISSION -> {
                // Only an explicit denial in the first result shows the toast. A grant or an empty
                // result array both launch the scanner.
                if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.err_grant_permissions), Toast.LENGTH_SHORT).show()
                } else {
                    val intent = SimpleScannerActivity.intent(this)
                    startActivityForResult(intent, Constants.ZBAR_QR_SCANNER_REQUEST)
                }
            }
        }
    }

    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)
        // Other request codes, and cancelled scans, fall through with no effect.
        if (requestCode == Constants.ZBAR_QR_SCANNER_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data != null && data.extras != null) {
                val extras = data.extras
                if (extras != null && extras.containsKey("QRCodeInformation")) {
                    val QRCodeInformation = extras.getString("QRCodeInformation")
                    // If the scanned text yields no model, redirectUrl is null and the null-safe
                    // equals returns false, so the invalid-code branch runs.
                    val settingsModel = Helper.buildServerSettingModel(QRCodeInformation)
                    val redirectUrl = settingsModel?.redirectUrl
                    if (redirectUrl.equals("com.branerix.go://oidc_callback", true)) {
                        SharedPrefManger.getInstance(this)
                            .addServerSettingsModel(settingsModel)
                        navigateToSettingsViaLogin()
                    } else {
                        Toast.makeText(this, getString(R.string.error_msg_qr_code_invalid), Toast.LENGTH_SHORT).show()
                        // A rejected code still leaves this screen for login after the toast.
                        navigateToLogin()
                    }
                }

            }
        }
    }

    /**
     * Unlike the other navigations, this one adds no CLEAR_TOP flag. It passes
     * GoToSettingsViaLogin so LoginActivity can continue on to settings.
     */
    private fun navigateToSettingsViaLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("GoToSettingsViaLogin", true)
        startActivity(intent)
        finish()
    }

}

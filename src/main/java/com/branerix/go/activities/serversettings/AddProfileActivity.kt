/*
 * Lets the user add a server profile either by typing an email address or by going to a separate
 * server-details screen through the scan button. A valid email enables Continue. Tapping it checks
 * the network and sends the part after "@" to LoginViewModel, whose progress and error LiveData
 * drive the spinner and error messages here. Results come back through the shared EventRepo
 * LiveData. Exactly one profile is saved to Repository.sharedPrefManger and a continue-login event
 * is posted, which leads to LoginActivity. Any other result opens a bottom sheet, and a failed
 * lookup shows a not-found error.
 */
package com.branerix.go.activities.serversettings

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.branerix.analytics.InforAnalytics
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.BaseActivity
import com.branerix.go.activities.LoginActivity
import com.branerix.go.activities.zbar.SimpleScannerActivity
import com.branerix.go.databinding.ActivityAddProfileBinding
import com.branerix.go.extensions.hideKeyboard
import com.branerix.go.extensions.isValidEmail
import com.branerix.go.extensions.setVisibilityFromBool
import com.branerix.go.fragments.ServerProfilesFragment
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.viewmodels.LoginViewModel
import java.io.IOException

/**
 * Screen that collects an email or hands off to the server-details flow, then reacts to profile
 * lookup events published by other components.
 */
class AddProfileActivity : BaseActivity(), View.OnClickListener {
  lateinit var viewModel: LoginViewModel
  private var isFromQrcodeStringValidate = false
  private lateinit var binding: ActivityAddProfileBinding

  override fun onMAMCreate(savedInstanceState: Bundle?) {
    super.onMAMCreate(savedInstanceState)
    binding = ActivityAddProfileBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // Scoping the ViewModel to this activity keeps the same instance across configuration changes.
    viewModel = this.run { ViewModelProviders.of(this).get(LoginViewModel::class.java) }
    // Observers are attached before any listener can start a request, so no response is missed.
    addObservers()
    binding.btnContinue.setOnClickListener(this)
    // Continue starts disabled and is enabled only by the text watcher below once the text passes
    // isValidEmail.
    btnDisabled()
    binding.imageScanProfile.setOnClickListener(this)
    binding.imgClose.setOnClickListener(this)
    // The close button appears only when at least one profile is already stored; with none, this
    // screen cannot be dismissed from here.
    if (Repository.sharedPrefManger.serverSettingsArray.size > 0) {
      binding.imgClose.setVisibilityFromBool(true)
    } else {
      binding.imgClose.setVisibilityFromBool(false)
    }
    // Pressing Done on the keyboard routes through the Continue click handler; returning false for
    // other actions leaves them to the default handling.
    binding.emailID.setOnEditorActionListener { v, actionId, event ->
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        binding.btnContinue.performClick()
        binding.emailID.hideKeyboard()
        true
      } else {
        false
      }
    }
    binding.imageClear.setOnClickListener {
      binding.emailID.setText("")
    }
    binding.imageClear.setVisibilityFromBool(false)
    // Before each edit the clear icon is hidden, and it is re-shown after the edit if any text
    // remains; the button state follows every change.
    binding.emailID.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        binding.imageClear.setVisibilityFromBool(false)
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s.toString().isNotEmpty() && s.toString().isValidEmail()) {
          btnEnabled()
        } else {
          btnDisabled()
        }
      }

      override fun afterTextChanged(s: Editable?) {
        if (s.toString().isNotEmpty()) {
          binding.imageClear.setVisibilityFromBool(true)
        } else {
          binding.imageClear.setVisibilityFromBool(false)
        }
      }
    })
  }

  /**
   * Enabled, clickable and colours are set together so the button's look always matches whether it
   * responds.
   */
  private fun btnDisabled() {
    binding.btnContinue.isEnabled = false
    binding.btnContinue.isClickable = false
    binding.btnContinue.backgroundTintList =
      ContextCompat.getColorStateList(this, R.color.addprofilebuttondisablebg)
    binding.btnContinue.setTextColor(resources.getColor( R.color.addprofilebuttondisabletxt))
  }

  private fun btnEnabled() {
    binding.btnContinue.isEnabled = true
    binding.btnContinue.isClickable = true
    binding.btnContinue.backgroundTintList =
      ContextCompat.getColorStateList(this, R.color.btnEnabled)
    binding.btnContinue.setTextColor(resources.getColor( R.color.btnTextColor))
  }

  /**
   * Every observer uses this activity as lifecycle owner, so callbacks run only while it is
   * active. Because EventRepo is shared, a value it already holds is delivered as soon as
   * observation starts.
   */
  private fun addObservers() {
    viewModel.showProgress.observe(this) {
      handleProgressVisibility(it)
    }

    viewModel.errorMessage.observe(this) {
      showErrorMessage(it)
    }

    viewModel.errorMessageResource.observe(this) {
      showErrorMessageFromResource(it)
    }

    EventRepo.serverProfilesRetrieved.observe(this) {
      handleServerProfilesRetrieved(it)
    }

    EventRepo.actionContinueLogin.observe(this) {
      handleContinueLogin(it)
    }
  }

  /**
   * A null value is ignored and leaves the spinner as it was.
   */
  private fun handleProgressVisibility(showProgress: Boolean?) {
    showProgress?.let {
      if (it) {
        showProgress()
      } else {
        dismissProgress()
      }
    }
  }

  private fun showErrorMessage(errorMessage: String?) {
    errorMessage?.let {
      Utils.showErrorMessage(this, binding.emailID, it)
    }
  }

  private fun showErrorMessageFromResource(resource: Int?) {
    resource?.let {
      val error = getString(it)
      Utils.showErrorMessage(this, binding.emailID, error)
    }
  }

  /**
   * On success, only a list of exactly one profile is handled automatically. A null, empty or
   * multi-entry list opens the selection sheet instead.
   */
  private fun handleServerProfilesRetrieved(retrieved: Boolean) {
    if (retrieved) {
      val profiles= EventRepo.serverProfilesFromEmail.value as ArrayList<ServerSettingModel>?
      if (profiles != null && profiles.size == 1) {
        val selectedServerInfo = profiles[0]
        // The profile is stored only when the lookup returns -1; any other result leaves the saved
        // list unchanged.
        if (Helper.isTenantExists(
            Repository.sharedPrefManger.serverSettingsArray,
            selectedServerInfo
          ) == -1
        ) {
          Repository.sharedPrefManger.addServerSettingsModel(
            selectedServerInfo,
            null, true
          )
        }

        // After closing this screen, the continue event is posted to the shared EventRepo so its
        // observers react to it.
        onBackPressed()
        EventRepo.actionContinueLogin.postValue(true)
      } else {
        showServerProfilesBottomSheet()
      }
    } else {
      // A failed lookup sets the application-wide flag before showing the not-found error under
      // the email field.
      GoApplication.isFromGmailLogin = true
      val errMessage = getString(R.string.profiles_not_found)
      Utils.showErrorMessage(this, binding.emailID, errMessage)
    }
  }

  /**
   * A false value does nothing. True sets the global flag, records the continue and added-by-email
   * analytics events, and moves to login.
   */
  private fun handleContinueLogin(continueLogin: Boolean) {
    if (continueLogin) {
      GoApplication.emailLoginContinue = true
      InforAnalytics.trackPageEvent(Constants.Analytics.Event.CONTINUE.value)
      InforAnalytics.trackPageEvent(Constants.Analytics.Event.PROFILE_ADDED_BY_EMAIL.value)
      navigateToLogin()
    }
  }

  /**
   * Clicks are dispatched by view id. The network check runs before any profile request is made.
   */
  override fun onClick(view: View?) {
    val id = view?.id
    if (id == R.id.btnContinue) {
      if (Utils.isNetworkAvailable()) {
        getServerProfilesUsingEmail()
      } else {
        val errMessage = getString(R.string.err_no_internet)
        Utils.showErrorMessage(this, binding.btnContinue, errMessage)
      }
    } else if (id == R.id.imageScanProfile) {
      // A camera block stored in preferences stops this path with an error; otherwise the QR
      // analytics event is logged before navigating.
      if (Repository.sharedPrefManger.blockCameraAccess) {
        val errMessage = getString(R.string.err_mdm_block_camera)
        Utils.showErrorMessage(this, view, errMessage)
      } else {
        InforAnalytics.trackPageEvent(Constants.Analytics.Event.PROFILE_ADDED_BY_QR.value)
        navigateToAddServerDetailsScreen()
      }
    } else if (id == R.id.imgClose) {
      onBackPressed()
    }
  }

  /**
   * Both the empty and the malformed case show the same invalid-email message.
   */
  private fun getServerProfilesUsingEmail() {
    if (binding.emailID.text.toString().isNotEmpty()) {
      if (binding.emailID.isValidEmail(binding.emailID.text.toString())) {
        binding.emailID.hideKeyboard()
        val serverName = binding.emailID.text.toString().split('@')
        viewModel.getServerProfiles(serverName[1])
      } else {
        val errMessage = getString(R.string.invalid_email_id)
        Utils.showErrorMessage(this, binding.emailID, errMessage)
      }
    } else {
      val errMessage = getString(R.string.invalid_email_id)
      Utils.showErrorMessage(this, binding.emailID, errMessage)
    }
  }

  /**
   * The sheet is not cancelable, so the user has to act inside it to leave.
   */
  private fun showServerProfilesBottomSheet() {
    val serverProfilesBottomSheetDialogFragment = ServerProfilesFragment()
    serverProfilesBottomSheetDialogFragment.isCancelable = false
    serverProfilesBottomSheetDialogFragment.show(
      supportFragmentManager,
      serverProfilesBottomSheetDialogFragment.tag
    )
  }

  private fun navigateToAddServerDetailsScreen() {
    // Finishing here removes this screen from the back stack, so back from the details screen does
    // not return to it.
    startActivity(Intent(this, AddServerDetails::class.java))
    finish()
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    // For the camera permission request, a denied first result shows a toast; any other outcome
    // opens the scanner for a result.
    if (requestCode == Constants.ZBAR_CAMERA_PERMISSION) {
      if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        Toast.makeText(
          this@AddProfileActivity,
          getString(R.string.err_msg_grant_to_qr_code),
          Toast.LENGTH_SHORT
        ).show()
      } else {
        startActivityForResult(SimpleScannerActivity.intent(this), Constants.ZBAR_QR_SCANNER_REQUEST)
      }
    } else if (requestCode == 1006) {
      val writeExternalStorage = grantResults[0]
    }
  }

  /**
   * Results are routed by request code; other codes are passed only to the superclass.
   */
  override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onMAMActivityResult(requestCode, resultCode, data)
    if (requestCode == Constants.ZBAR_QR_SCANNER_REQUEST) {
      handleZBarQRScannerResult(resultCode, data)
    } else if (requestCode == 130) {
      handlePickQRCodeResult(resultCode, data)
    }
  }

  private fun handleZBarQRScannerResult(resultCode: Int, data: Intent?) {
    // Only a successful result whose extras contain the "QRCodeInformation" key is read.
    if (resultCode == AppCompatActivity.RESULT_OK) {
      if (data != null && data.extras != null && data.extras!!.containsKey("QRCodeInformation")) {
        val qrCodeInformation = data.extras!!.getString("QRCodeInformation")
      }
    }
  }

  private fun handlePickQRCodeResult(resultCode: Int, data: Intent?) {
    // Only a successful result with a content Uri is loaded; an IOException while loading is
    // printed and otherwise ignored.
    if (resultCode == AppCompatActivity.RESULT_OK && data != null) {
      val datas = data.data
      if (datas != null) {
        try {
          MediaStore.Images.Media.getBitmap(this.contentResolver, datas)
        } catch (e: IOException) {
          e.printStackTrace()
        }
      }
    }
  }

  private fun navigateToLogin() {
    val intent = Intent(this, LoginActivity::class.java)
    // CLEAR_TOP removes any activities above an existing LoginActivity, and finish() then drops
    // this screen as well.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    startActivity(intent)
    finish()
  }

  /**
   * Wrapped in runOnUiThread so it can be called from any thread. Continue and scan are disabled
   * while a request is running to block repeat taps.
   */
  private fun showProgress() {
    runOnUiThread {
      binding.loginProgress.visibility = View.VISIBLE
      binding.btnContinue.isEnabled = false
      binding.imageScanProfile.isEnabled = false
    }
  }

  /**
   * Restores the views that showProgress changed, again on the UI thread.
   */
  private fun dismissProgress() {
    runOnUiThread {
      binding.loginProgress.visibility = View.GONE
      binding.btnContinue.isEnabled = true
      binding.imageScanProfile.isEnabled = true
    }
  }
}

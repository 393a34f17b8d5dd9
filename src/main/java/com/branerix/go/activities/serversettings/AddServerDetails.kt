/*
 * Adds a server profile from a scanned QR code or a picked image, or edits the name of an existing
 * profile, in one activity. The view model holds the working ServerSettingModel, the edit-mode
 * flag and the last QR text, so these survive recreation; the activity fills its fields from that
 * model and watches its LiveData for messages, progress and whether clear-data applies. In add
 * mode the camera scanner opens at once, and its result comes back through onMAMActivityResult
 * into bindQRCodeData. Saving writes into the profile list that SharedPrefManger keeps, then opens
 * ServerSettingsListActivity. Invalid codes show a blocking dialog that leads back to
 * AddProfileActivity.
 */
package com.branerix.go.activities.serversettings

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.branerix.analytics.InforAnalytics
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.BaseActivity
import com.branerix.go.activities.LoginActivity
import com.branerix.go.activities.zbar.SimpleScannerActivity
import com.branerix.go.databinding.AddServerDetailsLayoutBinding
import com.branerix.go.extensions.setVisibilityFromBool
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.repository.SharedPrefManger.Companion.getInstance
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Constants.SETTING_DATA
import com.branerix.go.utils.Constants.ZBAR_QR_SCANNER_REQUEST
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.viewmodels.AddServerDetailsViewModel
import com.microsoft.intune.mam.client.app.MAMAlertDialogBuilder
import java.io.IOException
import timber.log.Timber

class AddServerDetails : BaseActivity(), TextWatcher {
  /**
   * Set in bindRequisiteMobileTab, so every later use depends on onMAMCreate having run that
   * method.
   */
  private lateinit var binding: AddServerDetailsLayoutBinding
  /**
   * Stays null until onCreateOptionsMenu runs, so every access uses safe calls; text changes that
   * happen before the menu exists leave it untouched.
   */
  private var menuSave: MenuItem? = null
  /**
   * Set to true once any scanner or image result arrives, and after that it only picks the wording
   * of the malformed-code dialog.
   */
  private var isFromQrcodeStringValidate: Boolean = false
  private lateinit var viewModel: AddServerDetailsViewModel
  /**
   * Written by the ignore-choice checkbox listener and by nothing else in this class.
   */
  private var ignoreAuthCode: Boolean = false

  override fun onMAMCreate(savedInstanceState: Bundle?) {
    super.onMAMCreate(savedInstanceState)
    // The view model is kept across configuration changes, so editMode, serverSettingModel and
    // qrCodeData carry over when the activity is recreated.
    viewModel = ViewModelProviders.of(this).get(AddServerDetailsViewModel::class.java)
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    // The observers are registered before binding is inflated on the next line. LiveData delivers
    // values only once the activity is started, which is after onCreate returns, so binding is set
    // by the time any observer runs.
    addObservers()
    bindRequisiteMobileTab()
    InforAnalytics.trackPage(Constants.Analytics.Page.ADD_SERVER_PROFILE.value, lifecycle)
  }

  private fun addObservers() {
    viewModel.errorMessage.observe(this) {
      showErrorMessage(it)
    }
    viewModel.errorMessageResource.observe(this) {
      it?.let { showErrorMessage(getString(it)) }
    }
    viewModel.successMessageResource.observe(this) {
      it?.let { showSuccessMessage(getString(it)) }
    }
    viewModel.showProgress.observe(this) {
      binding.layoutWait.visibility = if (it) View.VISIBLE else View.GONE
    }
    viewModel.isProfileDataExist.observe(this) {
      binding.clearData.setVisibilityFromBool(it)
    }
  }

  private fun bindRequisiteMobileTab() {
    binding = AddServerDetailsLayoutBinding.inflate(layoutInflater)
    if (isTabletLayout()) addContentLayout(binding.root) else setContentView(binding.root)

    supportActionBar?.also {
      it.setDisplayHomeAsUpEnabled(true)
      it.setHomeButtonEnabled(true)
      it.title = getString(R.string.add_server_profile)
    }

    Utils.hideKeyboard(this)

    // Edit mode is on only when the intent carries a non-null SETTING_DATA model; the "edit_mode"
    // boolean is read only in that case and is false when missing.
    if (intent?.extras != null) {
      if (intent!!.extras!!.containsKey(SETTING_DATA) && intent!!.extras!!.getSerializable(SETTING_DATA) != null) {
        viewModel.serverSettingModel = intent!!.extras!!.getSerializable(SETTING_DATA) as ServerSettingModel
        viewModel.editMode = intent!!.extras!!.getBoolean("edit_mode")
      }
    }

    // In edit mode the tenant, ION and authorization fields are locked and only the profile name
    // and checkbox can change. The checkbox is set here, before its listener is attached further
    // down, so this initial value does not trigger a save to preferences.
    if (viewModel.editMode) {
      binding.ignoreRememberAuthProviderChoice.isChecked =
        viewModel.serverSettingModel.ignoreRememberAuthProviderChoice
      binding.editAuthorizationUrl.setText(viewModel.serverSettingModel.authHostUrl)
      binding.editProfileName.setText(viewModel.serverSettingModel.profileName)
      binding.editIONApiUrl.setText(viewModel.serverSettingModel.ionHostUrl)
      binding.editTenantID.setText(viewModel.serverSettingModel.tenantId)
      binding.editTenantID.isEnabled = false
      binding.editIONApiUrl.isEnabled = false
      binding.editAuthorizationUrl.isEnabled = false
      binding.tvScanAQrcode.visibility = View.GONE
      binding.clearData.visibility = View.GONE
      supportActionBar?.also {
        it.title = getString(R.string.edit_profile)
      }
    } else {
      val qrCodeData = viewModel.qrCodeData
      // After recreation, a QR string that was already accepted is rebound from the view model, so
      // the scanner does not open a second time.
      if (qrCodeData == null) launchScanner() else bindQRCodeData(qrCodeData)

      // Add mode always begins with the scanner flag cleared, whichever branch ran above.
      viewModel.isReaderOpened = false
      binding.tvScanAQrcode.visibility = View.VISIBLE
      binding.clearData.visibility = View.GONE
    }

    // Only the profile-name field is watched, and that drives whether Save is enabled in edit
    // mode.
    binding.editProfileName.addTextChangedListener(this)

    binding.testConnection.setOnClickListener {
      val urlEndPoint: String = if (binding.editIONApiUrl.text.toString().endsWith("/")) {
        binding.editIONApiUrl.text
          .toString() + "ionapi/info"
      } else {
        binding.editIONApiUrl.text
          .toString() + "/ionapi/info"
      }
      viewModel.testConnectionClicked(urlEndPoint)
    }

    binding.tvScanAQrcode.setOnClickListener {
      InforAnalytics.trackPageEvent(Constants.Analytics.Event.SCAN.value)
      launchScanner()
    }
    // Clearing data runs only after the user confirms with Yes; No just closes the dialog.
    binding.clearData.setOnClickListener {
      val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialog)
      dialogBuilder.setTitle(R.string.warning)
      dialogBuilder.setMessage(R.string.msg_clear_data_alert)
      dialogBuilder.setPositiveButton(R.string.yes) { dialog, _ ->
        InforAnalytics.trackPageEvent(Constants.Analytics.Event.CLEAR_DATA.value)
        viewModel.clearData()
        dialog.dismiss()
      }
      dialogBuilder.setNeutralButton(R.string.no) { dialog, _ ->
        dialog.dismiss()
      }
      dialogBuilder.show()
    }

    // Empties the ten eM-prefixed fields and touches nothing in the view model.
    binding.tvClearall.setOnClickListener {
      binding.eMEnvironmentVariable.setText("")
      binding.eMTenantId.setText("")
      binding.eMRevocationEndpoint.setText("")
      binding.eMTokenEndpoint.setText("")
      binding.eMAuthorizationEndpoint.setText("")
      binding.eMSecurityAuthorization.setText("")
      binding.eMIONApiHostAddress.setText("")
      binding.eMClientSecret.setText("")
      binding.eMClientID.setText("")
      binding.eMProfileName.setText("")
    }

    // The change is written to preferences at once, but only when the current tenant is already in
    // the saved list and the name field matches the model's name, ignoring case. In every other
    // case the new value reaches the model only when Save is pressed.
    binding.ignoreRememberAuthProviderChoice.setOnCheckedChangeListener { _, isChecked ->
      ignoreAuthCode = isChecked
      val serverSettingsArray =
        getInstance(this).serverSettingsArray
      val position = Helper.isTenantExists(serverSettingsArray, viewModel.serverSettingModel)

      if (position != -1 && binding.editProfileName.text.toString().equals(viewModel.serverSettingModel.profileName,true)) {
        viewModel.serverSettingModel.ignoreRememberAuthProviderChoice = isChecked
        setIgnoreAuthCodeToSelectedServerModel(position,isChecked)
        Timber.e("Position checked: $position $isChecked")
      }

      Timber.e("Position: $position $isChecked")
    }

    // Sends system back presses to the onBackPressed override below, so the back button and the
    // toolbar's home button take the same route.
    onBackPressedDispatcher.addCallback(
      this,
      object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
          onBackPressed()
        }
      },
    )
    viewModel.checkProfileData()
  }

  /**
   * Reloads the saved list, sets the flag on the entry at position, then serializes the whole list
   * with Gson and stores it back. The caller must pass an index that came from
   * Helper.isTenantExists on that same list.
   */
  fun setIgnoreAuthCodeToSelectedServerModel(
    position: Int,
    isChecked: Boolean,
  ) {
    val serverSettingsArray =
      getInstance(this).serverSettingsArray
    // An empty list returns without writing anything.
    if (serverSettingsArray.size == 0) return
    val serverSettingsModel = serverSettingsArray[position]

      serverSettingsModel.ignoreRememberAuthProviderChoice = isChecked
      val prefsInstance = SharedPrefManger.getInstance(this)
      val saveString = Gson().toJson(serverSettingsArray)
      prefsInstance.setServerSettingsArray(saveString)
  }

  override fun onMAMResume() {
    super.onMAMResume()
    // The four displayed fields are refilled from the model on every resume, for example after
    // returning from the scanner. Setting the name here also fires onTextChanged, which updates
    // the Save state.
    binding.editProfileName.setText(viewModel.serverSettingModel.profileName)
    binding.editIONApiUrl.setText(viewModel.serverSettingModel.ionHostUrl)
    binding.editTenantID.setText(viewModel.serverSettingModel.tenantId)
    binding.editAuthorizationUrl.setText(viewModel.serverSettingModel.authHostUrl)
  }

  /**
   * Edit mode just finishes and goes back to the list underneath. Add mode opens
   * AddProfileActivity and finishes.
   */
  override fun onBackPressed() {
    if (viewModel.editMode) {
      navigateToSeverListActivity()
    } else {
      Timber.e("Position: ${getInstance(this).serverSettingsArray.size}")
      navigateToAddProfileActivity()
    }
  }

  /**
   * Long red snackbar with white text. The empty OK action only gives the user a way to close it
   * early.
   */
  private fun showErrorMessage(errorMessage: String) {
    val snackBar = Snackbar.make(binding.settingsMainContent, errorMessage, Snackbar.LENGTH_LONG)
      .setAction(android.R.string.ok) {}
    snackBar.setActionTextColor(Color.WHITE)

    val snackBarView = snackBar.view
    snackBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.infor_red))
    val textView: TextView =
      snackBarView.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
    textView.setTextColor(Color.WHITE)
    snackBar.show()
  }

  /**
   * Same as the error snackbar, but with the success colour, the full width of the parent and no
   * action button.
   */
  private fun showSuccessMessage(successMessage: String) {
    val snackBar = Snackbar.make(binding.settingsMainContent, successMessage, Snackbar.LENGTH_LONG)
    val snackBarView = snackBar.view
    snackBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.soho_xi_emerald))
    snackBarView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    val textView: TextView =
      snackBarView.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
    textView.setTextColor(Color.WHITE)
    snackBar.show()
  }

  /**
   * When the GoApplication flag is set, LoginActivity is opened before finishing; otherwise the
   * activity just finishes.
   */
  private fun checkEmailLoginWhileCancel() {
    if (GoApplication.isFromGmailLogin) {
      val loginActivity = Intent(this, LoginActivity::class.java)
      startActivity(loginActivity)
      finish()
    } else {
      finish()
    }
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.server_settings_save, menu)
    menuSave = menu?.findItem(R.id.action_save)
    // Save starts enabled in add mode and disabled in edit mode, until the name is changed. Alpha
    // 255 shows the icon fully opaque and 127 about half opaque.
    menuSave?.isEnabled = !viewModel.editMode
    menuSave?.icon?.alpha = if (menuSave?.isEnabled == true) 255 else 127
    enableSaveButton(menuSave?.isEnabled == true)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.getItemId()) {
            android.R.id.home -> onBackPressed()

            else -> if (item.title != null) {
                // The title is a SpannableString set by enableSaveButton; toString drops the
                // colour span, so it compares equal to the plain string resource.
                if (item.title.toString() == getString(R.string.save)) {
                    saveClicked()
                }
            }
        }
        // Calls super even after handling the item, so the return value comes from the base class.
        return super.onOptionsItemSelected(item)
    }

  override fun afterTextChanged(p0: Editable?) {
  }

  override fun beforeTextChanged(
    p0: CharSequence?,
    p1: Int,
    p2: Int,
    p3: Int,
  ) {
  }

  override fun onTextChanged(
    p0: CharSequence?,
    p1: Int,
    p2: Int,
    p3: Int,
  ) {
    // Only edit mode reacts. Save turns on when the name is non-empty and differs from the stored
    // name. This check is case-sensitive, so "Prod" to "prod" enables Save, while saveClicked
    // compares names ignoring case.
    if (viewModel.editMode) {
      val noChanges = binding.editProfileName.text.toString() == viewModel.serverSettingModel.profileName
      if (noChanges || TextUtils.isEmpty(binding.editProfileName.text.toString())) {
        menuSave?.isEnabled = false
        menuSave?.icon?.alpha = if (menuSave?.isEnabled == true) 255 else 127
        enableSaveButton(false)
      } else {
        menuSave?.isEnabled = true
        menuSave?.icon?.alpha = if (menuSave?.isEnabled == true) 255 else 127
        enableSaveButton(true)
      }
    }
  }

  /**
   * Shows the enabled state through the title colour as well: the text colour when enabled, gray
   * when disabled. The span covers the whole title.
   */
  private fun enableSaveButton(saveButtonEnabled: Boolean) {
    val saveTitle = SpannableString(getString(R.string.save))
    if (saveButtonEnabled) {
      saveTitle.setSpan(
        ForegroundColorSpan(getColor(R.color.textColor)), 0, saveTitle.length, 0,
      )
      menuSave?.title = saveTitle
    } else {
      saveTitle.setSpan(
        ForegroundColorSpan(getColor(R.color.go_gray)), 0, saveTitle.length, 0,
      )
      menuSave?.title = saveTitle
    }
  }

  private fun saveClicked() {
    // An empty name means no QR code has filled the form yet, so the user is told to scan one.
    if (binding.editProfileName.text.toString().isEmpty()) {
      showErrorMessage(resources.getString(R.string.scan_a_qr_code_to_add_a_new_profile_))
      return
    }

    val serverSettingsArray =
      getInstance(this).serverSettingsArray
    // Helper.isTenantExists returns the index of the matching saved profile, or -1 when there is
    // none.
    val position = Helper.isTenantExists(serverSettingsArray, viewModel.serverSettingModel)
    if (position != -1) {
      // If the tenant already exists under the same name, ignoring case, nothing is saved and a
      // warning dialog is shown.
      if (binding.editProfileName.text.toString().equals(
          viewModel.serverSettingModel
            .profileName,
          true,
        )
      ) {
        val dialogBuilder: android.app.AlertDialog.Builder = MAMAlertDialogBuilder(this, R.style.AlertDialog)
        dialogBuilder.setTitle(R.string.warning)
        dialogBuilder.setMessage(R.string.configuration_profile_already_exists_)
        dialogBuilder.setPositiveButton(android.R.string.ok) { dialog, _ ->
          dialog.dismiss()
        }
        dialogBuilder.create().show()
      } else {
        // Same tenant with a new name: the model is given the typed name and the checkbox state,
        // then passed with the found index so the stored entry at that index is the one targeted.
        viewModel.serverSettingModel.profileName = binding.editProfileName.text.toString()
        viewModel.serverSettingModel.ignoreRememberAuthProviderChoice = binding.ignoreRememberAuthProviderChoice.isChecked
        val prefsInstance = getInstance(this)
        prefsInstance.addServerSettingsModel(viewModel.serverSettingModel, position)

        loadServerSettings()
      }
    } else {
      // New tenant: the model keeps the name parsed from the QR code, since the field is not read
      // here, and only the checkbox state is copied before it is added.
      viewModel.serverSettingModel.ignoreRememberAuthProviderChoice = binding.ignoreRememberAuthProviderChoice.isChecked
      val prefsInstance = getInstance(this)
      prefsInstance.addServerSettingsModel(viewModel.serverSettingModel)

      loadServerSettings()
    }
  }

  private fun loadServerSettings() {
    val weatherViewIntent = Intent(this, ServerSettingsListActivity::class.java)
    // CLEAR_TOP reuses a list activity already in the back stack and removes the ones above it.
    // Finishing here keeps this screen from coming back on back press.
    weatherViewIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    startActivity(weatherViewIntent)
    finish()
  }

  private fun launchScanner() {
    // Devices without any camera get a toast and no scanner. Otherwise the scanner starts at once
    // if permission is held, or after the permission callback below.
    if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    ) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.CAMERA),
                    Constants.ZBAR_CAMERA_PERMISSION
            )
        } else {
            startActivityForResult(SimpleScannerActivity.intent(this@AddServerDetails), ZBAR_QR_SCANNER_REQUEST)
        }
    } else {
      Toast.makeText(
        this,
        this.getString(R.string.err_msg_no_rear_facing_cam),
        Toast.LENGTH_SHORT
      ).show()
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray,
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    when (requestCode) {
      Constants.ZBAR_CAMERA_PERMISSION -> {
        // The scanner is opened whatever the permission result is
        if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
          // Both branches start the same scanner, so the scanner opens whether permission was
          // granted or denied.
          startActivityForResult(SimpleScannerActivity.intent(this), ZBAR_QR_SCANNER_REQUEST)
        } else {
          startActivityForResult(SimpleScannerActivity.intent(this), ZBAR_QR_SCANNER_REQUEST)
        }
      }
    }
  }

  override fun onMAMActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
  ) {
    super.onMAMActivityResult(requestCode, resultCode, data)
    // Cleared on every activity result, whatever the request code was.
    viewModel.isReaderOpened = false
    if (requestCode == ZBAR_QR_SCANNER_REQUEST) {
      if (resultCode == Activity.RESULT_OK) {
        // The scanner may return its text under either of two extra keys, and the first key found
        // wins. A successful result with neither key binds nothing.
        if (data?.extras != null && data.extras!!.containsKey("QRCodeInformation")) {
          isFromQrcodeStringValidate = true
          bindQRCodeData(data.extras!!.getString("QRCodeInformation"))
        } else if (data?.extras != null && data.extras!!.containsKey(
            "QRCodeTextFormatDataInformation",
          )
        ) {
          isFromQrcodeStringValidate = true
          bindQRCodeData(data.extras!!.getString("QRCodeTextFormatDataInformation"))
        }
      } else {
        // Cancelling the scanner leaves this screen for AddProfileActivity.
        navigateToAddProfileActivity()
      }
    } else if (requestCode == 130) {
      if (resultCode == Activity.RESULT_OK) {
        if (data !== null) {
          isFromQrcodeStringValidate = true
          val selectedImageUri: Uri? = data.data
          var bitmap: Bitmap? = null
          try {
            // If loading the image throws IOException, bitmap stays null and is still passed to
            // decodeQRImage.
            bitmap =
              MediaStore.Images.Media.getBitmap(this.contentResolver, selectedImageUri)
          } catch (e: IOException) {
            e.printStackTrace()
          }
          val qrCodeData = viewModel.decodeQRImage(bitmap)
          if (qrCodeData != null) {
            bindQRCodeData(qrCodeData)
          } else {
            showMalformedQRCodeAlert(false, true)
          }
        }
      } else {
        // A cancelled image pick does not go to AddProfileActivity; it takes the login-or-finish
        // path instead.
        checkEmailLoginWhileCancel()
      }
    }
  }

  private fun bindQRCodeData(mQrCodeInfo: String?) {
    try {
      val serverSettingModel = Helper.buildServerSettingModel(mQrCodeInfo)
      if (serverSettingModel != null) {
        viewModel.serverSettingModel = serverSettingModel
        if (viewModel.serverSettingModel.redirectUrl.equals("com.branerix.go://oidc_callback", true)) {
          if (viewModel.serverSettingModel.dt == "1") {
            binding.editProfileName.setText(viewModel.serverSettingModel.profileName)
            binding.editIONApiUrl.setText(viewModel.serverSettingModel.ionHostUrl)
            binding.editTenantID.setText(viewModel.serverSettingModel.tenantId)
            binding.editAuthorizationUrl.setText(viewModel.serverSettingModel.authHostUrl)
            viewModel.qrCodeData = mQrCodeInfo
          } else {
            showMalformedQRCodeAlert(false, false)
          }
        } else {
          showMalformedQRCodeAlert(false, false)
        }
      } else {
        showMalformedQRCodeAlert(true, false)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Message choice: when isInValidQrCode is true, the invalid-code text is shown; otherwise, when
   * isInvalidImage is true, the invalid-image title and text are shown; otherwise the not-intended
   * text is shown. Where there are two variants, isFromQrcodeStringValidate picks the string or
   * the scanned wording.
   */
  private fun showMalformedQRCodeAlert(
    isInValidQrCode: Boolean,
    isInvalidImage: Boolean,
  ) {
    Utils.hideKeyboard(this)
    val dialogBuilder: android.app.AlertDialog.Builder = MAMAlertDialogBuilder(this, R.style.AlertDialog)
    // The dialog cannot be cancelled, so OK, which leads to AddProfileActivity, is the only way to
    // close it.
    dialogBuilder.setCancelable(false)
    dialogBuilder.setTitle(R.string.message_error)
    if (isInValidQrCode) {
      if (isFromQrcodeStringValidate) {
        dialogBuilder.setMessage(R.string.invalid_qr_code_string)
      } else {
        dialogBuilder.setMessage(R.string.msg_invalid_qr)
      }
    } else if (isInvalidImage) {
      dialogBuilder.setTitle(R.string.title_invalid_image)
      dialogBuilder.setMessage(R.string.invalid_qr_code_image)
    } else {
      if (isFromQrcodeStringValidate) {
        dialogBuilder.setMessage(R.string.this_qrcode_string_is_not_intended_for_this_application)
      } else {
        dialogBuilder.setMessage(R.string.this_qrcode_is_not_intended_for_this_application_)
      }
    }
    dialogBuilder.setPositiveButton(this.getString(R.string.ok_button)) { _, _ ->
      navigateToAddProfileActivity()
    }

    val alert: android.app.AlertDialog = dialogBuilder.create()
    alert.show()
  }

  private fun navigateToAddProfileActivity() {
    val addServerIntent = Intent(this, AddProfileActivity::class.java)
    startActivity(addServerIntent)
    finish()
  }

  /**
   * Only finishes, which returns to whatever activity is below this one in the stack.
   */
  private fun navigateToSeverListActivity() {
    finish()
  }
}

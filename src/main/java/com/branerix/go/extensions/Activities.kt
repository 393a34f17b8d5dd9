/*
 * Extension functions on Activity that show settings and update dialogs, open other apps or the
 * app store, pick a theme, switch screen-capture protection and show short toasts. The variants on
 * a nullable Activity return at once, with no effect, when the receiver is null. The permission
 * dialog's cancel path posts to EventRepo.closePopupWebFragment, so observers of that value learn
 * the user declined. launchMarket falls back to launchExternalActivity, which in turn falls back
 * to a toast when no app can handle the intent. Screen-capture state comes from
 * Repository.sharedPrefManger flags, or from the MAM policy once enrolled.
 */
package com.branerix.go.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import com.branerix.go.R
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.microsoft.intune.mam.client.identity.MAMPolicyManager
import com.microsoft.intune.mam.client.view.MAMWindowManagement
import timber.log.Timber

/**
 * Shows a dialog asking the user to grant permissions in this app's own system settings page.
 */
fun Activity?.openPermissionSettingDialog() {
    if (this == null) {
        return
    }
    val builder = AlertDialog.Builder(this, R.style.CustomDialogTheme)
    builder.setTitle(resources.getString(R.string.need_permissions))
    builder.setMessage(resources.getString(R.string.need_permissions_open_settings))
    builder.setPositiveButton(resources.getString(R.string.go_to_settings)) { dialog, which ->
        dialog.dismiss()
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The "package" scheme with packageName makes the settings screen open on this app rather
        // than the general app list.
        intent.data =
            Uri.fromParts("package", packageName, null)
        // Request code 101 comes back to this activity's onActivityResult when the user returns
        // from settings.
        startActivityForResult(intent, 101)
    }
    builder.setNegativeButton(resources.getString(android.R.string.cancel)) { dialog, which ->
        dialog.dismiss()
        // Posting true tells observers of closePopupWebFragment that the user refused to go to
        // settings.
        EventRepo.closePopupWebFragment.postValue(true)
    }
    // Not cancelable, so back or an outside tap cannot close the dialog without going through one
    // of the two buttons and their side effects.
    builder.setCancelable(false)
    builder.show()
}

/**
 * Same dialog layout as the permission dialog, but it opens the device location settings, and
 * cancel only dismisses it and signals nothing.
 */
fun Activity?.openLocationSettingsDialog() {
    if (this == null) {
        return
    }
    val builder = AlertDialog.Builder(this, R.style.CustomDialogTheme)
    builder.setTitle(resources.getString(R.string.need_permissions))
    builder.setMessage(R.string.msg_enable_location_from_settings)
    builder.setPositiveButton(resources.getString(R.string.go_to_settings)) { dialog, which ->
        dialog.dismiss()
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
    builder.setNegativeButton(resources.getString(android.R.string.cancel)) { dialog, which ->
        dialog.dismiss()
    }

    builder.show()
}

/**
 * Non-cancelable prompt to update; OK opens this app's store listing and cancel just closes the
 * dialog.
 */
fun Activity?.showUpdateAppDialog() {
    if (this == null) {
        return
    }
    val builder = AlertDialog.Builder(this, R.style.CustomDialogTheme)
    builder.setMessage(R.string.message_new_app_version_update)
    builder.setPositiveButton(android.R.string.ok) { dialog, which ->
        dialog.dismiss()

        // The market scheme is tried first; ActivityNotFoundException means no installed app
        // handles it, so the same listing is opened as a web page instead.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
    builder.setNegativeButton(android.R.string.cancel) { dialog, which ->
        dialog.dismiss()
    }
    builder.setCancelable(false)

    builder.show()
}

/**
 * resolveActivity checks that at least one app can handle the intent before starting it, because
 * startActivity would otherwise throw; the chooser lets the user pick the target app each time.
 */
fun Activity.launchExternalActivity(intent: Intent) {

    if (intent.resolveActivity(packageManager) != null) {
        startActivity(
            Intent.createChooser(
                intent,
                getString(R.string.msg_choose_action)
            )
        )
    } else {
        toast(R.string.no_compatible_third_party_app_installed)
    }
}

fun Activity.launchMarket(appId: String) {
    val uri: Uri = Uri.parse("market://details?id=$appId")
    val intent = Intent(Intent.ACTION_VIEW, uri)
    // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
    // opens it as its own task.
    intent.addFlags(
        Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT

    );
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // The web fallback goes through launchExternalActivity, so the user sees a toast instead
        // of a crash when nothing can open http links.
        launchExternalActivity(
            Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    "http://play.google.com/store/apps/details?id=$appId"
                )
            )
        )
    }
}

/**
 * On API levels above P only: when night mode is forced on, AppThemeMenu is used whatever
 * defaultStyle is; otherwise defaultStyle is applied. The inner setTheme calls resolve to the
 * Activity member, since members win over extensions, so there is no recursion.
 */
fun Activity?.setTheme(defaultStyle: Int) {
    if (this != null && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.AppThemeMenu)
        } else {
            setTheme(defaultStyle)
        }
    }
}

fun Activity.toggleScreenCapture() {
    // Without MAM enrollment, capture is blocked only when both the user preference and the admin
    // preference are off; either one on allows it.
    if (!Repository.sharedPrefManger.isMAMEnrolled) {
        Timber.d("Tenant Screen Capture policy")

        if (!Repository.sharedPrefManger.isScreenCaptureEnabled && !Repository.sharedPrefManger.isAdminEnabledScreenCapture) {
            Timber.d("Screen Capture disabled")
            // FLAG_SECURE keeps the window out of screenshots and screen recordings.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            Timber.d("Screen Capture enabled")
            MAMWindowManagement.clearFlags(window, WindowManager.LayoutParams.FLAG_SECURE)
        }
    } else {
        Timber.d("Check MAM Screen capture policy")
        // Once enrolled, the MAM policy for this activity alone decides, and the stored
        // preferences are ignored.
        if (MAMPolicyManager.getPolicy(this).isScreenCaptureAllowed) {
            Timber.d("Screen Capture enabled")
            MAMWindowManagement.clearFlags(window, WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            Timber.d("Screen Capture disabled")
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}

/**
 * Resolves the string resource and shows it as a short toast.
 */
fun Activity.toast(textId: Int) {
    Toast.makeText(this, getString(textId), Toast.LENGTH_SHORT).show()
}

fun Activity.toast(textMessage: String) {
    Toast.makeText(this, textMessage, Toast.LENGTH_SHORT).show()
}

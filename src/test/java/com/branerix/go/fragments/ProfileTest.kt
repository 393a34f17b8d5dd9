/*
 * Opens MainActivity's profile screen with a signed-in user and READ_MEDIA_IMAGES granted. The
 * tests check the shown name and title, a photo upload end to end, an upload the back end refuses,
 * and the step after a denied permission. newPhoto walks the whole flow of avatar tap, chooser
 * item, pick result, crop activity and crop result, and idles the main looper between steps so
 * that the next dialog or intent exists. The uploaded photo is read back from the first user in
 * the back end's state, which holds SEED_PHOTO until an upload replaces it.
 */
package com.branerix.go.fragments

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.openProfile
import com.branerix.go.repository.Repository
import com.branerix.go.signInToProfile
import com.branerix.go.until
import com.branerix.go.utils.cropper.CropImageActivity
import com.branerix.idm.BackEnd
import java.io.File
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.host.HostRunner

/** The profile screen shows users/me; a new photo picked from the gallery is cropped and PATCHed to users/me; a refused photo permission. */
@RunWith(HostRunner::class)
class ProfileTest {
    @get:Rule
    val backEnd = BackEnd()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()
    /**
     * A getter, so each read sees the server state as uploads change it.
     */
    private val user get() = backEnd.server.state().getAsJsonArray("users")[0].asJsonObject

    @Before
    fun openProfile() {
        backEnd.signInToProfile()
        // Granted before setup, so the avatar tap goes straight to the chooser; the permission
        // test denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // setup takes the activity through create, start, resume and visible in one call.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // profile is lateinit and set only here, so no test may read it before this runs.
        profile = main.openProfile()
    }

    @After
    fun close() {
        // The activity is destroyed as well as stopped, so it does not outlive the test.
        controller.pause().stop().destroy()
    }

    private lateinit var profile: ProfileFragment

    /** Tap on the avatar, Gallery, a picture picked, the crop window taken. */
    private fun newPhoto() {
        // The tap opens the chooser dialog, and clicking its first item takes the Gallery path.
        profile.requireView().findViewById<TextView>(R.id.txtAvatarIcon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The pick intent is answered by hand with a file URI in the cache dir.
        val pick = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        // The picked file holds SEED_PHOTO's bytes, so any change in the uploaded photo comes from
        // the crop step.
        val picked = File(app.cacheDir, "picked.png").apply { writeBytes(Base64.getDecoder().decode(SEED_PHOTO)) }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        shadowOf(Looper.getMainLooper()).idle()

        // Once the pick result arrives, main starts the crop activity for a result.
        val cropIntent = shadowOf(main).nextStartedActivityForResult.intent
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropIntent).setup().get()
        // A click on the crop view finishes the crop activity with a result, which is then passed
        // back to main.
        crop.findViewById<android.view.View>(R.id.cropImageView).performClick()
        assertTrue(crop.isFinishing)
        shadowOf(main).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
    }

    @Test
    fun profileShowsTheUserAndANewPhotoIsCroppedAndUploaded() {
        // The profile text arrives asynchronously, so the test polls for it.
        until("the name") { profile.loggedInUserName?.text.toString() == "Jane Doe" }
        assertEquals("Buyer", profile.loggedInUserTitle?.text.toString())

        newPhoto()
        // Polls until the server's photo is no longer the seed.
        until("the uploaded photo") { user["photo"].asString != SEED_PHOTO }
        val uploaded = Base64.getDecoder().decode(user["photo"].asString)
        // the cropped picture, as a JPEG
        assertEquals(0xff, uploaded[0].toInt() and 0xff)
        assertEquals(0xd8, uploaded[1].toInt() and 0xff)
    }

    @Test
    fun aRefusedUpdateShowsTheError() {
        until("the name") { profile.loggedInUserName?.text.toString() == "Jane Doe" }
        // An access token the back end does not accept makes the upload fail.
        Repository.sharedPrefManger.accessToken = "revoked"
        newPhoto()
        until("the error") {
            main.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text ==
                app.getString(R.string.err_msg_upload_photo_failed)
        }
        // The server still holds the seed photo, so nothing was stored.
        assertEquals(SEED_PHOTO, user["photo"].asString)
    }

    @Test
    fun aYesToThePermissionAlertIsActedOn() {
        // Denied, so the avatar tap asks for the permission instead of opening the chooser.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        profile.requireView().findViewById<TextView>(R.id.txtAvatarIcon).performClick()
        val asked = shadowOf(main).lastRequestedPermission
        // The permission reply is delivered by hand with DENIED, using the request code the
        // activity asked with.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Please grant permissions", ShadowToast.getTextOfLatestToast())
    }

    companion object {
        /**
         * Base64 image data used both as the seeded server photo and as the picked file's content.
         */
        const val SEED_PHOTO = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mO4mS2HFTEMLQkAw4ZYgd+e6YEAAAAASUVORK5CYII="
    }
}

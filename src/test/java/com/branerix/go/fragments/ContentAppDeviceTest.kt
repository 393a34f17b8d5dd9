/*
 * Drives MainActivity under Robolectric against the back end set up by a rule. Each test signs in,
 * opens the Expenses web app, sends page messages of a given type and reads the answer the page
 * got under an answer type. Requests that need another screen are completed by reading the intent
 * that was started and feeding a result back through the shadow activity, which reaches
 * ContentAppFragment's onActivityResult. The location, sensor, connectivity and geocoder inputs
 * come from Robolectric's shadows.
 */
package com.branerix.go.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.startup.InitializationProvider
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.activities.content.AudioRecorderActivity
import com.branerix.go.activities.content.MapActivity
import com.branerix.go.activities.content.PlacePicker
import com.branerix.go.activities.zbar.SimpleScannerActivity
import com.branerix.go.openWebApp
import com.branerix.go.repository.EventRepo
import com.branerix.go.hearTone
import com.branerix.go.signInToProfile
import com.branerix.go.until
import com.branerix.go.utils.Constants
import com.branerix.idm.BackEnd
import com.branerix.idm.StandIn
import java.io.File
import java.time.Duration
import java.util.Base64
import java.util.Locale
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import stubs.host.DeviceLocation
import stubs.host.HostRunner

/** The open web app's page asks for the device's network, location, a QR code, a picture, its motion sensors, a picked place, a recording and a map. */
@RunWith(HostRunner::class)
@Config(shadows = [DeviceLocation::class, DeviceLocation.Settings::class], instrumentedPackages = ["com.google.android.gms.location"])
class ContentAppDeviceTest {
    /**
     * A JUnit rule, so the back end is set up before each test and torn down after it.
     */
    @get:Rule
    val backEnd = BackEnd()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()

    @Before
    fun signIn() {
        // The sign-in host is placed under the test server's own address, so sign-in requests go
        // to this back end.
        backEnd.signInToProfile { authHostUrl = backEnd.server.self() + "/${StandIn.TENANT}/as/" }
        // Registers the startup provider under its authority before the activity is built.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.branerix.go.androidx-startup")
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun stop() {
        // Pauses and stops the activity after each test.
        controller.pause().stop()
    }

    @Test
    fun deviceDataReachesThePage() {
        // Granted up front, so none of these requests stops at a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val page = main.openWebApp("Expenses")
        val source = """{"source":"claim-form"}"""

        page.send(Constants.MOBILE_GET_NETWORK_INFO, source)
        // connectionType "2" is what connectionType() gives for a connected network that is not
        // Wi-Fi, and the source is sent back unchanged.
        assertEquals("""{"source":"claim-form","data":{"status":"1","connectionType":"2"}}""", page.answer("mobile_shareNetworkInfo"))

        page.send(Constants.MOBILE_GET_GEOLOCATION, source)
        // A fix delivered after the request, which the fragment's location helper forwards to the
        // view model.
        shadowOf(app.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.3702157; longitude = 4.8951679 })
        // The answer rounds to five decimals: 52.3702157 becomes "52.37022" and 4.8951679 becomes
        // "4.89517".
        assertEquals("""'{"source":"claim-form","data":{"lat":"52.37022","long":"4.89517"}}'""", page.answer("mobile_shareGeoLocation"))

        // the scanner screen hands back the code it read
        page.send(Constants.MOBILE_SHOW_QR_CODE_SCANNER, source)
        // The scanner is started for result, so its intent is the next one recorded.
        val scan = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(SimpleScannerActivity::class.java.name, scan.component!!.className)
        // The result is fed back under the same intent, so it reaches the fragment under
        // REQUEST_QR_CODE.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra(Constants.ActivityExtra.QR_CODE_DATA, "PO-4711"))
        assertEquals("""{"source":"claim-form","data":"PO-4711"}""", page.answer("mobile_shareQRCodeData"))

        // a picture from the gallery, which hands back its content URI
        page.send(Constants.MOBILE_GET_MEDIA_FROM_MOBILE, """{"source":"claim-form","mediaType":"image"}""")
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // Runs the work the item click posted to the main looper, which includes starting the
        // picker.
        shadowOf(Looper.getMainLooper()).idle()
        val pick = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        // A four-byte file in the cache, shared below through the app's FileProvider.
        val picture = File(app.cacheDir, "receipt.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // The picker's answer carries the file's content URI as its data, as the PICK_FROM_GALLERY
        // branch expects.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(FileProvider.getUriForFile(app, "com.branerix.go.fileprovider", picture)))
        val media = JSONObject(page.answer("mobile_sharePickedMedia"))
        assertEquals("receipt.png", media.getString("fileName"))
        // The answer carries the file's whole content encoded as Base64.
        assertEquals(Base64.getEncoder().encodeToString(picture.readBytes()), media.getString("base64Str"))

        // the motion sensors: one snapshot once each of them has spoken
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        // All three sensors are added before the request, so the fragment's sensor helper finds
        // them when it registers.
        val types = listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD)
        val devices = types.associateWith { ShadowSensor.newInstance(it).also(sensors::addSensor) }
        page.send(Constants.MOBILE_GET_DEVICE_SENSORS, source)
        // Events are sent in a different order from the one the sensors were added in; a single
        // answer is read after all three.
        mapOf(Sensor.TYPE_GYROSCOPE to floatArrayOf(0.1f, 0.2f, 0.3f), Sensor.TYPE_ACCELEROMETER to floatArrayOf(0f, 0f, 9.81f),
            Sensor.TYPE_MAGNETIC_FIELD to floatArrayOf(0f, 30f, -40f)).forEach { (type, values) ->
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(devices.getValue(type)).setValues(values).build())
        }
        val motion = JSONObject(page.answer("mobile_shareDeviceMotionInfo"))
        // A reading of 9.81 on z, as for a device lying flat.
        assertEquals(9.81, motion.getJSONObject("data").getJSONObject("acceleration").getDouble("z"), 0.001)
        assertEquals(0.3, motion.getJSONObject("data").getJSONObject("gyro").getDouble("z"), 0.001)
        assertEquals(0, motion.getJSONObject("data").getInt("heading")) // magnetic north straight ahead

        // a place picked on the map: the picker hands back its centre and the address the device's geocoder gives for it
        page.send(Constants.SHARE_PICKED_LOCATION, source)
        val picker = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(PlacePicker::class.java.name, picker.component!!.className)
        // The address is set on a shadow geocoder and read back, so the picker's result carries a
        // real Address object.
        val geocoder = Geocoder(app, Locale.ENGLISH)
        shadowOf(geocoder).setFromLocation(listOf(android.location.Address(Locale.ENGLISH).apply {
            locality = "Amsterdam"; countryName = "Netherlands"; countryCode = "NL"; postalCode = "1012" }))
        // The extras copy what the picker would return: its centre and the address for it.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent(picker).putExtra("latitude", 52.3702157)
            .putExtra("longitude", 4.8951679).putExtra("address", geocoder.getFromLocation(52.3702157, 4.8951679, 1)!![0]))
        val picked = JSONObject(page.answer("mobile_sharePickedLocation")).getJSONObject("data")
        assertEquals("Amsterdam", picked.getJSONObject("addr").getString("city"))
        // Compared to 1e-7, so the picked place keeps full precision, unlike the geolocation
        // answer.
        assertEquals(52.3702157, picked.getJSONObject("coordinates").getDouble("lat"), 1e-7)

        // a photo from the camera, which writes it to the file the app shares with it
        page.send(Constants.MOBILE_GET_MEDIA_FROM_MOBILE, """{"source":"claim-form","mediaType":"image"}""")
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // Runs the work the item click posted, which starts the camera intent.
        shadowOf(Looper.getMainLooper()).idle()
        val capture = shadowOf(main).nextStartedActivityForResult.intent
        // The file the fragment shared with the camera.
        val output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // Writes three bytes, as the camera would.
        app.contentResolver.openOutputStream(output)!!.use { it.write(byteArrayOf(5, 6, 7)) }
        // No result data: the fragment finds the picture through its stored path.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null)
        val photo = JSONObject(page.answer("mobile_sharePickedMedia"))
        // "BQYH" is the Base64 of the bytes 5, 6 and 7 written above, and the name is the shared
        // URI's last segment.
        assertEquals(listOf(output.lastPathSegment, "image/jpeg", "BQYH"), listOf("fileName", "mimeType", "base64Str").map(photo::getString))
    }

    @Test
    fun aSiteTheUserFollowsALinkToGetsNoDeviceData() {
        // Only location is granted, so a microphone request would have to ask for its permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val page = main.openWebApp("Expenses")
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        fun moveTo(latitude: Double) {
            // Each fix first advances the main looper by eleven seconds and is stamped with the
            // current elapsed time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
            gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                this.latitude = latitude; longitude = 4.8951679; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() })
        }
        // the app's page follows the device's location
        page.send(Constants.MOBILE_GET_GEOLOCATION, """{"source":"route","options":"1"}""")
        // Options "1" asks for updates, so the helper stays on after this first fix.
        moveTo(52.3702157)
        assertTrue(page.answer("mobile_shareGeoLocation").contains("52.37022"))

        // a link to another site loads in the same WebView: the device's moves and microphone stay the app's
        page.webView.loadUrl("https://example.org/")
        // This fix arrives while another site is shown.
        moveTo(51.9244201)
        shadowOf(Looper.getMainLooper()).idle()
        // The script for the new fix is dropped by the origin check in onViewCreated, so the page
        // never sees the latitude.
        assertFalse(shadowOf(page.webView).lastEvaluatedJavascript.contains("51.92442"))
        // The message is dropped in PageReceiver, so no microphone permission is asked.
        page.send(Constants.MOBILE_GET_AUDIO_RECORDING, """{"source":"offer"}""")
        assertNull(shadowOf(main).lastRequestedPermission)
    }

    @Test
    fun aRecordingOnTheRecorderScreenReachesThePage() {
        hearTone()
        val page = main.openWebApp("Expenses")
        page.send(Constants.MOBILE_GET_AUDIO_RECORDING, """{"source":"claim-form"}""")
        val record = shadowOf(main).nextStartedActivityForResult.intent
        // The recorder runs with the very intent the fragment started.
        val recorder = Robolectric.buildActivity(AudioRecorderActivity::class.java, record).setup().get()
        recorder.findViewById<View>(R.id.imageViewRecord).performClick()
        // Waits until the recorder reports a wave height above 5 while the tone plays.
        until("the tone") { (EventRepo.waveHeight.value ?: 0f) > 5 }
        recorder.findViewById<View>(R.id.imageViewStop).performClick()
        // The recorder's own result code and intent are fed back to the fragment.
        shadowOf(main).receiveResult(record, shadowOf(recorder).resultCode, shadowOf(recorder).resultIntent)

        val audio = JSONObject(page.answer("mobile_shareAudioRecording"))
        assertEquals("claim-form", audio.getString("source"))
        val wav = Base64.getDecoder().decode(audio.getString("base64Str"))
        // A WAV file has "RIFF" at byte 0 and "WAVE" at byte 8; more than the 44-byte header means
        // samples were recorded.
        assertEquals(listOf("RIFF", "WAVE"), listOf(String(wav, 0, 4), String(wav, 8, 4)))
        assertTrue(wav.size > 44)
    }

    @Test
    fun aMapRequestOpensTheMapAndABadOneShowsInvalidParams() {
        val page = main.openWebApp("Expenses")
        fun map(locs: String): MapActivity {
            // locs is a string field inside the message; the map screen parses it.
            page.send(Constants.MOBILE_SHOW_MAP, """{"mapType": "2", "locs": "$locs"}""")
            val shown = shadowOf(main).nextStartedActivity
            assertEquals(MapActivity::class.java.name, shown.component!!.className)
            return Robolectric.buildActivity(MapActivity::class.java, shown).setup().get()
        }
        // The escaped quotes make locs a string that holds a JSON array of two places.
        val offices = map("""[{\"lat\": 52.37, \"long\": 4.89}, {\"lat\": 51.92, \"long\": 4.48}]""")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(offices.isFinishing)
        // Both places reached the map's view model.
        assertEquals(2, offices.viewModel.locationsArray!!.length())

        // A value that is not a JSON array: the map screen shows invalid_params and finishes.
        val bad = map("52.37, 4.89")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.invalid_params), ShadowToast.getTextOfLatestToast())
        assertTrue(bad.isFinishing)
    }

    @Test
    fun anUnknownRequestIsHandedBackAndARefusedLocationOpensTheSettings() {
        val page = main.openWebApp("Expenses")
        page.send("mobile_getWeather", """{"source":"claim-form","city":"Amsterdam"}""")
        // prepareDefaultTypeContextApp sends the message back unchanged, under its own type.
        assertEquals("""{"source":"claim-form","city":"Amsterdam"}""", page.answer("mobile_getWeather"))

        page.send(Constants.MOBILE_GET_GEOLOCATION, """{"source":"claim-form"}""")
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        // The refusal goes through the activity to the fragment's LOCATION_PERMISSION branch,
        // which opens the location settings dialog.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog asks the user to open the settings.
        assertEquals(app.getString(R.string.need_permissions_open_settings), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}

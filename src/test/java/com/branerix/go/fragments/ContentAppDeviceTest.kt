package com.branerix.go.fragments

import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Looper
import androidx.startup.InitializationProvider
import com.branerix.go.activities.MainActivity
import com.branerix.go.models.HomeModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.signInToProfile
import com.branerix.go.until
import com.branerix.go.utils.SensorUtil
import com.branerix.go.utils.helpers.Helper
import com.branerix.idm.BackEnd
import com.branerix.idm.StandIn
import java.util.Locale
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import stubs.host.HostRunner

/** Job 25: the device's network, location, QR code, motion sensors and a picked place, sent to the open web app's page. */
@RunWith(HostRunner::class)
class ContentAppDeviceTest {
    @get:Rule
    val backEnd = BackEnd()
    private val app = RuntimeEnvironment.getApplication()
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java) }

    @After
    fun stop() {
        controller.pause().stop()
    }

    @Test
    fun job25DeviceDataReachesThePage() {
        backEnd.signInToProfile { authHostUrl = backEnd.server.self() + "/${StandIn.TENANT}/as/" }
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.branerix.go.androidx-startup")
        val main = controller.create().start().resume().get()
        EventRepo.contentAppArgs.value = Helper.getContentAppArgs(HomeModel(siteId = "Expenses", applicationTypeId = "1",
            productName = "Expenses", logicalId = "lid://infor.expenses", applicationUrl = backEnd.server.self() + "/${StandIn.TENANT}/apps/expenses"))
            .apply { putInt("inforStartMode", 0) }
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = main.supportFragmentManager.findFragmentByTag("Expenses-Expenses") as ContentAppFragment
        until("the page") { fragment.contentWebView?.let { shadowOf(it).lastLoadedUrl } != null }
        val page = fragment.viewModel.apply { pageInformation = JSONObject("""{"data":{"source":"claim-form"}}""") }
        fun sent(): String {
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(fragment.contentWebView).lastEvaluatedJavascript
        }

        page.prepareNetworkInfoContext("1")
        assertEquals("""javascript:infor.companyon.client.sendMobileMessage('mobile_shareNetworkInfo',{"source":"claim-form","data":{"status":"1","connectionType":"1"}});""", sent())
        page.prepareLocationContext(Location("gps").apply { latitude = 52.3702157; longitude = 4.8951679 })
        assertEquals("""javascript:infor.companyon.client.sendMobileMessage('mobile_shareGeoLocation','{"source":"claim-form","data":{"lat":"52.37022","long":"4.89517"}}');""", sent())
        page.prepareQrCodeContext("PO-4711")
        assertEquals("""javascript:infor.companyon.client.sendMobileMessage('mobile_shareQRCodeData',{"source":"claim-form","data":"PO-4711"});""", sent())

        // the motion sensors: one snapshot once each of them has spoken
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val types = listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD)
        val devices = types.associateWith { ShadowSensor.newInstance(it).also(sensors::addSensor) }
        SensorUtil(main, fragment.lifecycle, page.sensorsEvents).apply { initSensors(true, true); enable = true; registerListeners() }
        mapOf(Sensor.TYPE_GYROSCOPE to floatArrayOf(0.1f, 0.2f, 0.3f), Sensor.TYPE_ACCELEROMETER to floatArrayOf(0f, 0f, 9.81f),
            Sensor.TYPE_MAGNETIC_FIELD to floatArrayOf(0f, 30f, -40f)).forEach { (type, values) ->
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(devices.getValue(type)).setValues(values).build())
        }
        val motion = JSONObject(sent().substringAfter("'mobile_shareDeviceMotionInfo',").removeSuffix(");"))
        assertEquals(9.81, motion.getJSONObject("data").getJSONObject("acceleration").getDouble("z"), 0.001)
        assertEquals(0.3, motion.getJSONObject("data").getJSONObject("gyro").getDouble("z"), 0.001)
        assertEquals(0, motion.getJSONObject("data").getInt("heading")) // magnetic north straight ahead

        // a place picked on the map, with the address the device's geocoder gives for it
        val geocoder = Geocoder(app, Locale.ENGLISH)
        shadowOf(geocoder).setFromLocation(listOf(android.location.Address(Locale.ENGLISH).apply {
            locality = "Amsterdam"; countryName = "Netherlands"; countryCode = "NL"; postalCode = "1012" }))
        val address = geocoder.getFromLocation(52.3702157, 4.8951679, 1)!![0]
        page.preparePickLocationContext(Bundle().apply { putDouble("latitude", 52.3702157); putDouble("longitude", 4.8951679); putParcelable("address", address) })
        val picked = JSONObject(sent().substringAfter("'mobile_sharePickedLocation',").removeSuffix(");")).getJSONObject("data")
        assertEquals("Amsterdam", picked.getJSONObject("addr").getString("city"))
        assertEquals(52.3702157, picked.getJSONObject("coordinates").getDouble("lat"), 1e-7)
    }
}

/*
 * Reads the accelerometer, gyroscope and magnetometer and reports raw events, a compass heading
 * and orientation angles through SensorEvents. initSensors must run before listeners are
 * registered, or sensorManager is null and nothing is registered. On ON_START listeners are
 * registered only if enable is true, and on ON_STOP they are all removed. Accelerometer values are
 * cached, and each magnetometer reading combines with the latest cached values to compute heading.
 * Until an accelerometer reading arrives, gravity is zero, so getRotationMatrix fails and no
 * heading or orientation is reported.
 */
package com.branerix.go.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import org.json.JSONException

class SensorUtil(
    private val context: Context,
    lifecycle: Lifecycle,
    private val sensorEvents: SensorEvents
) : SensorEventListener, LifecycleObserver {
    /**
     * Must be true before ON_START, or before calling registerListeners, for any sensor to be
     * registered.
     */
    var enable = false
    private var sensorManager: SensorManager? = null
    private var magneticSensor: Sensor? =
        null            //mag magneticSensor use to get the heading
    private var motionSensor: Sensor? =
        null
    //motionSensor use to track the movement of device

    private var mData = FloatArray(3)
    /**
     * Latest accelerometer values, used as gravity in calculatePosition.
     */
    private var gData = FloatArray(3)
    private var orientation = FloatArray(3)
    private var gyroSensor: Sensor? = null

    init {
        lifecycle.addObserver(this)
    }

    fun initSensors(
        enableAccelerometer: Boolean,
        enableGyro: Boolean,
    ) {
        // Sensors whose flag is false keep whatever value they had before, so calling this again
        // with false does not clear them.
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        if (enableAccelerometer)
            motionSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (enableGyro)
            gyroSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        // Fetched whatever the flags are, because heading depends on it.
        magneticSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    }

    fun deactivateSensors() {
        enable = false
        unRegisterListeners()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun registerListeners() {
        if (enable) {
            if (motionSensor != null)
                // The third argument is a sampling period in microseconds: 200000 µs is 200 ms,
                // about five readings a second.
                sensorManager?.registerListener(
                    this,
                    motionSensor,
                    200000
                )
            if (gyroSensor != null)
                sensorManager?.registerListener(
                    this,
                    gyroSensor,
                    200000
                )
            sensorManager?.registerListener(
                this,
                magneticSensor,
                200000
            )
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun unRegisterListeners() {
        // Removes this listener from every sensor at once.
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        event?.let {
            if (it.sensor.type == Sensor.TYPE_GYROSCOPE) {
                sensorEvents.onGyroEvent(event)
            } else if (it.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                sensorEvents.onMotionEvent(event)
                // Values are cloned because the framework may reuse the event's array.
                gData = event.values.clone()
            } else if (it.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                mData = event.values.clone()
                calculatePosition()
            }
        }
    }

    @Throws(JSONException::class)
    private fun calculatePosition() {
        // 3x3 rotation and inclination matrices stored as 9 floats each; only the rotation matrix
        // is used afterwards.
        val rarM = FloatArray(9)
        val I = FloatArray(9)
        val success = SensorManager.getRotationMatrix(
            rarM, I,
            gData, mData
        )
        if (success) {
            val results = SensorManager.getOrientation(rarM, orientation)
            // Azimuth is in radians from −π to π. For example, −90° becomes (−90+360)%360 = 270.
            var azimuth = Math.toDegrees(results[0].toDouble())
            // azimuth is the horizontal orientation relative to the magnetic north pole
            azimuth = (azimuth + 360) % 360
            // toInt truncates, so 359.7 is reported as 359.
            sensorEvents.onHeadingEvent(azimuth.toInt())
            // The same orientation array (azimuth, pitch, roll in radians) is refilled on every
            // calculation, so a listener that keeps it sees later values.
            sensorEvents.onAltitudeEvent(orientation)
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    interface SensorEvents {
        @Throws(JSONException::class)
        fun onMotionEvent(event: SensorEvent)

        @Throws(JSONException::class)
        fun onHeadingEvent(degree: Int)

        @Throws(JSONException::class)
        fun onAltitudeEvent(yprArray: FloatArray)

        @Throws(JSONException::class)
        fun onGyroEvent(event: SensorEvent)
    }
}

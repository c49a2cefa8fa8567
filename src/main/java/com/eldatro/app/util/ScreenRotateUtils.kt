package com.eldatro.app.util

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.atan2
import kotlin.math.roundToInt

/**
 * Watches the accelerometer while started and reports the device orientation in degrees (0-359,
 * -1 when the device lies flat), for the video player's auto full screen.
 */
class ScreenRotateUtils private constructor(context: Context) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var listener: OrientationChangeListener? = null

    interface OrientationChangeListener {
        fun orientationChange(orientation: Int)
    }

    companion object {
        /**
         * The last x reading of the accelerometer; its sign tells which way the device is turned.
         */
        var direction: Float = 0f

        private var instance: ScreenRotateUtils? = null

        fun getInstance(context: Context): ScreenRotateUtils =
            instance ?: ScreenRotateUtils(context.applicationContext).also { instance = it }
    }

    fun setOrientationChangeListener(l: OrientationChangeListener?) {
        listener = l
    }

    fun start(activity: Activity) {
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val x = -event.values[0]
        val y = -event.values[1]
        val z = -event.values[2]
        var orientation = -1
        // Only a device held upright enough has an orientation.
        if ((x * x + y * y) * 4 >= z * z) {
            orientation = 90 - Math.toDegrees(atan2(-y.toDouble(), x.toDouble())).roundToInt()
            orientation = ((orientation % 360) + 360) % 360
        }
        direction = event.values[0]
        listener?.orientationChange(orientation)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}

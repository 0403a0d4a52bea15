/*
 * Stand-in for Unity's accelerometer listener, which Unity's player holds in a field of this type.
 * Unity would pass the readings to the engine; here they are dropped.
 */
package com.unity3d.player;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class p implements SensorEventListener {
	@Override
	public void onSensorChanged(SensorEvent event) {
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

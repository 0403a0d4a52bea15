/*
 * Stand-in for Unity's player view (the Unity engine and its renderer are not rebuilt here).
 * It holds a render view that keeps focus and runs queued events on a render thread of its own,
 * and an accelerometer listener registered while the activity runs. UnitySendMessage writes each
 * message to the log under the tag "Unity", where a run reads what the game received.
 */
package com.unity3d.player;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UnityPlayer extends FrameLayout {
	private final p accelerometer = new p();
	private final SensorManager sensors;

	public UnityPlayer(Context context) {
		super(context);
		sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		RenderView render = new RenderView(context);
		addView(render);
		render.requestFocus();
	}

	public View getView() {
		return this;
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}

	void resume() {
		sensors.registerListener(accelerometer, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	void pause() {
		sensors.unregisterListener(accelerometer);
	}

	/** Unity's GL view: it takes focus, and each queued event runs on its render thread. */
	static class RenderView extends GLSurfaceView {
		private final ExecutorService renderThread = Executors.newSingleThreadExecutor(r -> {
			Thread thread = new Thread(r, "UnityRender");
			thread.setDaemon(true);
			return thread;
		});

		RenderView(Context context) {
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		public void queueEvent(Runnable r) {
			renderThread.execute(r);
		}
	}
}

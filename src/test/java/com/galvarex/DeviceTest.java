/*
 * Checks device-facing parts of the activity: that the accelerometer listener follows the static
 * enable and disable switches across resumes, and the storage and expansion file paths the
 * activity reports.
 */
package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.SensorManager;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	@Test
	public void disabledAccelerometerIsUnregisteredAgainOnEachResume() {
		ActivityController<UnityPlayerGalvaRexActivity> controller = Host.start();
		ShadowSensorManager sensors = shadowOf(controller.get().getSystemService(SensorManager.class));
		// One sensor listener is expected after start; disabling removes it at once, but enabling
		// only registers it again at the next resume.
		assertEquals(1, sensors.getListeners().size());
		UnityPlayerGalvaRexActivity.disableAccelerometer();
		assertEquals(0, sensors.getListeners().size());
		controller.pause().resume();
		assertEquals(0, sensors.getListeners().size());
		UnityPlayerGalvaRexActivity.enableAccelerometer();
		assertEquals(0, sensors.getListeners().size());
		controller.pause().resume();
		assertEquals(1, sensors.getListeners().size());
	}

	@Test
	public void pathsEndWithASeparatorAndExpansionPathsNameTheFilesThatExist() throws IOException {
		// The external dir gives the app storage; the main expansion file is made before the
		// activity starts, so its path is reported, while the patch file doesn't exist and its
		// path is the empty string.
		ShadowEnvironment.addExternalDir("sdcard");
		File main = new File(RuntimeEnvironment.getApplication().getObbDir(), "main.1.com.galvarex.obb");
		main.createNewFile();
		UnityPlayerGalvaRexActivity activity = Host.start().get();
		assertEquals(main.getAbsolutePath(), activity.getExpansionMainPath());
		assertEquals("", activity.getExpansionPatchPath());
		assertEquals(activity.getFilesDir().getAbsolutePath() + File.separator, activity.getFilePath());
		assertEquals(activity.getCacheDir().getAbsolutePath() + File.separator, activity.getCachePath());
	}
}

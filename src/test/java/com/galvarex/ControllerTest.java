/*
 * Drives the controller service as a controller would, with sendButton, sendAnalog and
 * sendConnection, and checks the messages the activity passes to Unity, read from the "Unity" log
 * tag through Host.unity. Starting the activity binds the service and logs service_Event(true), so
 * the log is cleared after each start and a test sees only its own events. The tests cover button
 * and stick messages, connections, unbinding at destroy, cutscene mode turning certain releases
 * into taps on the flipper, and the static switches for the stick remaps.
 */
package com.galvarex;

import static com.greenthrottle.gcs.api.ControllerEvent.CommonCodes.*;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.greenthrottle.gcs.api.ControllerEvent.CommonCodes;
import com.greenthrottle.unifier.GreenThrottleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
	private ActivityController<UnityPlayerGalvaRexActivity> controller;

	@Before
	public void start() {
		controller = Host.start();
		// Drops the service_Event(true) logged while the activity started, which would otherwise
		// lead every expected list.
		ShadowLog.clear();
	}

	/**
	 * Builds the form the log holds: unity("set_Button", "2A") gives
	 * "GreenThrottleSingleton.set_Button(2A)".
	 */
	private static String unity(String method, String message) {
		return "GreenThrottleSingleton." + method + "(" + message + ")";
	}

	@Test
	public void everyMappedButtonSendsItsCodeAndUnmappedSendNothing() {
		// Each row pairs a code with the suffix expected after the player number; a press and a
		// release of A for player 2 should log set_Button(2A) and then clear_Button(2A).
		Object[][] table = {
			{A_BUTTON, "A"}, {B_BUTTON, "B"}, {X_BUTTON, "X"}, {Y_BUTTON, "Y"},
			{L1_BUTTON, "L1"}, {L2_BUTTON, "L2"}, {L3_BUTTON, "L3"}, {R1_BUTTON, "R1"}, {R2_BUTTON, "R2"}, {R3_BUTTON, "R3"},
			{BACK_BUTTON, "SEL"}, {START_BUTTON, "ST"}, {HOME_BUTTON, "GT"},
			{DPAD_UP, "U"}, {DPAD_DOWN, "D"}, {DPAD_LEFT, "L"}, {DPAD_RIGHT, "R"},
			{LEFT_ANALOG_AS_DPAD_UP, "LAU"}, {LEFT_ANALOG_AS_DPAD_DOWN, "LAD"}, {LEFT_ANALOG_AS_DPAD_LEFT, "LAL"}, {LEFT_ANALOG_AS_DPAD_RIGHT, "LAR"},
			{RIGHT_ANALOG_AS_DPAD_UP, "RAU"}, {RIGHT_ANALOG_AS_DPAD_DOWN, "RAD"}, {RIGHT_ANALOG_AS_DPAD_LEFT, "RAL"}, {RIGHT_ANALOG_AS_DPAD_RIGHT, "RAR"},
		};
		List<String> expected = new ArrayList<>();
		for (Object[] row : table) {
			GreenThrottleService.sendButton(2, (CommonCodes) row[0], true);
			GreenThrottleService.sendButton(2, (CommonCodes) row[0], false);
			expected.add(unity("set_Button", "2" + row[1]));
			expected.add(unity("clear_Button", "2" + row[1]));
		}
		// LEFT_ANALOG is a stick code, so a press of it is expected to add nothing to the list.
		GreenThrottleService.sendButton(1, LEFT_ANALOG, true);
		assertEquals(expected, Host.unity());
	}

	@Test
	public void sticksSendXAndYAndTriggersSendX() {
		// Sticks send player, short name, x and y joined by commas; triggers leave the y field
		// empty after the last comma, as in "1,L2A,0.75,".
		GreenThrottleService.sendAnalog(1, LEFT_ANALOG, 0.5f, -0.25f);
		GreenThrottleService.sendAnalog(1, RIGHT_ANALOG, 0.5f, -1.0f);
		GreenThrottleService.sendAnalog(1, L2_ANALOG, 0.75f, 0f);
		GreenThrottleService.sendAnalog(2, R2_ANALOG, 1.0f, 0f);
		assertEquals(Arrays.asList(unity("analog_Event", "1,LA,0.5,-0.25"), unity("analog_Event", "1,RA,0.5,-1.0"),
				unity("analog_Event", "1,L2A,0.75,"), unity("analog_Event", "2,R2A,1.0,")), Host.unity());
	}

	@Test
	public void controllersConnectingAndDisconnecting() {
		// A connection is expected as "XC" and a disconnection as "XD" after the player number.
		GreenThrottleService.sendConnection(1, true);
		GreenThrottleService.sendConnection(2, false);
		assertEquals(Arrays.asList(unity("controller_Event", "1XC"), unity("controller_Event", "2XD")), Host.unity());
	}

	@Test
	public void serviceIsUnboundAtDestroy() {
		// Only service_Event(false) is expected, because UnbindService calls ServiceStatus(false)
		// and the earlier true was cleared at start.
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList(unity("service_Event", "false")), Host.unity());
	}

	@Test
	public void cutsceneDropsAllButHomeAndTapsOnReleases() {
		List<String> taps = new ArrayList<>();
		// Records each touch on the flipper as its action and position, so the taps made in
		// cutscene mode can be counted.
		controller.get().getViewFlipper().setOnTouchListener((view, event) ->
				taps.add(MotionEvent.actionToString(event.getAction()) + " " + event.getX() + "," + event.getY()));
		UnityPlayerGalvaRexActivity.enableCutsceneMode();
		// In cutscene mode the stick move, the A release and the START press are expected to make
		// no tap and send nothing to Unity.
		GreenThrottleService.sendAnalog(1, LEFT_ANALOG, 0f, -1f);
		GreenThrottleService.sendButton(1, A_BUTTON, false);
		GreenThrottleService.sendButton(1, START_BUTTON, true);
		assertEquals(Arrays.asList(), taps);
		// The START, BACK and B releases and the HOME pair are expected to make one tap each, a
		// down and an up at 0,0, four in all, while only HOME is passed on to Unity.
		for (CommonCodes released : new CommonCodes[] {START_BUTTON, BACK_BUTTON, B_BUTTON}) {
			GreenThrottleService.sendButton(1, released, false);
		}
		GreenThrottleService.sendButton(1, HOME_BUTTON, true);
		GreenThrottleService.sendButton(1, HOME_BUTTON, false);
		List<String> tap = Arrays.asList("ACTION_DOWN 0.0,0.0", "ACTION_UP 0.0,0.0");
		List<String> fourTaps = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			fourTaps.addAll(tap);
		}
		assertEquals(fourTaps, taps);
		assertEquals(Arrays.asList(unity("set_Button", "1GT"), unity("clear_Button", "1GT")), Host.unity());

		// Once cutscene mode is off, A reaches Unity again as the third entry, after the two HOME
		// messages.
		UnityPlayerGalvaRexActivity.disableCutsceneMode();
		GreenThrottleService.sendButton(1, A_BUTTON, true);
		assertEquals(unity("set_Button", "1A"), Host.unity().get(2));
	}

	@Test
	public void remapsTurnSticksIntoDirections() {
		// Expects the left remap to be on after start: y of -1 is below -0.5, so LAU is pressed,
		// and centring the stick releases it.
		GreenThrottleService.sendAnalog(1, LEFT_ANALOG, 0f, -1f);
		GreenThrottleService.sendAnalog(1, LEFT_ANALOG, 0f, 0f);
		// With the left remap off only the stick event is sent, though x of 1 would otherwise
		// press LAR.
		UnityPlayerGalvaRexActivity.removeLeftButtonRemap();
		GreenThrottleService.sendAnalog(1, LEFT_ANALOG, 1f, 0f);
		// With the right remap on, x of -1 presses RAL for player 2; after the right remap is
		// removed, centring sends no clear, since directions are only tracked while a remap is on.
		UnityPlayerGalvaRexActivity.addRightButtonRemap();
		GreenThrottleService.sendAnalog(2, RIGHT_ANALOG, -1f, 0f);
		UnityPlayerGalvaRexActivity.removeRightButtonRemap();
		UnityPlayerGalvaRexActivity.addLeftButtonRemap();
		GreenThrottleService.sendAnalog(2, RIGHT_ANALOG, 0f, 0f);
		// With the left remap back, y of 1 is above 0.5 and presses LAD.
		GreenThrottleService.sendAnalog(1, LEFT_ANALOG, 0f, 1f);
		assertEquals(Arrays.asList(unity("analog_Event", "1,LA,0.0,-1.0"), unity("set_Button", "1LAU"),
				unity("analog_Event", "1,LA,0.0,0.0"), unity("clear_Button", "1LAU"),
				unity("analog_Event", "1,LA,1.0,0.0"),
				unity("analog_Event", "2,RA,-1.0,0.0"), unity("set_Button", "2RAL"),
				unity("analog_Event", "2,RA,0.0,0.0"),
				unity("analog_Event", "1,LA,0.0,1.0"), unity("set_Button", "1LAD")), Host.unity());
	}
}

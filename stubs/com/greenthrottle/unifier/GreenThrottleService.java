/*
 * Stand-in for Green Throttle's controller service app and its controllers (a device and a host
 * program, not served here). A run hands it controller events with sendButton, sendAnalog and
 * sendConnection, as the controllers would; it calls the bound service's callbacks. While a
 * stick's remap is on, moving that stick past half way in a direction also presses the matching
 * *_ANALOG_AS_DPAD_* code, and releases it when the stick comes back.
 */
package com.greenthrottle.unifier;

import android.content.Context;

import com.greenthrottle.gcs.api.ControllerEvent.CommonCodes;

import java.util.HashSet;
import java.util.Set;

public class GreenThrottleService {
	private static final float DPAD_THRESHOLD = 0.5f;
	private static GreenThrottleService bound = null;

	private boolean leftRemap = false;
	private boolean rightRemap = false;
	private final Set<String> heldDirections = new HashSet<>();

	protected void ButtonAction(ControllerPlayer player, CommonCodes cc, boolean pressed) {
	}

	protected void AnalogEvent(ControllerPlayer player, CommonCodes cc, float x, float y) {
	}

	protected void ControllerAction(ControllerPlayer player, boolean connected) {
	}

	protected void ServiceStatus(boolean status) {
	}

	public void BindService(Context context) {
		bound = this;
		ServiceStatus(true);
	}

	public void UnbindService(Context context) {
		if (bound == this) {
			bound = null;
		}
		ServiceStatus(false);
	}

	public void addLeftRemap() {
		leftRemap = true;
	}

	public void removeLeftRemap() {
		leftRemap = false;
	}

	public void addRightRemap() {
		rightRemap = true;
	}

	public void removeRightRemap() {
		rightRemap = false;
	}

	public static void sendButton(int player, CommonCodes cc, boolean pressed) {
		if (bound != null) {
			bound.ButtonAction(new ControllerPlayer(player), cc, pressed);
		}
	}

	public static void sendAnalog(int player, CommonCodes cc, float x, float y) {
		if (bound == null) {
			return;
		}
		ControllerPlayer controllerPlayer = new ControllerPlayer(player);
		bound.AnalogEvent(controllerPlayer, cc, x, y);
		if (cc == CommonCodes.LEFT_ANALOG && bound.leftRemap) {
			bound.remap(controllerPlayer, x, y, CommonCodes.LEFT_ANALOG_AS_DPAD_UP, CommonCodes.LEFT_ANALOG_AS_DPAD_DOWN,
					CommonCodes.LEFT_ANALOG_AS_DPAD_LEFT, CommonCodes.LEFT_ANALOG_AS_DPAD_RIGHT);
		} else if (cc == CommonCodes.RIGHT_ANALOG && bound.rightRemap) {
			bound.remap(controllerPlayer, x, y, CommonCodes.RIGHT_ANALOG_AS_DPAD_UP, CommonCodes.RIGHT_ANALOG_AS_DPAD_DOWN,
					CommonCodes.RIGHT_ANALOG_AS_DPAD_LEFT, CommonCodes.RIGHT_ANALOG_AS_DPAD_RIGHT);
		}
	}

	public static void sendConnection(int player, boolean connected) {
		if (bound != null) {
			bound.ControllerAction(new ControllerPlayer(player), connected);
		}
	}

	/** Up is a negative y, as on Android's joystick axes. */
	private void remap(ControllerPlayer player, float x, float y, CommonCodes up, CommonCodes down, CommonCodes left, CommonCodes right) {
		direction(player, up, y < -DPAD_THRESHOLD);
		direction(player, down, y > DPAD_THRESHOLD);
		direction(player, left, x < -DPAD_THRESHOLD);
		direction(player, right, x > DPAD_THRESHOLD);
	}

	private void direction(ControllerPlayer player, CommonCodes cc, boolean held) {
		String key = player.getPlayerNumber() + cc.name();
		if (held ? heldDirections.add(key) : heldDirections.remove(key)) {
			ButtonAction(player, cc, held);
		}
	}
}

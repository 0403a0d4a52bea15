/*
 * Stand-in for Green Throttle's player handle (its controller service app is not served): the
 * player whose controller sent an event.
 */
package com.greenthrottle.unifier;

public class ControllerPlayer {
	private final int playerNumber;

	ControllerPlayer(int playerNumber) {
		this.playerNumber = playerNumber;
	}

	public int getPlayerNumber() {
		return playerNumber;
	}
}

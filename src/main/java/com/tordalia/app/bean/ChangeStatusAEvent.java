/*
 * EventBus event that carries the new bind state of the driver's vehicle.
 */
package com.tordalia.app.bean;

/**
 * Posted after the driver's vehicle is unbound (0) or bound (1).
 */
public class ChangeStatusAEvent {
	private int status;

	public ChangeStatusAEvent(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}

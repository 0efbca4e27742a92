package com.tordalia.app.bean;

/**
 * Posted when the statistics data must be reloaded.
 */
public class ChangeDataAEvent {
}

/*
 * Serializable so it can be passed in a fragment's argument Bundle.
 */
package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * The vehicle whose camera is shown: its streamer cid and its device id on the camera platform.
 */
public class CarUnit implements Serializable {
    public long cid;
    public String deviceId;
}

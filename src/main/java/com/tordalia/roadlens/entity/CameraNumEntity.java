/*
 * Lens-count answer bean: envelope fields are inherited from SuperInfo, and the count is nested
 * under detail.
 */
package com.tordalia.roadlens.entity;

/**
 * Answer of queryCameraNum: how many lenses the vehicle's camera has.
 */
public class CameraNumEntity extends SuperInfo {
    public Detail detail;

    public static class Detail {
        public int cameraNum;
    }
}

/*
 * Plain bean mirroring a device answer's JSON envelope; both fields stay strings.
 */
package com.tordalia.roadlens.entity;

/**
 * Envelope of every dash-camera (device) answer: code "0" means success, desc the error text.
 */
public class CareyesSuperInfo {
    public String code;
    public String desc;
}

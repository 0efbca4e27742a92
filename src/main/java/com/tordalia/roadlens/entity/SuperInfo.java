/*
 * Plain bean mirroring a platform answer's envelope, and the base of richer answers.
 */
package com.tordalia.roadlens.entity;

/**
 * Envelope of every camera-platform answer: result "0" means success, resultNote the error text.
 */
public class SuperInfo {
    public String result;
    public String resultNote;
}

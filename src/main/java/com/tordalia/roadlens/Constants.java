/*
 * Defines the camera-platform environments as an enum whose constants each carry one root URL, and
 * fixes the environment in use as a compile-time constant.
 */
package com.tordalia.roadlens;

/**
 * Camera-platform environments. NetManager reads APP_ROADLENS_ENVIRONMENT once, when it loads.
 */
public class Constants {

    public enum Environment {
        /** The stand-in server on this machine, which serves the camera platform under /roadlens. */
        DEV("http://127.0.0.1:18089/roadlens");

        private final String plantRoot;

        /**
         * Each constant supplies its root in its declaration, and the value never changes
         * afterwards.
         */
        Environment(String plantRoot) {
            this.plantRoot = plantRoot;
        }

        /** The single URL every platform command is posted to. */
        public String getPlantRoot() {
            return plantRoot;
        }
    }

    /** The environment in use. */
    public static final Environment APP_ROADLENS_ENVIRONMENT = Environment.DEV;
}

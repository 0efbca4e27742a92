/*
 * Gives the module's fragments one key and one getter for the object passed in their arguments.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * Base of the camera module's fragments: the object they show is passed in the arguments under
 * KEY_SERIALIZABLE.
 */
public class BaseFragment extends Fragment {

    public static final String KEY_SERIALIZABLE = "serializable";

    /** The object passed in the arguments, or null. */
    public Serializable getSerializable() {
        Bundle args = getArguments();
        // A fragment created without arguments returns null here instead of failing.
        return args == null ? null : args.getSerializable(KEY_SERIALIZABLE);
    }
}

package com.tordalia.roadlens.fragment;

/**
 * The camera module's home screen; the live view logs under its name.
 */
public class RoadLensHomeFragment extends BaseFragment {
}

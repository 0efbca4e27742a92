/*
 * Hosts the live-video fragment in the activity's content area. On first creation it builds the
 * fragment's CarUnit argument from the intent extras. It also serves as the fragment's callback
 * for switching orientation.
 */
package com.tordalia.roadlens;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.fragment.BaseFragment;
import com.tordalia.roadlens.fragment.RoadLensLiveFragment;

/**
 * Shows one vehicle's live dash-camera video. Extras: EXTRA_CID, the vehicle's streamer cid
 * (String, as the vehicle beans carry it; a value that is not a number gives cid 0, which the
 * video screen refuses), and EXTRA_DEVICE_ID, its camera's device id. The rotate button turns
 * the screen.
 */
public class RoadLensLiveActivity extends AppCompatActivity implements RoadLensLiveFragment.ChangeScreenCallBack {

    public static final String EXTRA_CID = "cid";
    public static final String EXTRA_DEVICE_ID = "deviceId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the fragment manager restores the fragment itself, so adding one again
        // would stack a second copy.
        if (savedInstanceState == null) {
            RoadLensLiveFragment fragment = new RoadLensLiveFragment();
            // Without the cid extra the fragment gets no arguments, and its getSerializable
            // returns null.
            if (getIntent().hasExtra(EXTRA_CID)) {
                CarUnit carUnit = new CarUnit();
                try {
                    // The value is trimmed first, so " 42 " parses to 42. A missing extra (a
                    // NullPointerException) and text such as "abc" (a NumberFormatException) both
                    // fall to the catch.
                    carUnit.cid = Long.parseLong(getIntent().getStringExtra(EXTRA_CID).trim());
                } catch (RuntimeException e) {
                    carUnit.cid = 0L;
                }
                carUnit.deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
                Bundle args = new Bundle();
                args.putSerializable(BaseFragment.KEY_SERIALIZABLE, carUnit);
                fragment.setArguments(args);
            }
            // android.R.id.content lets the fragment fill the window without a layout of the
            // activity's own.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // also reached for the fragment that the manager re-creates after a restart
        if (fragment instanceof RoadLensLiveFragment) {
            ((RoadLensLiveFragment) fragment).setCallBack(this);
        }
    }

    @Override
    public void changeScreen(boolean toLand) {
        // Fixes the orientation instead of following the sensor, so the screen stays turned until
        // the next call.
        setRequestedOrientation(toLand ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}

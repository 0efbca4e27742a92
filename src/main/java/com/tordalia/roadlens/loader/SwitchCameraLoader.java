/*
 * Loader that sends the dash camera a single boolean "switch" parameter through NetManager's
 * device-side post and returns the device's envelope.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the dash camera itself, over its Wi-Fi, to switch the live lens (/careyes/live).
 */
public class SwitchCameraLoader extends PlatformLoader<CareyesSuperInfo> {

    private final boolean switchLens;

    public SwitchCameraLoader(Context context, boolean switchLens) {
        super(context);
        this.switchLens = switchLens;
    }

    @Override
    CareyesSuperInfo request() throws Exception {
        Map<String, Boolean> params = new HashMap<String, Boolean>();
        params.put("switch", switchLens);
        // doCareyesPost targets the device's own service instead of the platform root the other
        // loaders use.
        return NetManager.doCareyesPost(NetManager.SERVICE_CAREYES_SWITCH_LIVE, params, CareyesSuperInfo.class);
    }
}

/*
 * Loader that posts the device id to the platform's switch-camera command and parses the answer as
 * a bare SuperInfo envelope.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the camera platform to switch the device to its other lens (optSwitchCamera).
 */
public class OptCameraLoader extends PlatformLoader<SuperInfo> {

    private final String deviceId;

    public OptCameraLoader(Context context, String deviceId) {
        super(context);
        this.deviceId = deviceId;
    }

    @Override
    SuperInfo request() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", deviceId);
        // Posted through NetManager.doPost to the platform, not to the dash camera.
        return NetManager.doPost(NetManager.CMD_SWITCH_CAMERA, params, SuperInfo.class);
    }
}

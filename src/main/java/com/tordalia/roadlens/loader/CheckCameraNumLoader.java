/*
 * Loader that posts the device id as the only parameter of the lens-count command and returns the
 * parsed CameraNumEntity. PlatformLoader runs it off the main thread and keeps the result.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CameraNumEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the camera platform how many lenses the device has (queryCameraNum).
 */
public class CheckCameraNumLoader extends PlatformLoader<CameraNumEntity> {

    private final String deviceId;

    public CheckCameraNumLoader(Context context, String deviceId) {
        super(context);
        this.deviceId = deviceId;
    }

    @Override
    CameraNumEntity request() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", deviceId);
        // Any exception thrown here is carried back inside the LoaderResult.
        return NetManager.doPost(NetManager.CMD_CHECK_CAMERA_NUM, params, CameraNumEntity.class);
    }
}

package com.tordalia.roadlens.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.tordalia.roadlens.entity.CameraNumEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.LoaderResult;

/**
 * Asks the camera platform how many lenses the device has (queryCameraNum).
 */
public class CheckCameraNumLoader extends AsyncTaskLoader<LoaderResult<CameraNumEntity>> {

    private final String deviceId;
    private LoaderResult<CameraNumEntity> result;

    public CheckCameraNumLoader(Context context, String deviceId) {
        super(context);
        this.deviceId = deviceId;
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public LoaderResult<CameraNumEntity> loadInBackground() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", deviceId);
        try {
            return new LoaderResult<CameraNumEntity>(NetManager.doPost(NetManager.CMD_CHECK_CAMERA_NUM, params, CameraNumEntity.class), null, true);
        } catch (Exception e) {
            return new LoaderResult<CameraNumEntity>(null, e, true);
        }
    }

    @Override
    public void deliverResult(LoaderResult<CameraNumEntity> data) {
        result = data;
        super.deliverResult(data);
    }
}

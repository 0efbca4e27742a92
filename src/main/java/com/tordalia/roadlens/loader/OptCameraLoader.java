package com.tordalia.roadlens.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.LoaderResult;

/**
 * Asks the camera platform to switch the device to its other lens (optSwitchCamera).
 */
public class OptCameraLoader extends AsyncTaskLoader<LoaderResult<SuperInfo>> {

    private final String deviceId;
    private LoaderResult<SuperInfo> result;

    public OptCameraLoader(Context context, String deviceId) {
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
    public LoaderResult<SuperInfo> loadInBackground() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", deviceId);
        try {
            return new LoaderResult<SuperInfo>(NetManager.doPost(NetManager.CMD_SWITCH_CAMERA, params, SuperInfo.class), null, true);
        } catch (Exception e) {
            return new LoaderResult<SuperInfo>(null, e, true);
        }
    }

    @Override
    public void deliverResult(LoaderResult<SuperInfo> data) {
        result = data;
        super.deliverResult(data);
    }
}

package com.tordalia.roadlens.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.LoaderResult;

/**
 * Asks the dash camera itself, over its Wi-Fi, to switch the live lens (/careyes/live).
 */
public class SwitchCameraLoader extends AsyncTaskLoader<LoaderResult<CareyesSuperInfo>> {

    private final boolean switchLens;
    private LoaderResult<CareyesSuperInfo> result;

    public SwitchCameraLoader(Context context, boolean switchLens) {
        super(context);
        this.switchLens = switchLens;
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
    public LoaderResult<CareyesSuperInfo> loadInBackground() {
        Map<String, Boolean> params = new HashMap<String, Boolean>();
        params.put("switch", switchLens);
        try {
            return new LoaderResult<CareyesSuperInfo>(NetManager.doCareyesPost(NetManager.SERVICE_CAREYES_SWITCH_LIVE, params, CareyesSuperInfo.class), null, true);
        } catch (Exception e) {
            return new LoaderResult<CareyesSuperInfo>(null, e, true);
        }
    }

    @Override
    public void deliverResult(LoaderResult<CareyesSuperInfo> data) {
        result = data;
        super.deliverResult(data);
    }
}

// Stand-in for the ichano RVS viewer SDK's AbstractMediaView: base view for a live camera picture.
package com.ichano.rvs.viewer.ui;

import android.content.Context;
import android.view.View;

public abstract class AbstractMediaView extends View {

    public enum VideoRenderType {
        FIT_XY
    }

    public enum LinkCameraError {
        NOT_CONNECTED
    }

    public AbstractMediaView(Context context) {
        super(context);
    }
}

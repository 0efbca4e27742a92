// Stand-in for the ichano RVS viewer SDK's GLMediaView: no video decoding; after bindCid it reports
// startToLink and then linkSucces (or linkFailed when the streamer is not connected) on the main looper,
// keeps the sound and talk switches, and draws a dark frame naming the bound camera.
package com.ichano.rvs.viewer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.ichano.rvs.viewer.Viewer;

public class GLMediaView extends AbstractMediaView {

    public interface LinkCameraStatusListener {
        void startToLink();

        void linkSucces();

        void linkFailed(AbstractMediaView.LinkCameraError error);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LinkCameraStatusListener linkListener;
    private long cid;
    private int camera;
    private boolean linked;
    private boolean soundOn;
    private boolean sendRevAudio;

    public GLMediaView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setZOrderOnTop(boolean onTop) {
    }

    // No video is decoded, so smoothing and scaling do nothing.

    public void setSmoothMode(boolean smooth) {
    }

    public void setVideoRenderType(VideoRenderType type) {
    }

    public void bindCid(final long cid, int camera) {
        this.cid = cid;
        this.camera = camera;
        linked = false;
        invalidate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GLMediaView.this.cid != cid) {
                    return;
                }
                if (linkListener != null) {
                    linkListener.startToLink();
                }
                linked = Viewer.getViewer().isStreamerConnected(cid);
                invalidate();
                if (linkListener != null) {
                    if (linked) {
                        linkListener.linkSucces();
                    } else {
                        linkListener.linkFailed(LinkCameraError.NOT_CONNECTED);
                    }
                }
            }
        });
    }

    public void setOnLinkCameraStatusListener(LinkCameraStatusListener listener) {
        linkListener = listener;
    }

    public void soundOn() {
        soundOn = true;
        invalidate();
    }

    public void soundOff() {
        soundOn = false;
        invalidate();
    }

    public boolean isSendRevAudio() {
        return sendRevAudio;
    }

    public void startSendRevAudio() {
        sendRevAudio = true;
        invalidate();
    }

    public void stopSendRevAudio() {
        sendRevAudio = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineHeight = textPaint.getTextSize() * 1.4f;
        float x = getWidth() / 2f;
        float y = getHeight() / 2f - lineHeight;
        String state = cid == 0 ? "no camera" : (linked ? "live" : "linking");
        canvas.drawText("Camera " + cid + " #" + camera + " (" + state + ")", x, y, textPaint);
        canvas.drawText(soundOn ? "sound on" : "sound off", x, y + lineHeight, textPaint);
        if (sendRevAudio) {
            canvas.drawText("talking", x, y + 2 * lineHeight, textPaint);
        }
    }
}

/*
 * Plays a vehicle camera's live video through the Viewer SDK, whose native libraries load in a
 * static block. onCreateView reads the CarUnit, inflates the layout, wires the buttons and logs in
 * to the SDK; onActivityCreated then asks a loader how many cameras the device has, to show or
 * hide the switch button. Playback needs two conditions: a successful login (isViewLogin) and a
 * CANUSE presence report for the cid in the static canUseArray. Until both hold,
 * initNanJingGLMediaView only asks the SDK to connect the streamer. When the streamer becomes
 * usable while the fragment is resumed, a GLMediaView is built inside mainFrame and a wake lock
 * keeps the screen on; onStop tears both down.
 */
package com.tordalia.roadlens.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.entity.CameraNumEntity;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.loader.CheckCameraNumLoader;
import com.tordalia.roadlens.loader.OptCameraLoader;
import com.tordalia.roadlens.loader.SwitchCameraLoader;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.view.MyFrameLayout;
import com.ichano.rvs.viewer.Viewer;
import com.ichano.rvs.viewer.callback.StreamerStateListener;
import com.ichano.rvs.viewer.callback.ViewerCallback;
import com.ichano.rvs.viewer.constant.LoginError;
import com.ichano.rvs.viewer.constant.LoginState;
import com.ichano.rvs.viewer.constant.RvsSessionState;
import com.ichano.rvs.viewer.constant.StreamerConfigState;
import com.ichano.rvs.viewer.constant.StreamerPresenceState;
import com.ichano.rvs.viewer.ui.AbstractMediaView;
import com.ichano.rvs.viewer.ui.GLMediaView;

import java.util.HashMap;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.util.LogManager;

/**
 * Serves as the SDK's login and session callback and as its streamer presence listener. It is
 * registered in initSdk and unregistered in onDestroy.
 */
public class RoadLensLiveFragment extends BaseFragment implements ViewerCallback, StreamerStateListener {
    private final String APP_ID = "YOUR_APP_ID";
    private final String COMPANY_ID = "YOUR_COMPANY_ID";
    private final long COMPANY_KEY = 0L;
    private final String mLoginUserName = "1";
    private final String mLoginUserPwd = "1";
    private GLMediaView mGLMediaView = null;
    /**
     * Shared by every instance and keyed by streamer cid. A cid maps to true only after a CANUSE
     * report; a missing entry or false means the stream cannot be played yet.
     */
    public static HashMap<Long, Boolean> canUseArray = new HashMap<>();
    private ViewGroup mllNanJingPb;
    private boolean isLand = false;
    private PowerManager.WakeLock wakeLock;
    FrameLayout mainFrame;
    boolean isOnResume = false;
    static {
        // Catching UnsatisfiedLinkError keeps the class loadable when a library is absent; the
        // failure is only logged.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("rtmp");
            System.loadLibrary("sdk30");
            System.loadLibrary("viewer30");
            System.loadLibrary("ichaudio");
        } catch (Exception | UnsatisfiedLinkError e) {
            LogManager.logE(RoadLensHomeFragment.class, "loaded lib failed!");
        }
    }


    /**
     * Receives codes from the link listener set in initNanJingGLMediaView. 0 shows the progress
     * view, 1 hides it, and 2 hides it, tears playback down and shows a failure toast; other codes
     * are ignored.
     */
    private Handler mNanJingHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://显示
                    mllNanJingPb.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mllNanJingPb.setVisibility(View.GONE);
                    break;
                case 2://失败
                    mllNanJingPb.setVisibility(View.GONE);
                    stopNanJingVideo();
                    ToastManager.showShort(getActivity(), "播放直连视频失败");
                    break;
            }
        }
    };
    /**
     * Static, so the choice is shared across instances. It is read each time a new GLMediaView is
     * built, to start it with sound on or off.
     */
    public static boolean open_sound = true;
    MyFrameLayout rootView;
    /**
     * May stay null if the host never calls setCallBack; the landscape button checks for that.
     */
    ChangeScreenCallBack changeScreenCallBack;
    CarUnit mCarUnit;
    private View mChangeLandBtn;
    private View mSwitchCamera;
    View mTalkTo;

    public void setCallBack(ChangeScreenCallBack callBack) {
        this.changeScreenCallBack = callBack;
    }

    /**
     * The host receives true to switch to landscape and false to switch to portrait.
     */
    public interface ChangeScreenCallBack {
        void changeScreen(boolean toLand);
    }

    /**
     * Loader id 1 is restarted, so every call queries the device again instead of reusing a cached
     * result. The switch button is shown only when cameraNum is exactly 2; a count of 1 or 3, or a
     * failed load, hides it with INVISIBLE, which keeps its layout space.
     */
    private void checkCameraNum() {
        getLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<CameraNumEntity>() {

            @Override
            public Loader<LoaderResult<CameraNumEntity>> onCreateLoader(int id, Bundle args) {
                return new CheckCameraNumLoader(getActivity(), mCarUnit.deviceId);
            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<CameraNumEntity>> loader, CameraNumEntity result, boolean fromServer) {
                if (result.detail.cameraNum == 2) {
                    mSwitchCamera.setVisibility(View.VISIBLE);
                } else {
                    mSwitchCamera.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            protected void onLoadFailure(Loader<LoaderResult<CameraNumEntity>> loader, Exception exception, boolean fromServer) {
                mSwitchCamera.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * A non-cancelable dialog blocks the screen until the loader reports success or failure, and
     * both outcomes close it. With isOp true, loader 96 sends the device's deviceId through
     * OptCameraLoader; otherwise loader 99 uses SwitchCameraLoader. The switch button in
     * setListener passes true.
     */
    public void switchCamera(boolean isOp) {
        final ProgressDialog dialog = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("正在切换摄像头");
        dialog.setCancelable(false);
        dialog.show();
        if (isOp) {
            getLoaderManager().restartLoader(96, null, new BaseLoaderCallbacks<SuperInfo>() {

                @Override
                protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loader, SuperInfo result, boolean fromServer) {
                    dialog.cancel();
                }

                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new OptCameraLoader(getActivity(), mCarUnit.deviceId);
                }

                @Override
                protected void onLoadFailure(Loader loader, Exception exception, boolean fromServer) {
                    dialog.cancel();
                    ToastManager.showShort(getActivity(), "切换摄像头失败");
                }
            });

        } else {
            getLoaderManager().restartLoader(99, null, new BaseLoaderCallbacks<CareyesSuperInfo>() {

                @Override
                protected void onLoadSuccess(Loader<LoaderResult<CareyesSuperInfo>> loader, CareyesSuperInfo result, boolean fromServer) {
                    dialog.cancel();
                }

                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new SwitchCameraLoader(getActivity(), true);
                }

                @Override
                protected void onLoadFailure(Loader loader, Exception exception, boolean fromServer) {
                    dialog.cancel();
                    ToastManager.showShort(getActivity(), "不支持切换摄像头");
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int mOrientation = newConfig.orientation;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            isLand = false;
        } else {
            isLand = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NetManager.init(getActivity());
        mCarUnit = (CarUnit) getSerializable();
        if (mCarUnit == null) {
            mCarUnit = new CarUnit();
            mCarUnit.cid = 70030139L;
        }
        View layout = inflater.inflate(R.layout.live_fragment, container, false);
        mainFrame = (FrameLayout) layout.findViewById(R.id.fl_main_video);
        mllNanJingPb = (ViewGroup) layout.findViewById(R.id.progress);
        rootView = (MyFrameLayout) layout.findViewById(R.id.root);
        mChangeLandBtn = layout.findViewById(R.id.btn_changeland);
        mSwitchCamera = layout.findViewById(R.id.switch_camera);
        mTalkTo = layout.findViewById(R.id.talk_to);
        setListener();
        initSdk();
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mSwitchCamera is already set when the loader callbacks
        // change its visibility.
        checkCameraNum();
    }

    private void setListener() {
        mChangeLandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeScreenCallBack != null) {
                    changeScreenCallBack.changeScreen(!isLand);
                }
            }
        });
        mSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera(true);
            }
        });
        mTalkTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggles two-way audio. Alpha 0.5 marks talk as active, and 1 marks it as
                // off. Without a playing view there is nothing to talk through.
                if (mGLMediaView == null) {
                    return;
                }
                if (!mGLMediaView.isSendRevAudio()) {
                    mGLMediaView.startSendRevAudio();
                    mGLMediaView.soundOn();
                    mTalkTo.setAlpha(0.5f);
                } else {
                    mTalkTo.setAlpha(1f);
                    mGLMediaView.stopSendRevAudio();
                    mGLMediaView.soundOff();
                }
            }
        });
    }

    /**
     * The callback and the presence listener are registered before login() is called, so the login
     * result can reach onLoginResult.
     */
    private void initSdk() {
        Viewer.getViewer().init(getActivity(), "1.0", getConfigPath(), getCachePath());
        Viewer.getViewer().setLoginInfo(COMPANY_ID, COMPANY_KEY, APP_ID, "");
        Viewer.getViewer().setCallBack(this);
        Viewer.getViewer().setStreamerStateListener(this);
        Viewer.getViewer().login();
        Viewer.getViewer().setLanEnable(true);
        LogManager.logE(RoadLensHomeFragment.class, "视频鉴权登录");
    }

    public String getConfigPath() {
        return getActivity().getFilesDir().getAbsolutePath();
    }

    /**
     * For package com.example the result is "<external cache dir>/Viewer_com.example". When
     * external storage is not mounted, it falls back to the internal files directory without that
     * suffix.
     */
    public String getCachePath() {
        String cachePath = "/Viewer_" + getActivity().getPackageName();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return getActivity().getExternalCacheDir().getAbsolutePath() + cachePath;
        } else {
            return getConfigPath();
        }
    }

    /**
     * The null check comes first because unboxing a missing Boolean would throw a
     * NullPointerException.
     */
    private boolean canPlay() {
        return (canUseArray.get(mCarUnit.cid) != null && canUseArray.get(mCarUnit.cid));
    }

    /**
     * Static. It is set in onLoginResult and read by initNanJingGLMediaView, which only requests a
     * streamer connection while it is true.
     */
    public static boolean isViewLogin = false;

    @Override
    public void onLoginResult(LoginState loginState, int serverID, LoginError error) {
        if (LoginState.CONNECTED.equals(loginState)) {
            long cid = Viewer.getViewer().getCID();
            isViewLogin = true;
            if (!canPlay()) {
                Viewer.getViewer().connectStreamer(mCarUnit.cid, mLoginUserName, mLoginUserPwd);
            }
            LogManager.logE(RoadLensHomeFragment.class, "视屏登录成功cid" + cid + loginState.toString());
        } else if (LoginState.DISCONNECT.equals(loginState)) {
            isViewLogin = false;
            LogManager.logE(RoadLensHomeFragment.class, "loginState" + loginState.toString());
            // Retry the login after 5 seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Viewer.getViewer().setLoginInfo(COMPANY_ID, COMPANY_KEY, APP_ID, "");
                    Viewer.getViewer().login();
                }
            }, 5000);
        }
    }

    @Override
    public void onSessionStateChange(long cid, RvsSessionState state) {
        if (state == RvsSessionState.CONNECTED) {
            if (getActivity() != null) {
                ToastManager.showShort(getActivity(), getString(R.string.linking));
            }
            LogManager.logE(RoadLensHomeFragment.class, "观看端和采集端连通");
        } else if (state == RvsSessionState.DISCONNECTED) {
            if (getActivity() != null) {
                ToastManager.showShort(getActivity(), getString(R.string.linking));
            }
            LogManager.logE(RoadLensHomeFragment.class, "观看端和采集端没有连通");
        }
    }

    /**
     * No action is taken when the main cid changes.
     */
    @Override
    public void onUpdateCID(long maincid) {
    }

    @Override
    public void onStop() {
        super.onStop();
        stopNanJingVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnResume = true;
        ShowProgress(true);
        initNanJingGLMediaView(mCarUnit.cid);
    }

    private void ShowProgress(boolean isShowLive) {
        //设置进度条
        if (isShowLive) {
            mllNanJingPb.setVisibility(View.VISIBLE);
        } else {
            mllNanJingPb.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStreamerConfigState(long streamerCid, StreamerConfigState state) {
        LogManager.logE(RoadLensHomeFragment.class, "stopNanJingVideo()");
    }

    @Override
    public void onStreamerPresenceState(long streamerCid, StreamerPresenceState state) {
        LogManager.logE(RoadLensHomeFragment.class, "streamer cid" + streamerCid + "state:" + String.valueOf(state) + "---mcid:" + mCarUnit.cid);
        canUseArray.put(streamerCid, false);
        if (state == StreamerPresenceState.CANUSE) {
            canUseArray.put(streamerCid, true);
            if (isOnResume) {
                initNanJingGLMediaView(streamerCid);
            }
        } else if (StreamerPresenceState.ONLINE == state) {
            LogManager.logE(getClass(), "采集端" + streamerCid + "在线");
        } else if (StreamerPresenceState.OFFLINE == state) {
            LogManager.logE(getClass(), "采集端" + streamerCid + "不在线");
            ToastManager.showShort(getContext(), "设备不在线!");
            stopNanJingVideo();
        }
    }

    /**
     * cid 0 is rejected with a toast. An unusable cid only triggers a connection request, when
     * logged in, and playback then starts later from onStreamerPresenceState. Otherwise any
     * previous view is replaced and a fresh GLMediaView is set up, attached and kept awake.
     */
    private void initNanJingGLMediaView(long cid) {
        if (cid == 0) {
            ToastManager.showShort(getContext(), "该车辆无法播放");
            return;
        }
        if (canUseArray.get(cid) == null || !canUseArray.get(cid)) {
            if (isViewLogin) {
                Viewer.getViewer().connectStreamer(cid, mLoginUserName, mLoginUserPwd);
            }
            LogManager.logE(RoadLensHomeFragment.class, "未满足播放条件");
            return;
        }
        LogManager.logE(RoadLensHomeFragment.class, "init准备播放");
        // The old view is removed and its listener detached before the new one is built, so late
        // callbacks from the old view post no messages to the handler.
        mainFrame.removeAllViews();
        if (mGLMediaView != null) {
            mGLMediaView.setOnLinkCameraStatusListener(null);
            mGLMediaView = null;
        }
        mGLMediaView = new GLMediaView(getActivity());
        mGLMediaView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mGLMediaView.setSmoothMode(true);
        mGLMediaView.setZOrderOnTop(false);
        mGLMediaView.setVideoRenderType(AbstractMediaView.VideoRenderType.FIT_XY);
        // A negative cid passes the zero check but is not bound, so the view is added without a
        // stream.
        if (cid > 0) {
            mGLMediaView.bindCid(cid, 0);
        }
        if (open_sound) {
            mGLMediaView.soundOn();
        } else {
            mGLMediaView.soundOff();
        }

        // Each link event is posted to mNanJingHandler by code: 0 when linking starts, 1 on
        // success and 2 on failure.
        mGLMediaView.setOnLinkCameraStatusListener(new GLMediaView.LinkCameraStatusListener() {
            @Override
            public void startToLink() {
                LogManager.logE(RoadLensHomeFragment.class, "startToLink");
                mNanJingHandler.sendEmptyMessage(0);
            }

            @Override
            public void linkSucces() {
                LogManager.logE(RoadLensHomeFragment.class, "linkSucces");
                mNanJingHandler.sendEmptyMessage(1);
            }

            @Override
            public void linkFailed(AbstractMediaView.LinkCameraError linkCameraError) {
                LogManager.logE(RoadLensHomeFragment.class, "linkFailed");
                mNanJingHandler.sendEmptyMessage(2);
            }
        });
        mainFrame.addView(mGLMediaView);
        isPlay = true;
        getWakeLock();
    }

    /**
     * A lock is created and acquired only when none exists, so repeated starts during playback
     * share one lock. SCREEN_DIM_WAKE_LOCK keeps the screen on, though it may be dimmed.
     */
    private void getWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) (getActivity().getSystemService(Context.POWER_SERVICE));
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoCallActivity");
            wakeLock.acquire();
        }
    }

    /**
     * Set to true when a view starts playing and to false in stopNanJingVideo.
     */
    boolean isPlay = false;

    /**
     * The isHeld check prevents releasing a lock that is not held. Setting the field to null lets
     * getWakeLock create a new lock the next time playback starts; a failed release is only logged
     * and the field is kept.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
                wakeLock = null;
            } catch (Exception exc) {
                LogManager.logE(RoadLensHomeFragment.class, "Live video stopped two!" + exc);
            }
        }
    }

    /**
     * Each step checks for null first, so calling this repeatedly, or before onCreateView, does
     * nothing extra. The frame is cleared, the view's listener is detached, and then the wake lock
     * is released.
     */
    private void stopNanJingVideo() {
        isPlay = false;
        if (mainFrame != null) {
            mainFrame.removeAllViews();
        }
        if (mGLMediaView != null) {
            mGLMediaView.setOnLinkCameraStatusListener(null);
            mGLMediaView = null;
        }
        LogManager.logE(RoadLensHomeFragment.class, "stopNanJingVideo()");
        releaseWakeLock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The viewer outlives the fragment, so it must stop reporting to it.
        Viewer.getViewer().setCallBack(null);
        Viewer.getViewer().setStreamerStateListener(null);
    }
}

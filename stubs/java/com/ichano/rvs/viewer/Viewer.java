// Stand-in for the ichano RVS viewer SDK's Viewer: logs in at once with any credentials and treats every
// streamer cid as reachable. All reports are posted to the main looper: login() gives onUpdateCID then
// onLoginResult(CONNECTED); connectStreamer() gives onSessionStateChange(CONNECTED) then
// onStreamerPresenceState(CANUSE).
package com.ichano.rvs.viewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ichano.rvs.viewer.callback.StreamerStateListener;
import com.ichano.rvs.viewer.callback.ViewerCallback;
import com.ichano.rvs.viewer.constant.LoginState;
import com.ichano.rvs.viewer.constant.RvsSessionState;
import com.ichano.rvs.viewer.constant.StreamerPresenceState;

import java.util.HashSet;
import java.util.Set;

public class Viewer {
    private static final long OWN_CID = 10000001L;
    private static Viewer viewer;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Long> connected = new HashSet<Long>();
    private boolean loggedIn;
    private ViewerCallback callback;
    private StreamerStateListener streamerStateListener;

    private Viewer() {
    }

    public static synchronized Viewer getViewer() {
        if (viewer == null) {
            viewer = new Viewer();
        }
        return viewer;
    }

    public boolean init(Context context, String version, String configPath, String cachePath) {
        return true;
    }

    public void setLoginInfo(String companyId, long companyKey, String appId, String license) {
    }

    public void setCallBack(ViewerCallback callback) {
        this.callback = callback;
    }

    public void setStreamerStateListener(StreamerStateListener listener) {
        this.streamerStateListener = listener;
    }

    public void setLanEnable(boolean enable) {
    }

    public void login() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loggedIn = true;
                if (callback != null) {
                    callback.onUpdateCID(OWN_CID);
                    callback.onLoginResult(LoginState.CONNECTED, 1, null);
                }
            }
        });
    }

    /** This viewer's own cid, 0 until logged in. */
    public long getCID() {
        return loggedIn ? OWN_CID : 0;
    }

    public boolean connectStreamer(final long cid, String user, String password) {
        if (!loggedIn) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connected.add(cid);
                if (callback != null) {
                    callback.onSessionStateChange(cid, RvsSessionState.CONNECTED);
                }
                if (streamerStateListener != null) {
                    streamerStateListener.onStreamerPresenceState(cid, StreamerPresenceState.CANUSE);
                }
            }
        });
        return true;
    }

    /** Stand-in helper for the media view: whether connectStreamer has linked this cid. */
    public boolean isStreamerConnected(long cid) {
        return connected.contains(cid);
    }
}

// Stand-in for the ichano RVS viewer SDK's StreamerStateListener: streamer configuration and presence reports.
package com.ichano.rvs.viewer.callback;

import com.ichano.rvs.viewer.constant.StreamerConfigState;
import com.ichano.rvs.viewer.constant.StreamerPresenceState;

public interface StreamerStateListener {
    void onStreamerConfigState(long cid, StreamerConfigState state);

    void onStreamerPresenceState(long cid, StreamerPresenceState state);
}

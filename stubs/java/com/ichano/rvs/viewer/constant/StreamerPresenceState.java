// Stand-in for the ichano RVS viewer SDK's StreamerPresenceState: whether a streamer is offline, online or ready to play.
package com.ichano.rvs.viewer.constant;

public enum StreamerPresenceState {
    OFFLINE, ONLINE, CANUSE
}

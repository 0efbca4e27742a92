// Stand-in for the ichano RVS viewer SDK's RvsSessionState: state of the link to a streamer.
package com.ichano.rvs.viewer.constant;

public enum RvsSessionState {
    CONNECTED, DISCONNECTED
}

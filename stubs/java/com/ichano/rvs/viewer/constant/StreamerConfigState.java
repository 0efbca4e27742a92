// Stand-in for the ichano RVS viewer SDK's StreamerConfigState: state of a streamer's configuration.
package com.ichano.rvs.viewer.constant;

public enum StreamerConfigState {
}

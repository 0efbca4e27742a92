// Stand-in for the ichano RVS viewer SDK's LoginState: result of a login.
package com.ichano.rvs.viewer.constant;

public enum LoginState {
    CONNECTED, DISCONNECT
}

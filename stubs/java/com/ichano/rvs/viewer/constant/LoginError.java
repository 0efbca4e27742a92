// Stand-in for the ichano RVS viewer SDK's LoginError: why a login failed.
package com.ichano.rvs.viewer.constant;

public enum LoginError {
    NOT_INITIALIZED, NO_LOGIN_INFO
}

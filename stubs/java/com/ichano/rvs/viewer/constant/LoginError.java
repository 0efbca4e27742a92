// Stand-in for the ichano RVS viewer SDK's LoginError: why a login failed (the stand-in login never fails).
package com.ichano.rvs.viewer.constant;

public enum LoginError {
}

// Stand-in for the ichano RVS viewer SDK's ViewerCallback: login, session and own-cid reports.
package com.ichano.rvs.viewer.callback;

import com.ichano.rvs.viewer.constant.LoginError;
import com.ichano.rvs.viewer.constant.LoginState;
import com.ichano.rvs.viewer.constant.RvsSessionState;

public interface ViewerCallback {
    void onLoginResult(LoginState loginState, int serverID, LoginError error);

    void onSessionStateChange(long cid, RvsSessionState state);

    void onUpdateCID(long cid);
}

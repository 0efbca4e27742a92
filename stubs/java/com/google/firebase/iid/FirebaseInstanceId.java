// Stand-in for Firebase's FirebaseInstanceId: the push token is system property stub.firebase.token
// (null when unset, as when no token has been issued).
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // This never fetches a token, unlike Firebase, which starts fetching one when none exists
        // yet.
        return System.getProperty("stub.firebase.token");
    }
}

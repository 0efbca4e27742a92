// Stand-in for Play services' LocationAvailability: whether fixes can be had (the stand-in client never reports a change).
package com.google.android.gms.location;

public class LocationAvailability {
    public boolean isLocationAvailable() {
        // Always true in this stub, whereas Play services reports whether location fixes can
        // currently be obtained.
        return true;
    }
}

/*
 * Handles each request on IntentService's worker thread, which keeps the blocking Geocoder lookup
 * off the main thread, then reports through the caller's ResultReceiver.
 */
package com.tordalia.roadlens.util;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import java.util.List;

/**
 * Reverse-geocodes the extras "lat"/"lng" and sends the result to the extra "RECEIVER":
 * code 100 with "MESSAGE" (the address line) and "address" (the Address), or 101 when no
 * address is found.
 */
public class FormAddressIntentService extends IntentService {

    public static final int SUCCESS = 100;
    public static final int FAILURE = 101;

    public FormAddressIntentService() {
        super("FormAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
        // Missing coordinates default to 0, so the lookup runs for latitude 0, longitude 0.
        double lat = intent.getDoubleExtra("lat", 0);
        double lng = intent.getDoubleExtra("lng", 0);
        Address address = null;
        try {
            // At most one result is asked for. An IOException from an unavailable backend, or an
            // IllegalArgumentException from out-of-range coordinates, falls to the catch as no
            // address.
            List<Address> addresses = new Geocoder(this).getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0);
            }
        } catch (Exception e) {
            address = null;
        }
        // Without a receiver there is nowhere to report, so the result is dropped.
        if (receiver == null) {
            return;
        }
        if (address == null) {
            receiver.send(FAILURE, null);
            return;
        }
        Bundle data = new Bundle();
        // getMaxAddressLineIndex is -1 when the Address has no lines, which gives an empty MESSAGE
        // instead of a failure.
        data.putString("MESSAGE", address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "");
        data.putParcelable("address", address);
        receiver.send(SUCCESS, data);
    }
}

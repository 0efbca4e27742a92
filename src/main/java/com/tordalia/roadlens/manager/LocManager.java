/*
 * Keeps one shared location service for the app: it asks Google Play services for low-power
 * location fixes and passes each fix to the registered LocationListener objects. startLocation
 * first checks the device location settings against the current request, and only on success
 * registers the callback; a settings failure or a report that location is unavailable becomes
 * onFail for every listener. startIntentService sends the last fix to FormAddressIntentService for
 * geocoding, and AddressResultReceiver stores the returned address fields and notifies listeners
 * again with full details. When the locality differs from the previous one, it also calls every
 * LocationChangeListener. The status flag chosen by getDefaultOption or getAlwaysOption decides
 * whether updates stop after the first result or keep coming.
 */
package com.tordalia.roadlens.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.os.ResultReceiver;
import android.util.Log;

import com.tordalia.roadlens.util.FormAddressIntentService;
import com.tordalia.roadlens.util.LocationInfo;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class LocManager {

    private static final String TAG = "LocManager";
    /**
     * Created lazily by getInstance and shared by all callers for the life of the process.
     */
    private static LocManager instance;
    /**
     * Update interval in milliseconds used by both option builders: 60000 ms, so at most about one
     * update a minute at low-power priority.
     */
    private int DEFAULT_TIME = 60000;
    private Context mContext;
    private LocationRequest mLocationOption;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private List<LocationListener> mLocationListeners = new ArrayList<LocationListener>();
    private List<LocationChangeListener> mLocationChangeListeners = new ArrayList<LocationChangeListener>();
    /**
     * Last fix taken from a location result; null until the first one arrives, and
     * startIntentService reads it without a null check.
     */
    private Location mLocation;
    private String mAddress;
    private String mCountryCode;
    /**
     * Last non-null locality reported by the geocoder; compared with each new one to decide
     * whether cityChange fires.
     */
    private String cityName;
    private String province;
    private boolean upload = true;
    /**
     * 1 means stop updates after the next result, 0 means keep them running; set only as a side
     * effect of getDefaultOption and getAlwaysOption.
     */
    private int status = 0;
    private AddressResultReceiver mResultReceiver;

    private LocManager(Context context) {
        super();
        mContext = context;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Needs mLocation to be set, so it can only run after at least one location result. The result
     * comes back to AddressResultReceiver through a Handler created on the calling thread, so that
     * thread must have a Looper.
     */
    protected void startIntentService() {

        // A new receiver is made on each call; any earlier service result still reports to the
        // receiver it was given.
        mResultReceiver = new AddressResultReceiver(new Handler());
        Intent intent = new Intent(mContext, FormAddressIntentService.class);
        intent.putExtra("RECEIVER", mResultReceiver);
        intent.putExtra("lat", mLocation.getLatitude());
        intent.putExtra("lng", mLocation.getLongitude());

        mContext.startService(intent);
    }

    /**
     * The class lock makes concurrent first calls create only one instance. Only the application
     * context is kept, so the singleton does not hold on to an activity, and the context passed on
     * later calls is ignored.
     */
    public static LocManager getInstance(Context mContext) {
        synchronized (LocManager.class) {
            if (instance == null) {
                instance = new LocManager(mContext.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * 初始化定位参数配置
     */
    public void intLocationOption() {
        // Only fills a missing request, so one given earlier through setLocationOption is kept;
        // when it does fill it, status becomes 1 and updates stop after the first result.
        if (mLocationOption == null) {
            mLocationOption = getDefaultOption();

        }
    }

    /**
     * 设置定位参数
     */
    public void setLocationOption(LocationRequest locationOption) {
        this.mLocationOption = locationOption;
    }

    /**
     * 启动定位
     */
    public void startLocation() {
        if (mFusedLocationClient != null) {
            // mLocationOption must be set first through intLocationOption or setLocationOption,
            // because the settings check and requestLocationUpdates both use it.
            createLocationRequest();
        }
    }

    protected void createLocationRequest() {

        // Each call replaces the stored callback, so the updates of the one stored before are
        // removed first; stopLocation removes the one stored last.
        stopLocationUpdates();
        mLocationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult locationResult) {
                // The check runs before the result is handled, so in one-shot mode this result is
                // still given to listeners and only later updates are removed.
                if (status == 1) {
                    stopLocation();
                }
                if (locationResult.getLocations().size() > 0) {
                    // If the batch holds several fixes, only index 0 is used and kept as the last
                    // fix.
                    mLocation = locationResult.getLocations().get(0);
                    // 回调接口
                    synchronized (mLocationListeners) {
                        for (LocationListener locationListener : mLocationListeners) {
                            // Each listener gets its own LocationInfo with only latitude and
                            // longitude set; city, address and country are filled only by the
                            // geocoding path.
                            LocationInfo info = new LocationInfo();
                            info.setLatitude(mLocation.getLatitude());
                            info.setLongitude(mLocation.getLongitude());
                            locationListener.onLocation(info);
                        }
                    }

                }

            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);

                // A report that location is available is ignored; only the unavailable case
                // reaches listeners.
                if (!locationAvailability.isLocationAvailable()) {
                    Log.d("loc", "localmanage location is fail" );
                    synchronized (mLocationListeners) {
                        for (LocationListener locationListener : mLocationListeners) {
                            locationListener.onFail();
                        }
                    }
                }
            }
        };

        // The settings check uses the same request that is then registered, so updates start only
        // if the device settings can satisfy it.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationOption);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(mContext).checkLocationSettings(builder.build());
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                // 注册定位变化事件
                mFusedLocationClient.requestLocationUpdates(mLocationOption, mLocationCallback, null);
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                ((ApiException) e).getStatusCode();
                // When the settings check fails, no updates are requested and each registered
                // listener gets onFail once.
                synchronized (mLocationListeners) {
                    for (LocationListener locationListener : mLocationListeners) {
                        locationListener.onFail();
                    }
                }
            }
        });
    }

    public Location getmLocation() {
        return mLocation;
    }

    /**
     * 获取默认的定位参数配置
     */
    public LocationRequest getDefaultOption() {
        // Setting status here makes updates one-shot even if the caller builds this request but
        // then registers a different one.
        status = 1;
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);// 低功耗
        locationRequest.setInterval(DEFAULT_TIME);// 设置发起定位请求的间隔时间为60000ms

        return locationRequest;
    }

    /**
     * 获取定位参数配置--不停定位
     */
    public LocationRequest getAlwaysOption() {
        status = 0;
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);// 低功耗
        locationRequest.setInterval(DEFAULT_TIME);// 设置发起定位请求的间隔时间为60000ms
        return locationRequest;
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        stopLocationUpdates();
    }

    /**
     * 停止定位更新
     */
    private void stopLocationUpdates() {
        // The callback is null until the first startLocation, so stopping earlier does nothing.
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }

    }

    public void addLocationListener(LocationListener listener) {
        // Locks the same list the callbacks lock while iterating, so a change made during a
        // dispatch waits until that dispatch ends. ArrayList accepts duplicates, so adding a
        // listener twice notifies it twice, and each remove call takes out one copy.
        synchronized (mLocationListeners) {
            mLocationListeners.add(listener);
        }

    }

    public void removeLocationListener(LocationListener listener) {
        synchronized (mLocationListeners) {
            mLocationListeners.remove(listener);
        }
    }

    public void addLocationChangeListener(LocationChangeListener listener) {
        synchronized (mLocationChangeListeners) {
            mLocationChangeListeners.add(listener);
        }
    }

    public void removeLocationChangeListener(LocationChangeListener listener) {
        synchronized (mLocationChangeListeners) {
            mLocationChangeListeners.remove(listener);
        }
    }

    /**
     * Runs on the Handler thread given in startIntentService and turns the service result into
     * stored fields and listener calls.
     */
    class AddressResultReceiver extends ResultReceiver {

        @SuppressLint("RestrictedApi")
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == FormAddressIntentService.SUCCESS) {

                String address = resultData.getString("MESSAGE");
                // On success the code expects the service to include an Address under this key.
                Address locationInfo = resultData.getParcelable("address");
                String countryCode = locationInfo.getCountryCode();
                mCountryCode = countryCode;
                mAddress = address;
                // Coordinates reported with the address come from the geocoded Address, not from
                // mLocation.
                double latitude = locationInfo.getLatitude();
                double longitude = locationInfo.getLongitude();
                String city = locationInfo.getLocality();
                String province = locationInfo.getAdminArea();
                String country = locationInfo.getCountryName();
                Log.i(TAG, "onReceiveLocation:");
                // For example, localities X, X, null, Y give cityChange calls for X and Y only; a
                // null locality leaves cityName unchanged.
                if (city != null && !city.equals(cityName)) {
                    cityName = city;
                    // Qualified because the local province variable hides the field of the same
                    // name.
                    LocManager.this.province = province;
                    synchronized (mLocationChangeListeners) {
                        for (LocationChangeListener locationChangeListener : mLocationChangeListeners) {
                            locationChangeListener.cityChange(city);
                        }
                    }
                }

                Log.d("loc", "localmanage location is succeee" );
                // When geocoding is started, a listener gets onLocation twice for one fix: first
                // with coordinates only, then with this fuller record.
                LocationInfo info = new LocationInfo();
                info.setCity(city);
                info.setCountry(country);
                info.setProvince(province);
                info.setLatitude(latitude);
                info.setLongitude(longitude);
                info.setAddress(address);
                info.setCountryCode(countryCode);

                synchronized (mLocationListeners) {
                    for (LocationListener locationListener : mLocationListeners) {
                        locationListener.onLocation(info);
                    }
                }

            } else {
                // Any result code other than SUCCESS is reported as onFail to every listener; the
                // stored address fields keep their old values.
                Log.d("loc", "localmanage location is fail" );
                synchronized (mLocationListeners) {
                    for (LocationListener locationListener : mLocationListeners) {
                        locationListener.onFail();
                    }
                }
            }

        }
    }


    /**
     * onLocation can arrive from either the location callback or the address receiver, with
     * different fields filled.
     */
    public interface LocationListener {

        void onLocation(LocationInfo info);

        void onFail();
    }

    public interface LocationChangeListener {

        void cityChange(String city);
    }
}

// Stand-in for the location SDK (AMap location): the platform's last known fix, with province and city from Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private static Geocoder geocoder;
    private static Context geocoderContext;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    /**
     * The option is stored but never read, so each startLocation gives one fix, unlike the SDK,
     * which keeps locating at an interval unless onceLocation is set.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        // The fix, including the blocking Geocoder lookup, is built on the caller's thread, and
        // only the listener call is posted to the main looper.
        AMapLocation location = locate();
        handler.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (int i = 0; i < PROVIDERS.length && fix == null; i++) {
                fix = manager.getLastKnownLocation(PROVIDERS[i]);
            }
        } catch (SecurityException e) {
            return error(12, "缺少定位权限");
        }
        if (fix == null) {
            return error(4, "暂无定位结果");
        }
        AMapLocation location = new AMapLocation(fix);
        try {
            List<Address> addresses = getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                location.setProvince(address.getAdminArea());
                location.setCity(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
            }
        } catch (IOException e) {
            location.setErrorInfo("逆地理编码失败: " + e.getMessage());
        }
        return location;
    }

    /** The one Geocoder per application (tests set its answers through Robolectric's ShadowGeocoder). */
    public static Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app);
            geocoderContext = app;
        }
        return geocoder;
    }

    private static AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        return location;
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}

/*
 * Wraps an AMap client in one-shot mode. startLocation builds the client lazily and registers this
 * object as its listener, and onLocationChanged passes a good fix to the callback, then tears the
 * client down.
 */
package com.evdalin.qianshoulove.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Takes one AMap location fix, reports it if it succeeded, then stops and destroys the client.
 */
public class AmapLocationUtils implements AMapLocationListener {
    private Context context;
    private OnLocationCallBack callBack;
    private AMapLocationClient client;

    public AmapLocationUtils(Context context, OnLocationCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void startLocation() {
        // The client is built once per instance, so the option below is applied only on that first
        // call.
        if (client == null) {
            client = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            // In one-shot mode the SDK delivers a single result, so onLocationChanged runs once
            // per start.
            option.setOnceLocation(true);
            client.setLocationOption(option);
            client.setLocationListener(this);
        }
        client.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A failed fix (error code not 0) is dropped without a callback.
        if (location != null && location.getErrorCode() == 0) {
            callBack.onLocationSuccess(location);
        }
        // Stopping and destroying run after both success and failure, so the client is released
        // after its one result.
        client.stopLocation();
        client.onDestroy();
    }

    public interface OnLocationCallBack {
        void onLocationSuccess(AMapLocation aMapLocation);
    }
}

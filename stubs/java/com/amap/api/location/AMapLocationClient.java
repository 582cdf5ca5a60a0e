// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location): a device without a location fix, reporting each attempt on the main thread.
package com.amap.api.location;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final long start = System.currentTimeMillis();
        // An attempt takes longer than a screen's first frame: an activity hears of it once its window is laid out.
        Runnable report = new Runnable() {
            @Override
            public void run() {
                AMapLocation location = new AMapLocation("lbs");
                location.errorCode = 12;
                location.errorInfo = "定位失败";
                location.locationDetail = "未获得定位结果，请检查定位权限与定位服务是否开启 #1201";
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                location.locationQualityReport.wifiAble = wifiManager != null && wifiManager.isWifiEnabled();
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.getTypeName() != null) {
                    location.locationQualityReport.networkType = networkInfo.getTypeName();
                }
                location.locationQualityReport.netUseTime = System.currentTimeMillis() - start;
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        };
        if (activity != null) activity.getWindow().getDecorView().post(report);
        else handler.post(report);
    }

    /** Ends the client: an attempt still under way reports nothing. */
    public void onDestroy() {
        listener = null;
    }
}

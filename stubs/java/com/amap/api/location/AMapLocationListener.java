// Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location): receives each location attempt.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation aMapLocation);
}

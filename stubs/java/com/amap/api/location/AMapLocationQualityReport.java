// Stand-in for the AMap location SDK's AMapLocationQualityReport (com.amap.api.location): the conditions of a location attempt.
package com.amap.api.location;

public class AMapLocationQualityReport {
    boolean wifiAble;
    int gpsSatellites;
    String networkType = "UNKNOWN";
    long netUseTime;

    public boolean isWifiAble() {
        return wifiAble;
    }

    public int getGPSSatellites() {
        return gpsSatellites;
    }

    public String getNetworkType() {
        return networkType;
    }

    public long getNetUseTime() {
        return netUseTime;
    }
}

// Stand-in for the Baidu location SDK (not served by any registry): how LocationClient locates. The stand-in reports the
// platform's own fixes as they come: only setOpenGps (whether GPS is asked) changes what it does;
// the other settings are accepted and have nothing to act on (no coordinate conversion, address,
// POI or description lookup, no separate process, no cache).
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}

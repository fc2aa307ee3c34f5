// Stand-in for the Baidu Location SDK's LocationClientOption (not served by any registry): records
// the options; only the scan span matters to the stand-in client (>= 1000 ms: it reports each new
// position a run gives).
package com.baidu.location;

public class LocationClientOption {
    /**
     * Only Hight_Accuracy exists here; the SDK's enum also has Battery_Saving and Device_Sensors.
     */
    public enum LocationMode { Hight_Accuracy }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    int priority;
    boolean openGps;
    boolean needAddress;
    String coorType = "gcj02";
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}

// Stand-in for the Baidu Location SDK's BDLocation (not served by any registry): one position fix.
// Besides the getters the app reads, it has setters so that a run or a test can build the fixes it
// gives to LocationClient.setTestLocation (setCity / setDistrict stand in for the SDK's address
// object).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private int locType;
    private float radius;
    private boolean hasRadius;
    private String addrStr;
    private String city;
    private String district;

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        latitude = other.latitude;
        longitude = other.longitude;
        locType = other.locType;
        radius = other.radius;
        hasRadius = other.hasRadius;
        addrStr = other.addrStr;
        city = other.city;
        district = other.district;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public boolean hasRadius() {
        return hasRadius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        this.hasRadius = true;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public boolean hasAddr() {
        return addrStr != null || city != null;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}

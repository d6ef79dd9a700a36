// Stand-in for the Baidu location SDK's BDLocation: one reported position.
package com.baidu.location;

/** A position with its city. */
public class BDLocation {
    private final double latitude, longitude;
    private final String city;

    public BDLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }
}

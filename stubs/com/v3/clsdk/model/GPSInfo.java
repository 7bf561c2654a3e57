// Stand-in for the device SDK's model (com.v3.clsdk.model.GPSInfo), which no registry serves.
package com.v3.clsdk.model;

/** A position a device reports: latitude (dimension) and longitude in degrees, WGS84. */
public class GPSInfo {
    private final double dimension;
    private final double longitude;

    public GPSInfo(double dimension, double longitude) {
        this.dimension = dimension;
        this.longitude = longitude;
    }

    public double getDimension() { return dimension; }

    public double getLongitude() { return longitude; }

    @Override
    public String toString() { return "GPSInfo(" + dimension + ", " + longitude + ")"; }
}

/*
 * Holds a location answer read by Gson, with JSON "lat" and "lon" mapped to latitude and
 * longitude. City, countryCode and isp have no setters here and are shown only through toString.
 */
package com.ixtanix.mitiviin.model;

import com.google.gson.annotations.SerializedName;

public class GeoLocation {
    @SerializedName("lat")
    private double latitude;

    @SerializedName("lon")
    private double longitude;

    private String city;
    private String countryCode;
    private String isp;

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    @Override
    public String toString() {
        return "countryCode: "+countryCode+", isp: "+isp+", city: "+city;
    }

}

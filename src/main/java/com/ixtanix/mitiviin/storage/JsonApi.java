/*
 * Declares a GET of the relative path json, decoded as a GeoLocation.
 */
package com.ixtanix.mitiviin.storage;

import com.ixtanix.mitiviin.model.GeoLocation;

import retrofit2.Call;
import retrofit2.http.GET;

public interface JsonApi {
    @GET("json")
    Call<GeoLocation> getGeoLocation();
}

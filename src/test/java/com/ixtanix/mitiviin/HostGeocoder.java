package com.ixtanix.mitiviin;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's geocoder for every Geocoder the app builds (robolectric.properties): the address a
 * test gives for a point, none elsewhere.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    private static final Map<String, Address> places = new HashMap<>();

    public static void place(double lat, double lon, Address address) {
        places.put(lat + "," + lon, address);
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int max) {
        Address place = places.get(lat + "," + lon);
        return place == null ? new ArrayList<>() : new ArrayList<>(List.of(place));
    }
}

package com.ixtanix.mitiviin.storage;

import com.ixtanix.mitiviin.model.GeoLocation;

import l.q.f_2;

public interface JsonApi {
    @f_2("json")
    l.b<GeoLocation> fetchJson();
}

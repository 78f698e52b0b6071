/*
 * Declares a GET of content details under a parent id, sending the given Authorization header and
 * returning the raw body unparsed.
 */
package com.ixtanix.mitiviin.network2;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface ContentDetailApi {
    @GET("/api/contentdetail/parentId/{parentId}")
    Call<ResponseBody> fetchContentByParentId(@Header("Authorization") String authorization, @Path("parentId") String parentId);
}

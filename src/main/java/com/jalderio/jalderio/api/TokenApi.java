/*
 * Retrofit calls for an OAuth access token, whose parameters go in the query string of a POST, and
 * for a Qiniu upload token returned as raw JSON.
 */
package com.jalderio.jalderio.api;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.entities.TokenEntity;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.QueryMap;

public interface TokenApi {

    @POST("/oauth/access_token")
    public void getAccessToken(@QueryMap Map<String, String> map, Callback<TokenEntity> cb);

    @POST("/qiniu/upload_token")
    public void getQiniuUploadToken(Callback<JsonObject> cb);
}

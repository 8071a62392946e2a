/*
 * Single Retrofit call that stores user images; its parameters travel in the query string of a
 * POST, and the reply arrives as a JsonObject.
 */
package com.jalderio.jalderio.api;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.QueryMap;

public interface ImageApi {
    @POST("/images/user")
    void storeUserImages(@QueryMap Map<String, String> map, Callback<JsonObject> cb);
}

/*
 * Retrofit calls that fetch the question list with caller-supplied query parameters and read a
 * force-update date as raw JSON, both answered asynchronously.
 */
package com.jalderio.jalderio.api;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.entities.TruthDareEntity;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface TruthDareApi {

    @GET("/questions")
    public void getAll(@QueryMap Map<String, String> map, Callback<TruthDareEntity> truthDareCallback);

    @GET("/questions/getForceUpdateDate")
    public void getForceUpdateDate(Callback<JsonObject> cb);

}

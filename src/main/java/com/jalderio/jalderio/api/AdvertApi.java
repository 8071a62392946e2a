/*
 * Declares the Retrofit call that fetches the launch-screen advert, with every map entry sent as a
 * query parameter and the result delivered asynchronously.
 */
package com.jalderio.jalderio.api;

import com.jalderio.jalderio.entities.AdvertEntity;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface AdvertApi {

    @GET("/adverts/launch_screen")
    public void launchScreen(@QueryMap Map<String, String> map, Callback<AdvertEntity> cb);

}

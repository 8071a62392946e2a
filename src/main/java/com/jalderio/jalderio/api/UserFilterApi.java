/*
 * Retrofit calls for four user filters: hot, nearby, recent and recommended. They share one
 * signature: the coordinates array goes out as repeated "coordinates[]" query pairs, the map adds
 * further query parameters, and the matching users arrive as a UserList.
 */
package com.jalderio.jalderio.api;

import com.jalderio.jalderio.entities.UserEntity;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * The methods differ only in their path suffix under "/users/filters".
 */
public interface UserFilterApi {

    @GET("/users/filters/hot")
    public void hot(@Query("coordinates[]") String[] coordinates, @QueryMap Map<String, String> map,
                    Callback<UserEntity.UserList> cb);
    @GET("/users/filters/nearby")
    public void nearby(@Query("coordinates[]") String[] coordinates, @QueryMap Map<String, String> map,
                       Callback<UserEntity.UserList> cb);
    @GET("/users/filters/recent")
    public void recent(@Query("coordinates[]") String[] coordinates, @QueryMap Map<String, String> map,
                       Callback<UserEntity.UserList> cb);
    @GET("/users/filters/recommended")
    public void recommended(@Query("coordinates[]") String[] coordinates, @QueryMap Map<String, String> map,
                            Callback<UserEntity.UserList> cb);

}

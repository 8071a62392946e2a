/*
 * Retrofit declarations for two feed lists, public and followed. They use different paths but take
 * the same query map and yield the same FeedEntity type.
 */
package com.jalderio.jalderio.api;

import com.jalderio.jalderio.entities.FeedEntity;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface FeedApi {

    // 获取公开的feed流(非关注用户)
    @GET("/feeds/public")
    public void getPublicFeeds(@QueryMap Map<String, String> map, Callback<FeedEntity> feedEntityCallback);

    // 获取用户所关注的用户的feed流
    @GET("/users/feeds/followed")
    public void getFollowedFeeds(@QueryMap Map<String, String> map, Callback<FeedEntity> feedEntityCallback);

}

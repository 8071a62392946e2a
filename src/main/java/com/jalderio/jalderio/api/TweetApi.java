/*
 * Retrofit calls for tweets: listing, posting, deleting, commenting, per-user lists, single
 * lookup, upvoting and reporting. Every method is asynchronous and hands its parsed reply or error
 * to the Callback. Parameters reach the server in three ways: a query map in the URL, a @FieldMap
 * or @Field in a form-encoded body, and ids in the path. The annotations fix which one a method
 * uses, so swapping them changes what the server receives.
 */
package com.jalderio.jalderio.api;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.entities.TweetCommentEntity;
import com.jalderio.jalderio.entities.TweetEntity;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface TweetApi {

    @GET("/tweets")
    public void getAll(@QueryMap Map<String, String> map, Callback<TweetEntity> cb);

    @POST("/tweets/")
    public void postTweet(@QueryMap Map<String, String> map, Callback<JsonObject> cb);

    /**
     * Deletion is a form-encoded POST to the tweet's own path, and the caller passes the verb to
     * apply in the "_method" field.
     */
    @FormUrlEncoded
    @POST("/tweets/{tweetId}")
    public void deleteTweet(@Path("tweetId") int tweetId,
                            @Field("_method") String method, Callback<JsonObject> cb);

    /**
     * Unlike postTweet, whose map goes into the URL, this method form-encodes its map into the
     * request body.
     */
    @FormUrlEncoded
    @POST("/tweets/comments")
    public void postTweetComments(@FieldMap Map<String, String> map,
                                  Callback<TweetCommentEntity.TweetComment> cb);

    @GET("/tweets/{tweetId}/comments")
    public void getTweetComments(@Path("tweetId") int tweetId, @QueryMap Map<String, String> map,
                                 Callback<TweetCommentEntity.TweetCommentList> cb);

    @GET("/users/{userId}/tweets")
    public void getTweetsByUserId(@Path("userId") int userId, @QueryMap Map<String, String> map,
                                  Callback<TweetEntity.TweetList> cb);

    @GET("/tweets/{tweetId}")
    public void getTweetById(@Path("tweetId") int tweetId, @QueryMap Map<String, String> map,
                                  Callback<TweetEntity.TweetObj> cb);

    // 点赞
    @POST("/tweets/{tweetId}/upvote")
    void upvote(@Path("tweetId") int tweetId, @QueryMap Map<String, String> map,
                Callback<JsonObject> cb);

    @POST("/tweets/{tweetId}/report")
    @FormUrlEncoded
    void report(@Path("tweetId") int tweetId, @Field("message") String message, Callback<JsonObject> cb);

}

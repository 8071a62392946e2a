/*
 * Retrofit calls for shows and channels: reading single shows and lists, publishing, favoriting,
 * starting play, upvoting, completing a share, looking up and subscribing to channels, and
 * creating comments. Every method is asynchronous and delivers to its Callback. Lists and lookups
 * pass their values through a query map, and simple actions return untyped JsonObject replies.
 * Only createComment sends a body, built from a CommentInfo by the converter.
 */
package com.jalderio.jalderio.api;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.entities.CommentEntity;
import com.jalderio.jalderio.entities.ShowEntity;
import com.jalderio.jalderio.entities.info.CommentInfo;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface ShowApi {

    @GET("/shows/{showId}")
    void getShow(@Path("showId") int showId, @QueryMap Map<String, String> map,
                 Callback<ShowEntity.ShowObject> cb);

    @GET("/shows")
    void getShowList(@QueryMap Map<String, String> map,
                     Callback<ShowEntity.ShowList> cb);

    @POST("/shows")
    void publishShow(@QueryMap Map<String, String> map, Callback<JsonObject> cb);

    /**
     * Takes no map, so this signature sends nothing beyond the show id in the path;
     * setSubscription works the same way for a channel id.
     */
    @POST("/shows/{showId}/favorite")
    void setFavorite(@Path("showId") int showId, Callback<JsonObject> cb);

    @POST("/shows/{showId}/startPlay")
    void startPlay(@Path("showId") int showId, @QueryMap Map<String, String> map,
                   Callback<JsonObject> cb);

    @POST("/shows/{showId}/upvote")
    void upvote(@Path("showId") int showId, @QueryMap Map<String, String> map,
                Callback<JsonObject> cb);

    @GET("/channels")
    void getAllChannels(@QueryMap Map<String, String> map,
                        Callback<ShowEntity.ChannelList> cb);

    @GET("/channels/{channelId}")
    void getChannelById(@Path("channelId") int channelId, @QueryMap Map<String, String> map,
                        Callback<ShowEntity.ChannelObject> cb);

    @GET("/channels/{channelId}/shows")
    void getChannelShows(@Path("channelId") int channelId, @QueryMap Map<String, String> map,
                         Callback<ShowEntity.ShowList> cb);

    @POST("/channels/{channelId}/subscribe")
    void setSubscription(@Path("channelId") int channelId, Callback<JsonObject> cb);

    @GET("/users/{userId}/subscribes/channels")
    void getUserSubscription(@Path("userId") int userId, @QueryMap Map<String, String> map,
                             Callback<ShowEntity.ChannelList> cb);

    @POST("/show/share/complete")
    void shareComplete(@QueryMap Map<String, String> map, Callback<JsonObject> cb);

    /**
     * Combines a query map with a converted CommentInfo body: the map entries stay in the URL and
     * the comment content goes in the body.
     */
    @POST("/shows/comments")
    void createComment(@QueryMap Map<String, String> map, @Body CommentInfo commentInfo,
                       Callback<CommentEntity.CommentObject> cb);
}

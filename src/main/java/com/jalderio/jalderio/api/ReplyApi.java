/*
 * Retrofit calls for topic replies and show comments: listing by topic, fetching one reply,
 * creating, upvoting and favoriting. Reads take a query map. create has the adapter's converter
 * serialize a ReplyInfo as the request body. upvote and favorite send only the id in the path.
 */
package com.jalderio.jalderio.api;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.entities.CommentEntity;
import com.jalderio.jalderio.entities.ReplyEntity;
import com.jalderio.jalderio.entities.info.ReplyInfo;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface ReplyApi {

    @GET("/topics/{topicId}/replies")
    void getAllByTopicId(@Path("topicId") int topicId, @QueryMap Map<String, String> map,
                                              Callback<ReplyEntity.ReplyList> cb);

    @GET("/replies/{replyId}")
    void getAllByReplyId(@Path("replyId") int replyId, @QueryMap Map<String, String> map,
                         Callback<ReplyEntity.ReplyObj> cb);

    /**
     * ReplyInfo becomes the body, so the reply content travels in its fields rather than in a
     * query map.
     */
    @POST("/topics/{topicId}/replies")
    void create(@Path("topicId") int topicId, @Body ReplyInfo replyInfo,
                Callback<ReplyEntity.ReplyObj> cb);

    @POST("/replies/{replyId}/upvote")
    void upvote(@Path("replyId") int replyId, Callback<JsonObject> cb);

    @POST("/replies/{replyId}/favorite")
    void favorite(@Path("replyId") int replyId, Callback<JsonObject> cb);

    /**
     * Declared here even though its path is under shows and its result is a CommentList.
     */
    @GET("/shows/{showId}/comments")
    void getAllByShowId(@Path("showId") int showId, @QueryMap Map<String, String> map,
                                             Callback<CommentEntity.CommentList> cb);
}

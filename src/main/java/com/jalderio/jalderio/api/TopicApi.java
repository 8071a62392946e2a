/*
 * Retrofit calls for topics inside groups: listing, fetching one, creating, upvoting, favoriting
 * and reporting. All are asynchronous. Reads and upvote pass a query map, while report is
 * form-encoded so its message travels in the body.
 */
package com.jalderio.jalderio.api;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.entities.TopicEntity;
import com.jalderio.jalderio.entities.info.TopicInfo;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface TopicApi {

    @GET("/groups/{groupId}/topics")
    void getAllByGroupId(@Path("groupId") int groupId, @QueryMap Map<String, String> map,
                                       Callback<TopicEntity.TopicList> cb);

    @GET("/topics/{topicId}")
    void getTopicById(@Path("topicId") int topicId, @QueryMap Map<String, String> map,
                      Callback<TopicEntity.TopicObj> cb);

    /**
     * Sends the TopicInfo as the converted body and puts the pictures in the URL, one "images[]"
     * pair per array element: {"a","b"} gives images[]=a&images[]=b.
     */
    @POST("/groups/{groupId}/topics")
    void create(@Path("groupId") int groupId, @QueryMap Map<String, String> map,
                @Body TopicInfo createInfo, @Query("images[]") String[] pictures,
                Callback<JsonObject> cb);

    @POST("/topics/{topicId}/upvote")
    void upvote(@Path("topicId") int topicId, @QueryMap Map<String, String> map,
                Callback<JsonObject> cb);

    @POST("/topics/{topicId}/favorite")
    void favorite(@Path("topicId") int topicId, Callback<JsonObject> cb);

    @POST("/topics/{topicId}/report")
    @FormUrlEncoded
    void report(@Path("topicId") int topicId, @Field("message") String message, Callback<JsonObject> cb);
}

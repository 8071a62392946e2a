/*
 * Retrofit calls for users: profiles, block list, credit log, notifications, search, followers and
 * followees, a user's topics, replies and favorites, registration, password reset, mobile
 * verification, channel subscribers, joined chat groups and friends. Each method is asynchronous
 * and passes its parsed result or error to the Callback. Most POSTs carry parameters in the URL
 * through a query map. register and checkThirdPartyLogin instead form-encode the map into the
 * body, report form-encodes its message, and update sends a converted UserInfo body.
 */
package com.jalderio.jalderio.api;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.entities.ChatGroupEntity;
import com.jalderio.jalderio.entities.CreditEntity;
import com.jalderio.jalderio.entities.FavoriteEntity;
import com.jalderio.jalderio.entities.NotificationEntity;
import com.jalderio.jalderio.entities.ReplyEntity;
import com.jalderio.jalderio.entities.TopicEntity;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.entities.UserStatusEntity;
import com.jalderio.jalderio.entities.info.UserInfo;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Retrofit's RestAdapter implements this interface at runtime. getJoinedChatGroups and getFriends
 * take only the user id, so their signatures send no query parameters.
 */
public interface UserApi {

    /**
     * Shares its path with getUserById but also sends the coordinates as repeated query pairs:
     * {"x","y"} gives coordinates[]=x&coordinates[]=y.
     */
    @GET("/users/{userId}")
    public void getUserInfo(@Path("userId") int userId, @QueryMap Map<String, String> map,
                            @Query("coordinates[]") String[] coordinates,
                            Callback<UserEntity.UserObj> cb);

    @GET("/users/{userId}")
    public void getUserById(@Path("userId") int userId, @QueryMap Map<String, String> map,
                            Callback<UserEntity.UserObj> cb);

    @GET("/users/block_lists")
    public void getAllUsersInBlockList(@QueryMap Map<String, String> map,
                                       Callback<UserEntity.UserList> cb);

    @GET("/users/credit/log")
    public void getCreditLogList(@QueryMap Map<String, String> map,
                                 Callback<CreditEntity> cb);

    @POST("/users/block_lists")
    public void moveIntoBlockList(@QueryMap Map<String, String> map, Callback<JsonObject> cb);


    @GET("/users/notifications/inbox")
    public void getNotifications(@QueryMap Map<String, String> map,
                                 Callback<NotificationEntity> cb);

    @GET("/users/info")
    public void getCurrentUserInfo(@QueryMap Map<String, String> map,
                                   Callback<UserEntity.UserObj> cb);

    /**
     * Removal uses a real HTTP DELETE with the user id in the path, unlike the chat-group and
     * tweet deletions that POST a "_method" field. It takes no map.
     */
    @DELETE("/users/block_lists/{userId}")
    public void removeFromBlockList(@Path("userId") int userId, Callback<JsonObject> cb);

    @GET("/users/search/{keyword}")
    public void search(@Path("keyword") String keyword, @QueryMap Map<String, String> map,
                       Callback<UserEntity.UserList> cb);

    /**
     * Sends only the coordinates array, as one "coordinates[]" query pair per element.
     */
    @GET("/users/status")
    public void status(@Query("coordinates[]") String[] coordinates,
                       Callback<UserStatusEntity> cb);

    @GET("/users/{userId}/followers")
    public void getFollowers(@Path("userId") int userId, @QueryMap Map<String, String> map,
                             Callback<UserEntity.UserList> cb);

    @GET("/users/{userId}/followees")
    public void getFollowing(@Path("userId") int userId, @QueryMap Map<String, String> map,
                             Callback<UserEntity.UserList> cb);

    /**
     * Form-encoded, so the message goes in the body as message=..., the same pattern as the topic
     * and tweet report calls.
     */
    @FormUrlEncoded
    @POST("/users/{userId}/report")
    public void report(@Path("userId") int userId, @Field("message") String message, Callback<JsonObject> cb);

    @POST("/users/{userId}/follow")
    public void followUser(@Path("userId") int userId, @QueryMap Map<String, String> map,
                           Callback<JsonObject> cb);

    @POST("/users/{userId}/unfollow")
    public void unfollowUser(@Path("userId") int userId, @QueryMap Map<String, String> map,
                             Callback<JsonObject> cb);


    @GET("/users/{userId}/topics")
    public void getTopics(@Path("userId") int userId, @QueryMap Map<String, String> map,
                          Callback<TopicEntity.TopicList> cb);

    @GET("/users/{userId}/replies")
    public void getReplies(@Path("userId") int userId, @QueryMap Map<String, String> map,
                           Callback<ReplyEntity.ReplyList> cb);

    @GET("/users/{userId}/favorites")
    public void getFavorites(@Path("userId") int userId, @QueryMap Map<String, String> map,
                             Callback<FavoriteEntity> cb);

    @GET("/users/recommended")
    public void getRecommended(@QueryMap Map<String, String> map,
                               Callback<UserEntity.UserList> cb);

    /**
     * Uses HTTP PUT with the UserInfo converted into the body, so changed profile fields must be
     * set on that object rather than passed in a map.
     */
    @PUT("/users")
    public void update(@Body UserInfo userInfo, Callback<JsonObject> cb);

    @POST("/users/batch_follow")
    public void followUsers(@QueryMap Map<String, String> map, Callback<JsonObject> cb);

    /**
     * The map is form-encoded into the body, which keeps its entries out of the query string.
     */
    @FormUrlEncoded
    @POST("/users/check_third_party_login")
    public void checkThirdPartyLogin(@FieldMap Map<String, String> map,
                                     Callback<JsonObject> cb);

    @POST("/users/password_reset")
    public void passwordReset(@QueryMap Map<String, String> map, Callback<JsonObject> cb);

    /**
     * Form-posts the map to the same "/users" path that update targets with PUT, so the two differ
     * by verb and encoding; the reply is a UserObj.
     */
    @FormUrlEncoded
    @POST("/users")
    public void register(@FieldMap Map<String, String> map, Callback<UserEntity.UserObj> cb);

    @POST("/users/mobile_verify_check")
    public void mobileVerifyCheck(@QueryMap Map<String, String> map, Callback<JsonObject> cb);

    @POST("/users/mobile_verify_send")
    public void mobileVerifySend(@QueryMap Map<String, String> map, Callback<JsonObject> cb);

    @POST("/users/password_reset_verify_code_send")
    public void passwordResetVerifySend(@QueryMap Map<String, String> map, Callback<JsonObject> cb);

    @GET("/users/{userId}/channels/subscribers")
    public void getAllSubscribers(@Path("userId") int userId, @QueryMap Map<String, String> map,
                                  Callback<UserEntity.UserList> cb);

    // 获取用户加入的所有聊天群组
    @GET("/users/{userId}/joined_chat_groups")
    public void getJoinedChatGroups(@Path("userId") int userId,
                                    Callback<ChatGroupEntity.ChatGroupList> cb);

    /**
     * 获取好友关系
     */
    @GET("/users/{userId}/friends")
    public void getFriends(@Path("userId") int userId, Callback<UserEntity.UserList> cb);

}

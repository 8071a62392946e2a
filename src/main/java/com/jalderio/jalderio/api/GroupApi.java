/*
 * Defines the Retrofit calls for chat groups and for groups. Chat-group calls read, create, update
 * and delete a group and change its members; group calls list all groups and a group's users.
 * Chat-group writes are form-encoded POSTs, so each @Field becomes a body pair, and array fields
 * such as "user_ids[]" repeat once per element: {"27","8"} gives user_ids[]=27&user_ids[]=8.
 * Update, delete and member removal POST to a chat-group path and pass the intended verb in the
 * "_method" field, which the caller must supply, for example "DELETE" as in the sample. Map
 * entries go to the query string.
 */
package com.jalderio.jalderio.api;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.entities.ChatGroupEntity;
import com.jalderio.jalderio.entities.GroupEntity;
import com.jalderio.jalderio.entities.UserEntity;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * The two getChatGroupInfo overloads share one path. The void one runs asynchronously and reports
 * to its Callback; the one returning ChatGroupObj blocks the calling thread and throws
 * RetrofitError on failure. putChatGroups and deleteChatGroup both POST to
 * "/chat_groups/{groupId}", and deleteChatGroupUser shares its path with addChatGroupUser, so
 * these pairs differ only in their body fields. Chat-group ids are Strings, while group ids in
 * usersByGroupId are ints.
 */
public interface GroupApi {

    /**
     * 聊天群组相关接口
     */

    // 获取聊天群组全部信息
    @GET("/chat_groups/{groupId}")
    public void getChatGroupInfo(@Path("groupId") String groupId, @QueryMap Map<String, String> map,
                                 Callback<ChatGroupEntity.ChatGroupObj> chatGroupEntityCallback);
    // The same, answered on the calling thread.
    @GET("/chat_groups/{groupId}")
    public ChatGroupEntity.ChatGroupObj getChatGroupInfo(@Path("groupId") String groupId, @QueryMap Map<String, String> map);
    // 创建聊天群组
    // {"cover": "nihao", "name": "uuuuu", "description": "nihao", "is_public": 1, "maxusers": 100, "user_ids[]": ["27","8"]}
    @POST("/chat_groups")
    @FormUrlEncoded
    public void createChatGroup(@Field("cover") String cover, @Field("name") String name,
                                @Field("description") String description, @Field("is_public") int isPublic,
                                @Field("maxusers") int maxUsers, @Field("user_ids[]") String[] userIds,
                                Callback<ChatGroupEntity.ChatGroupObj> chatGroupEntityCallback);

    // 更新聊天群组相关信息
    @FormUrlEncoded
    @POST("/chat_groups/{groupId}")
    public void putChatGroups(@Path("groupId") String groupId, @Field("id") String id,
                              @Field("name") String name, @Field("description") String description,
                              @Field("user_id") int userId, @Field("cover") String cover,
                              @Field("is_public") int isPublic, @Field("maxusers") int maxUsers,
                              @Field("member_count") int memberCount, @Field("_method") String method,
                              Callback<ChatGroupEntity.ChatGroupObj> chatGroupEntityCallback);

    // 删除群组
    // {"group_id": "11", "_method":"DELETE", "token":"<token>"}
    @FormUrlEncoded
    @POST("/chat_groups/{groupId}")
    public void deleteChatGroup(@Path("groupId") String groupId, @Field("_method") String method,
                                @QueryMap Map<String, String> map, Callback<JsonObject> cb);

    // 用户加入群组
    // {"user_ids[]": ["27","8"], "token": "<token>"}
    @FormUrlEncoded
    @POST("/chat_groups/{groupId}/users")
    public void chatGroupBatchAddMember(@Path("groupId") String groupId,
                                        @Field("user_ids[]") String[] userIds,
                                        @QueryMap Map<String, String> map,
                                        Callback<ChatGroupEntity.ChatGroupObj> cb);

    // 用户加入群组
    // {"user_ids[]": ["27","8"], "token": "<token>"}
    @FormUrlEncoded
    @POST("/chat_groups/{groupId}/users/{userId}")
    public void addChatGroupUser(@Path("groupId") String groupId, @Path("userId") int userId,
                                 @Field("user_ids[]") String[] userIds,
                                 @QueryMap Map<String, String> map,
                                 Callback<ChatGroupEntity.ChatGroupObj> cb);


    // 移除群组成员
    @FormUrlEncoded
    @POST("/chat_groups/{groupId}/users/{userId}")
    public void deleteChatGroupUser(@Path("groupId") String groupId, @Path("userId") int userId,
                                    @Field("_method") String method, @QueryMap Map<String, String> map,
                                    Callback<ChatGroupEntity.ChatGroupObj> cb);

    /**
     * 社团相关接口
     */
    // 获取所有的社团list
    @GET("/groups")
    public void getAll(@QueryMap Map<String, String> map, Callback<GroupEntity> cb);

    // 某个社团里面所有用户
    @GET("/groups/{groupId}/users")
    public void usersByGroupId(@Path("groupId") int groupId,
                               @QueryMap Map<String, String> map,
                               Callback<UserEntity.UserList> cb);

}

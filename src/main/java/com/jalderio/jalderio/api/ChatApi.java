/*
 * Describes the chat-room endpoints as a Retrofit interface: listing rooms, fetching one room,
 * checking membership and joining. Each call puts the caller's map entries in the query string and
 * returns at once, then hands the parsed result or error to the Callback. The room id goes into
 * the URL path. Joining is a POST that also carries its parameters in the query string rather than
 * in a form body.
 */
package com.jalderio.jalderio.api;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.entities.ChatGroupEntity;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * Retrofit's RestAdapter implements this interface at runtime. The membership and join replies
 * stay untyped JsonObject trees for callers to read.
 */
public interface ChatApi {

    // 获取所有的聊天室列表
    @GET("/chatrooms")
    public void getChatRooms(@QueryMap Map<String, String> map,
                             Callback<ChatGroupEntity.ChatGroupList> chatGroupEntityCallback);

    // 获取聊天室详情
    @GET("/chatroom/{chatGroupId}")
    public void getChatRoom(@Path("chatGroupId") String chatGroupId,
                            @QueryMap Map<String, String> map,
                            Callback<ChatGroupEntity.ChatGroupObj> chatGroupEntityCallback);

    // 判断是否已经加入此聊天群组(聊天室)
    @GET("/chatroom/{chatGroupId}/is_joined")
    public void chatRoomisJoined(@Path("chatGroupId") String chatGroupId,
                                 @QueryMap Map<String, String> map,
                                 Callback<JsonObject> cb);

    // 加入聊天群组(聊天室)
    @POST("/chatroom/{chatGroupId}/join")
    public void joinChatRoom(@Path("chatGroupId") String chatGroupId,
                             @QueryMap Map<String, String> map,
                             Callback<JsonObject> cb);


}

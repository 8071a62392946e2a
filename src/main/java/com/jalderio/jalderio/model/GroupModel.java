/*
 * Wraps the endpoints for groups and multi-user chat groups: listing groups and their members,
 * creating, editing, deleting and filling chat groups, and reading a group's details. Most methods
 * build an options map and pass it with cb to an asynchronous Retrofit call. getChatRoomInfo
 * instead uses a blocking overload and stores the result in the chatRoom field before returning
 * it. The constructor creates the service from the base class's rest adapter with password-grant
 * authentication.
 */
package com.jalderio.jalderio.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.api.GroupApi;
import com.jalderio.jalderio.base.OMModel;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.ChatGroupEntity;
import com.jalderio.jalderio.entities.GroupEntity;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GroupModel extends OMModel {
    /**
     * Last result fetched by getChatRoomInfo. It is set to null when that request fails.
     */
    private ChatGroupEntity.ChatGroupObj chatRoom;
    public GroupApi service;

    public GroupModel(Context context) {
        super(context, AuthType.AUTH_TYPE_PASSWORD, new PasswordGrantHandler( context));
        this.service = restAdapter.create(GroupApi.class);
    }

    public void getAll(int pageIndex, Callback<GroupEntity> cb) {
        Map<String, String> options = new HashMap<>();
        options.put("include", "users");
        // Groups are paged 10 at a time, with each group's users embedded.
        options.put("per_page", "10");
        options.put("page", String.valueOf(pageIndex));
        service.getAll(options, cb);
    }

    public void usersByGroupId(int groupId, Callback<UserEntity.UserList> cb) {
        Map<String, String> options = new HashMap<>();
        options.put("include", "images");
        options.put("extra", "follow_status");
        // Sends a page size of five and no page number, so the page is chosen by the server's
        // default. Each user comes with images and the extra follow_status value.
        options.put("per_page", "5");
        service.usersByGroupId(groupId, options, cb);
    }

    /**
     *
     * 创建多人聊天组
     * */
    public void createChatGroup(String cover,String name,String desc,int isPublic,int maxUesrs,String[] user_ids,Callback<ChatGroupEntity.ChatGroupObj> cb){
        // Arguments pass through unchanged and in the same order, including the user_ids array.
        service.createChatGroup ( cover,name,desc,isPublic,maxUesrs,user_ids,cb );
    }

    /**
     * 提交修改聊天组信息
     *
     * */
    public void putChatGroups(String chat_id,String name, String description, int userId, String cover, int isPublic, int maxUsers, int memberCount,Callback<ChatGroupEntity.ChatGroupObj> cb){
        // chat_id fills both of the first two service parameters. The literal "PUT" is passed
        // after memberCount as its own argument.
        service.putChatGroups ( chat_id,chat_id,name,description,userId,cover,isPublic,maxUsers,memberCount,"PUT",cb );
    }

    /**
     *
     *邀请用户加入多人聊天组
     * */
    public void chatGroupBatchAddMember(String chat_id, String[] user_id, Callback<ChatGroupEntity.ChatGroupObj> cb){
        Map<String,String> map = new HashMap<> (  );
        // The group returned in cb includes its users.
        map.put ( "include","users" );
        service.chatGroupBatchAddMember ( chat_id,user_id,map,cb );
    }

    public void getChatGroupInfo(String chat_id,Callback<ChatGroupEntity.ChatGroupObj> cb){
        // Delegates with an empty include value, so both overloads build the request the same way.
        getChatGroupInfo ( chat_id,"",cb );
    }
    /**
     *聊天组的详细信息
     * */
    public void getChatGroupInfo(String chat_id, String include, Callback<ChatGroupEntity.ChatGroupObj> cb){
        Map<String,String> map = new HashMap<> (  );
        map.put ( "include",include);
        service.getChatGroupInfo ( chat_id,map,cb );
    }

    /**
     * 删除聊天组
     * */
    public void deleteChatGroup(String chat_id,Callback<JsonObject> cb){
        Map<String,String> map = new HashMap<> (  );
        map.put ( "include","users" );
        // The literal "delete" goes to the service with chat_id. The response is a raw JsonObject,
        // not a group.
        service.deleteChatGroup(chat_id,"delete",map,cb);
    }
    /**
     *删除聊天组中的某个用户
     * */
    public void deleteChatGroupUser(String chat_id, int user_id, Callback<ChatGroupEntity.ChatGroupObj> cb){
        Map<String,String> map = new HashMap<> (  );
        map.put ( "include","users" );
        // user_id names the one member removed. The updated group, with its users, comes back in
        // cb.
        service . deleteChatGroupUser(chat_id,user_id,"delete",map,cb);
    }

    /**
     *邀请用户加入聊天组
     * */
    public void addChatGroupUser(String chat_id,int user_id,String[] user_ids,Callback<ChatGroupEntity.ChatGroupObj> cb){
        Map<String,String> map = new HashMap<> (  );
        map.put ( "include","users" );
        // Both the single user_id and the user_ids array are forwarded to the service unchanged.
        service.addChatGroupUser ( chat_id,user_id,user_ids,map,cb );
    }

    /**
     * Fetches the room on the calling thread, which must not be the main thread, and returns it
     * once it has come.
     */
    public ChatGroupEntity.ChatGroupObj getChatRoomInfo(String roomId) {
        Map<String,String> map = new HashMap<> (  );
        // include is sent empty here, matching the two-argument getChatGroupInfo overload.
        map.put ( "include","");
        try {
            // This overload takes no callback, so Retrofit runs the request on this thread and
            // throws RetrofitError on failure instead of calling back.
            chatRoom = service.getChatGroupInfo(roomId, map);
        } catch (RetrofitError error) {
            // Failure logs the message and clears chatRoom so it holds no room from an earlier
            // call.
            Logger.e(error.getMessage());
            chatRoom = null;
        }

        // Returns the field, so the caller gets either the room just fetched or null. The field
        // keeps that value until the next call.
        return chatRoom;
    }
}

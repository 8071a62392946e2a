/*
 * Wraps the chat-room endpoints. Each method builds an options map holding include lists, paging
 * values or nothing, then hands it with the callback to a Retrofit service created from the base
 * class's rest adapter. Calls are asynchronous, so results and errors come back only through cb.
 * The constructor sets up password-grant authentication.
 */
package com.jalderio.jalderio.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.api.ChatApi;
import com.jalderio.jalderio.base.OMModel;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.ChatGroupEntity;
import com.jalderio.jalderio.event.PasswordGrantHandler;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;

public class ChatModel extends OMModel {
    protected ChatApi service;

    public ChatModel(Context context) {
        super(context, AuthType.AUTH_TYPE_PASSWORD, new PasswordGrantHandler(context));
        service = restAdapter.create(ChatApi.class);
    }

    public void getChatRooms(int pageIndex, Callback<ChatGroupEntity.ChatGroupList> cb) {
        Map<String, String> options = new HashMap<>();
        options.put ( "include", "user" );
        // Pages hold 30 rooms. pageIndex is sent as given, so the caller decides whether counting
        // starts at 0 or 1.
        options.put ( "per_page", "30" );
        options.put ( "page", String.valueOf (pageIndex) );
        service.getChatRooms ( options, cb );
    }


    public void joinChatRooms(String chatGroupId, Callback<JsonObject> cb) {
        Map<String,String> options = new HashMap<> (  );
        service.joinChatRoom ( chatGroupId,options,cb );

    }

    public void chatRoomisJoined(String chatGroupId, Callback<JsonObject> cb) {
        Map<String,String> options = new HashMap<> (  );
        service.chatRoomisJoined ( chatGroupId,options,cb );

    }
    public void getChatRoom(String chatGroupId,Callback<ChatGroupEntity.ChatGroupObj> cb){
        Map<String,String> options = new HashMap<> (  );
        // is_join and user are asked for together, so one room response carries both.
        options.put ( "include","is_join,user" );
        service.getChatRoom ( chatGroupId,options,cb );
    }
}

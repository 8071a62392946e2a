/*
 * Opens a group chat room from a room item. onClickChatRoom asks the server whether the user has
 * already joined, then either opens the chat screen or shows the DialogPlusUtils join popup with
 * this object as its delegate. Tapping join calls onClickJoinChatRoomButton, which asks the server
 * to join and, after a fixed two-second wait, opens the chat or shows a toast. The one
 * ProgressDialog created in the constructor covers each request. The context must be an Activity,
 * because the popup layout is inflated through Activity.getLayoutInflater.
 */
package com.jalderio.jalderio.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonObject;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.entities.info.ChatGroupInfo;
import com.jalderio.jalderio.model.ChatModel;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.logger.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GroupUtils implements DialogPlusUtils.DialogPlusUtilsDelegate{
    ChatModel chatModel;
    Context contextActivity;
    /**
     * Used by both requests: each sets its message, shows it, and dismisses it in the callback.
     */
    ProgressDialog dialog;

    public GroupUtils(Context contextActivity) {
        this.contextActivity = contextActivity;
        this.dialog = new ProgressDialog(contextActivity);
        this.chatModel = new ChatModel(contextActivity);
    }


    public void onClickChatRoom(final ChatGroupInfo data) {
        dialog.setMessage(contextActivity.getString(R.string.requesting));
        dialog.show();
        chatModel.chatRoomisJoined(data.getId(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // Expects the server response to be a JSON object whose result field holds a
                // boolean.
                boolean isJoined = jsonObject.get("result").getAsBoolean();

                dialog.dismiss();

                if (isJoined) {
                    goChat(contextActivity, data);
                } else {
                    // Casts the context to Activity in order to inflate the popup; a context that
                    // is not an Activity throws ClassCastException here.
                    View contentJoinChatRoom = ((Activity)contextActivity).getLayoutInflater().inflate(R.layout.join_chat_room,null);
                    DialogPlusUtils.popJoinChatRoom(contextActivity, GroupUtils.this, DialogPlus.Gravity.CENTER, data, contentJoinChatRoom);

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed membership check only logs and hides the progress dialog, with no
                // toast, unlike a failed join.
                Logger.d(error.getMessage());
                dialog.dismiss();

            }
        });
    }

    /**
     * Opens the group chat screen only when the chat SDK's group manager already knows a group
     * with this id; otherwise it shows a not-found toast.
     */
    public static void goChat(Context context, final ChatGroupInfo data) {
        EMGroup group = EMGroupManager.getInstance().getGroup(data.getId());
        if (group != null) {
            // chat type 2 = group chat
            context.startActivity(new Intent(context, ChatActivity.class)
                    .putExtra("chatType", ChatActivity.CHATTYPE_GROUP)
                    .putExtra("groupId", data.getId()));
        } else {
            Toast.makeText(context, R.string.chat_group_is_not_found, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClickJoinChatRoomButton(final ChatGroupInfo data) {
        dialog.setMessage(contextActivity.getString(R.string.requesting));
        dialog.show();

        chatModel.joinChatRooms(data.getId(), new Callback<JsonObject>() {
            @Override
            public void success(final JsonObject jsonObject, Response response) {
                final boolean isSuccess = jsonObject.get("result").getAsBoolean();
                EMGroupManager.getInstance().getGroup(data.getId());

                // The result is handled two seconds later on the thread that created this Handler,
                // and the progress dialog stays up until then.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        if (isSuccess) {
                            goChat(contextActivity, data);
                        } else {
                            // On refusal, the server's message text picks the toast: exactly
                            // "Chatroom is full" gives the full-room message, and any other text
                            // gives the general join error.
                            String message = jsonObject.get("message").getAsString();
                            if (message.equals("Chatroom is full")) {
                                Toast.makeText(contextActivity, contextActivity.getString(R.string.chat_room_full), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(contextActivity, contextActivity.getString(R.string.join_chat_room_error), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                }, 2000);


            }

            @Override
            public void failure(RetrofitError error) {
                Logger.d(error.getMessage());
                dialog.dismiss();

                // A transport failure gives the same general join error as a refusal with any
                // other message.
                Toast.makeText(contextActivity, contextActivity.getString(R.string.join_chat_room_error), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

}

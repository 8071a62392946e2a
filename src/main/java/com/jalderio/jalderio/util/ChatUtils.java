/*
 * Adds custom attributes to chat messages. The base overload writes the signed-in user as sender,
 * plus a chat type. The ChatUser and ChatGroup overloads call it, then add receiver or group
 * fields, and the ShareInApp overload adds shared-content fields. The two three-argument overloads
 * apply the recipient overload first and the share overload after it, so a shared message carries
 * all three sets. Each overload changes the message it is given and returns that same object.
 */
package com.jalderio.jalderio.util;

import com.easemob.chat.EMMessage;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.qualified.ChatType;
import com.jalderio.jalderio.entities.info.ChatGroup;
import com.jalderio.jalderio.entities.info.ChatUser;
import com.jalderio.jalderio.entities.info.ShareInApp;
import com.jalderio.jalderio.entities.info.UserInfo;

public class ChatUtils {

  public static EMMessage configMessage(EMMessage message, String type) {
    OMApplication application = OMApplication.getInstance();
    UserInfo user = application.getUserInfo();

    // Sender fields come from the application's current user. With no user set, this overload and
    // every overload that calls it throw; only the ShareInApp-only overload avoids this.
    if (user == null) throw new RuntimeException("current user is null");

    // The sender id is stored as a string, while receiver_id and group_id keep the types their
    // getters return.
    message.setAttribute("sender_id", String.valueOf(user.getId()));
    message.setAttribute("sender_avatar", user.getAvatar());
    message.setAttribute("sender_display_name", user.getUsername());
    message.setAttribute("type", type);

    return message;
  }

  public static EMMessage configMessage(EMMessage data, ChatUser user) {
    EMMessage message = configMessage(data, ChatType.CHAT_TYPE_SINGLE);
    message.setAttribute("receiver_id", user.getId());
    message.setAttribute("receiver_avatar", user.getAvatar());
    message.setAttribute("receiver_display_name", user.getNickName());

    return message;
  }

  public static EMMessage configMessage(EMMessage data, ChatGroup group) {
    EMMessage message = configMessage(data, ChatType.CHAT_TYPE_GROUP);
    message.setAttribute("group_cover", group.getCover());
    message.setAttribute("group_title", group.getTitle());
    message.setAttribute("is_group", true);
    message.setAttribute("group_id", group.getId());

    return message;
  }

  public static EMMessage configMessage(EMMessage data, ShareInApp shareInApp) {
    data.setAttribute("shareInAppType", shareInApp.getType());
    data.setAttribute("shareInAppCover", shareInApp.getCover());
    data.setAttribute("shareInAppPayload", shareInApp.getPayload());
    data.setAttribute("shareInAppContent", shareInApp.getContent());

    return data;
  }

  public static EMMessage configMessage(EMMessage data, ChatUser chatUser, ShareInApp shareInApp) {
    return configMessage(configMessage(data, chatUser), shareInApp);
  }

  public static EMMessage configMessage(EMMessage data, ChatGroup chatGroup, ShareInApp shareInApp) {
    return configMessage(configMessage(data, chatGroup), shareInApp);
  }
}

/*
 * Sends an in-app share as an Easemob text message to one user or a group. send picks a label from
 * the share type, stores on the share a fallback text of label, content and update prompt, then
 * routes by the chat target's runtime class to sendToUserMessage or sendToGroupMessage, which both
 * call sendMessage. sendMessage builds a text message whose body is that fallback text, lets
 * ChatUtils.configMessage add the share details, adds it to the receiver's local conversation and
 * passes it to the chat manager with empty callbacks.
 */
package com.jalderio.jalderio.util;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.jalderio.jalderio.common.qualified.ChatType;
import com.jalderio.jalderio.common.qualified.ShareType;
import com.jalderio.jalderio.entities.info.ChatData;
import com.jalderio.jalderio.entities.info.ChatGroup;
import com.jalderio.jalderio.entities.info.ChatUser;
import com.jalderio.jalderio.entities.info.ShareInApp;

public class ShareInAppUtils {
    /**
     * Appended after the content in the fallback text that becomes the message body.
     */
    final static public String UnsupportTipsByEnglish = "( Unsupported message type! Please manually update your App in order to view this message.  )";
    final static public String TWEET_TEXT = "Share the Moment";
    final static public String WEB_TEXT  = "Share the Link";
    final static public String CHANNEL_TEXT  = "Share the Channel";
    final static public String USER_TEXT  = "Name Card";
    final static public String SHOW_TEXT  = "Share the Master Show";
    final static public String CHATROOM_TEXT  = "Share the Chat Room";
    final static public String UNSUPPORT_TEXT  = "Share not available";

    public static void send(ShareInApp share, ChatData chatData) {
        String tips_words = "";
        // SHARE_TYPE_UNSUPPORT and any unknown type both get UNSUPPORT_TEXT.
        switch (share.getType()) {
            case ShareType.SHARE_TYPE_TWEET:
                tips_words = TWEET_TEXT;
                break;
            case ShareType.SHARE_TYPE_SHOW:
                tips_words = SHOW_TEXT;
                break;
            case ShareType.SHARE_TYPE_CHANNEL:
                tips_words = CHANNEL_TEXT;
                break;
            case ShareType.SHARE_TYPE_USER:
                tips_words = USER_TEXT;
                break;
            case ShareType.SHARE_TYPE_WEB:
                tips_words = WEB_TEXT;
                break;
            case ShareType.SHARE_TYPE_CHATROOM:
                tips_words = CHATROOM_TEXT;
                break;
            case ShareType.SHARE_TYPE_UNSUPPORT:
                tips_words = UNSUPPORT_TEXT;
                break;
            default:
                tips_words = UNSUPPORT_TEXT;
                break;
        }

        // A tweet share with content Hello gives "[Share the Moment] Hello ( Unsupported message
        // type! ... )"; sendMessage reads this back as the body, so it must be set before routing.
        share.setUnsupportTips(String.format("[%s] %s %s", tips_words, share.getContent(), UnsupportTipsByEnglish));

        // A chatData that is neither ChatUser nor ChatGroup, or is null, matches no branch and no
        // message is sent.
        if (chatData instanceof ChatUser) {
            ChatUser user = (ChatUser)chatData;
            sendToUserMessage(user, share);
        } else if (chatData instanceof ChatGroup){

            ChatGroup group = (ChatGroup)chatData;
            sendToGroupMessage(group, share);
        }
    }

    public static void sendMessage(String chatType, ChatData chatData, String receiver, ShareInApp share) {

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

        EMConversation conversation = EMChatManager.getInstance().getConversation(receiver);

        // The cast must match chatType; a chatType matching neither case skips configMessage and
        // the chat type setting.
        switch (chatType) {
            case ChatType.CHAT_TYPE_SINGLE:
                ChatUser user = (ChatUser) chatData;
                ChatUtils.configMessage(message, user, share);
                break;

            case ChatType.CHAT_TYPE_GROUP:
                ChatGroup group = (ChatGroup) chatData;
                // Group chat is flagged before configMessage; the single-chat case sets no chat
                // type.
                message.setChatType(EMMessage.ChatType.GroupChat);
                ChatUtils.configMessage(message, group, share);
                break;
        }

        // The body is the fallback text that send stores, so a direct call to sendMessage uses
        // whatever tips the share already holds.
        TextMessageBody txtBody = new TextMessageBody(share.getUnsupportTips());

        // 设置消息body
        message.addBody(txtBody);
        // 设置要发给谁,用户username或者群聊groupid
        message.setReceipt(receiver);
        // 把messgage加到conversation中
        conversation.addMessage(message);

        // 通知sdk，消息状态变化
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            // All three callbacks are empty, so delivery results and progress never reach the
            // caller.
            @Override
            public void onSuccess() {


            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }

        });
    }

    /**
     *
     * Send InApp Share message to user
     */
    public static void sendToUserMessage(ChatUser user, ShareInApp share) {

        // The user id is both the receiver and the key used to look up the conversation.
        sendMessage(ChatType.CHAT_TYPE_SINGLE, user, user.getId(), share);

    }

    /**
     *
     * Send InApp Share message to a group
     */
    public static void sendToGroupMessage(ChatGroup group, ShareInApp share) {

        // For group chat the receiver and conversation key are the group id.
        sendMessage(ChatType.CHAT_TYPE_GROUP, group, group.getId(), share);
    }
}

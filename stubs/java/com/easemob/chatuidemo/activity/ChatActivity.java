/* Stand-in for the Easemob chat demo UI (not served on Maven Central): only the members the app calls. */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.jalderio.jalderio.entities.info.ChatGroup;
import com.jalderio.jalderio.entities.info.ChatUser;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.util.ChatUtils;

/**
 * One conversation: extras "chatType" (1 single, 2 group), "userId" + "nickname" + "avatar" for a
 * single chat, "groupId" for a group chat. The screen (message list, input, send button) is built in code.
 */
public class ChatActivity extends Activity {

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    private static ChatActivity activityInstance;

    private int chatType;
    private String toChatUsername;
    private String nickname;
    private String avatar;
    private EMConversation conversation;
    private ArrayAdapter<String> adapter;

    public static ChatActivity getActivityInstance() {
        return activityInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
        toChatUsername = getIntent().getStringExtra(chatType == CHATTYPE_GROUP ? "groupId" : "userId");
        nickname = getIntent().getStringExtra("nickname");
        avatar = getIntent().getStringExtra("avatar");
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
        setTitle(chatType == CHATTYPE_GROUP ? (group != null ? group.getGroupName() : toChatUsername)
                : (nickname != null ? nickname : toChatUsername));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        final EditText input = new EditText(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.length() > 0) {
                    sendText(text);
                    input.setText("");
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) activityInstance = null;
    }

    /** Sends a text into the open conversation, with the app's sender and receiver/group attributes. */
    public void sendText(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
            EMMessage last = conversation.getLastMessage();
            ChatUtils.configMessage(message, new ChatGroup(toChatUsername, group != null ? group.getGroupName() : toChatUsername,
                    last == null ? "" : last.getStringAttribute("group_cover", "")));
        } else {
            ChatUtils.configMessage(message, new ChatUser(toChatUsername, avatar, nickname));
        }
        send(message, toChatUsername, content);
    }

    /** Sends a "like" text to a user; works on an instance that was never started. */
    public void sendPraiseText(UserInfo user, String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        String userId = String.valueOf(user.getId());
        ChatUtils.configMessage(message, new ChatUser(userId, user.getAvatar(), user.getUsername()));
        send(message, userId, content);
    }

    private void send(EMMessage message, String to, String content) {
        message.addBody(new TextMessageBody(content));
        message.setReceipt(to);
        EMChatManager.getInstance().getConversation(to).addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                refresh();
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void refresh() {
        if (adapter == null) return;
        adapter.clear();
        for (EMMessage m : conversation.getAllMessages()) {
            adapter.add(m.getStringAttribute("sender_display_name", m.getFrom()) + ": " + CommonUtils.getMessageDigest(m, this));
        }
    }
}

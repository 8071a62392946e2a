/* Stand-in for the Easemob chat demo UI (not served on Maven Central): only the members the app calls. */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.jalderio.jalderio.adapter.AnswerListAdapter;
import com.jalderio.jalderio.dao.AnswerDao;
import com.jalderio.jalderio.dao.QuestionDao;
import com.jalderio.jalderio.entities.info.ChatGroup;
import com.jalderio.jalderio.entities.info.ChatUser;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.intro.TruthOrDareIntro;
import com.jalderio.jalderio.util.ChatUtils;
import com.jalderio.jalderio.util.PreferenceUtils;

import org.litepal.crud.DataSupport;

import java.util.List;
import java.util.Random;

/**
 * One conversation: extras "chatType" (1 single, 2 group), "userId" + "nickname" + "avatar" for a
 * single chat, "groupId" for a group chat. The screen (message list, truth-or-dare question and choices,
 * input, send and play buttons) is built in code.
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
    private TextView question;
    private ListView answers;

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
        conversation.resetUnreadMsgCount();
        EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
        setTitle(chatType == CHATTYPE_GROUP ? (group != null ? group.getGroupName() : toChatUsername)
                : (nickname != null ? nickname : toChatUsername));

        // The screen is built in code and handles text only, where the Easemob demo's ChatActivity
        // inflates a layout and also sends voice, pictures and other message kinds.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        question = new TextView(this);
        root.addView(question);
        answers = new ListView(this);
        root.addView(answers);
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
        Button play = new Button(this);
        play.setText("Truth or dare");
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playTruthOrDare();
            }
        });
        bar.addView(play);
        root.addView(bar);
        setContentView(root);
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) activityInstance = null;
    }

    /** The intro (once per user), then a stored question with its choices; AnswerListAdapter sends the tapped one. */
    private void playTruthOrDare() {
        PreferenceUtils pref = PreferenceUtils.getInstance(this);
        String introKey = "first_truth_or_dare_" + EMChatManager.getInstance().getCurrentUser();
        if (pref.getBoolean(introKey, true)) {
            startActivity(new Intent(this, TruthOrDareIntro.class));
            pref.commitBoolean(introKey, false);
        }
        List<QuestionDao> questions = DataSupport.where().find(QuestionDao.class);
        if (questions.isEmpty()) return;
        QuestionDao picked = questions.get(new Random().nextInt(questions.size()));
        question.setText(picked.getTitle());
        answers.setAdapter(new AnswerListAdapter(this,
                DataSupport.where("questionid = ?", String.valueOf(picked.getQuestionId())).find(AnswerDao.class)));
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
            // Each row is plain text: the sender name and the digest, which this stub's
            // CommonUtils leaves empty for any non-text message. The demo draws a bubble per
            // message type instead.
            adapter.add(m.getStringAttribute("sender_display_name", m.getFrom()) + ": " + CommonUtils.getMessageDigest(m, this));
        }
    }
}

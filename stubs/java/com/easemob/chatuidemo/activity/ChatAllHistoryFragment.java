/* Stand-in for the Easemob chat demo UI (not served on Maven Central): only the members the app calls. */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.adapter.ChatAllHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Recent conversations, newest first; a tap opens the chat. */
public class ChatAllHistoryFragment extends Fragment {

    private final List<EMConversation> conversationList = new ArrayList<EMConversation>();
    private ChatAllHistoryAdapter adapter;

    public static ChatAllHistoryFragment newInstance() {
        return new ChatAllHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare ListView built in code, without the layout, search box or long-press delete menu
        // of the Easemob demo's conversation list.
        ListView listView = new ListView(getActivity());
        adapter = new ChatAllHistoryAdapter(getActivity(), 0, conversationList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = adapter.getItem(position);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                if (conversation.getIsGroup()) {
                    intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP).putExtra("groupId", conversation.getUserName());
                } else {
                    intent.putExtra("userId", conversation.getUserName())
                            .putExtra("nickname", ChatAllHistoryAdapter.getTitle(conversation));
                }
                startActivity(intent);
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        conversationList.clear();
        conversationList.addAll(loadConversations());
        adapter.notifyDataSetChanged();
    }

    /** The current user's conversations that hold messages, by last message time, newest first. */
    public List<EMConversation> loadConversations() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations()) {
            if (conversation.getMsgCount() > 0) list.add(conversation);
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                long ta = a.getLastMessage().getMsgTime();
                long tb = b.getLastMessage().getMsgTime();
                return ta == tb ? 0 : (ta > tb ? -1 : 1);
            }
        });
        return list;
    }
}

/* Stand-in for the Easemob chat demo UI (not served on Maven Central): only the members the app calls. */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.adapter.ChatAllHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

/** The users the current user has chatted with one to one; a tap opens the chat. */
public class ContactlistFragment extends Fragment {

    private final List<String> userIds = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    public static ContactlistFragment newInstance() {
        return new ContactlistFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", userIds.get(position))
                        .putExtra("nickname", adapter.getItem(position)));
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        userIds.clear();
        adapter.clear();
        // Contacts here are the users with a non-empty one-to-one conversation, where the demo's
        // fragment lists the user's friends from the chat server's contact list.
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations()) {
            if (!conversation.getIsGroup() && conversation.getMsgCount() > 0) {
                userIds.add(conversation.getUserName());
                adapter.add(ChatAllHistoryAdapter.getTitle(conversation));
            }
        }
    }
}

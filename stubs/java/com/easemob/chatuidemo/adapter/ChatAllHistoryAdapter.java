/* Stand-in for the Easemob chat demo UI (not served on Maven Central): only the members the app calls. */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.CommonUtils;

import java.util.List;

/** Rows of recent conversations (name with the unread count, last message, time), built in code; the resource id is not used. */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {

    public ChatAllHistoryAdapter(Context context, int resource, List<EMConversation> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new TextView(getContext()));
            row.addView(new TextView(getContext()));
        }
        EMConversation conversation = getItem(position);
        EMMessage last = conversation.getLastMessage();
        int unread = conversation.getUnreadMsgCount();
        ((TextView) row.getChildAt(0)).setText(getTitle(conversation) + (unread > 0 ? "  (" + unread + ")" : ""));
        ((TextView) row.getChildAt(1)).setText(last == null ? "" : CommonUtils.getMessageDigest(last, getContext())
                + "  " + DateUtils.getRelativeTimeSpanString(last.getMsgTime()));
        return row;
    }

    /** The group's name, or the other user's display name as carried by the messages, or the id. */
    public static String getTitle(EMConversation conversation) {
        String id = conversation.getUserName();
        if (conversation.getIsGroup()) {
            EMGroup group = EMGroupManager.getInstance().getGroup(id);
            return group != null ? group.getGroupName() : id;
        }
        List<EMMessage> messages = conversation.getAllMessages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            EMMessage m = messages.get(i);
            String name = id.equals(m.getFrom()) ? m.getStringAttribute("sender_display_name", null)
                    : m.getStringAttribute("receiver_display_name", null);
            if (name != null) return name;
        }
        return id;
    }
}

/*
 * Builds chat group list rows from ChatGroupInfo items, picking one of two row kinds by the view
 * type that OMBaseAdapter passes to initItemView. Both row kinds extend a shared base that keeps a
 * reference back to this adapter. That lets a row's click handler read the adapter's current
 * delegate when the tap happens, not when the row was bound. Room rows fill a cover image, a name
 * and a description, and hand taps on their card to ChatRoomListDelegate.onClickGroup.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMBaseAdapter;
import com.jalderio.jalderio.base.OMBaseAdapterItem;
import com.jalderio.jalderio.entities.info.ChatGroupInfo;
import com.jalderio.jalderio.util.QiniuImageUtils;

import java.util.List;

import kale.adapter.base.AdapterItem;
import kale.adapter.base.ViewHolder;

public class ChatRoomListAdapter extends OMBaseAdapter<ChatGroupInfo> {

    /**
     * Receiver of room taps. It may stay null, and room rows then ignore taps.
     */
    ChatRoomListDelegate delegate;


    public ChatRoomListAdapter(Context context, List<ChatGroupInfo> data) {
        super(context, data);
    }

    @NonNull
    protected AdapterItem initItemView(int type) {
        AdapterItem<ChatGroupInfo> item = null;
        // Type 0 gets the group row layout and type 1 gets the room row layout.
        switch (type) {
            case 0:
                item = new ChatRoomListAdapter.GroupItem(context, this);
                break;
            case 1:
                item = new ChatRoomListAdapter.RoomItem(context, this);
                break;
        }
        return item;
    }


    public ChatRoomListDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(ChatRoomListDelegate delegate) {
        this.delegate = delegate;
    }

    private static class RoomItem extends ChatGroupBaseItem {

        public RoomItem(Context context, ChatRoomListAdapter listAdapter) {
            super(context, listAdapter);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.chat_group_room_list_item;
        }

        @Override
        public void initViews(View convertView, final ChatGroupInfo data, int position) {
            CardView chatRoomContainer = ViewHolder.getView(convertView, R.id.cv_chat_room_container);
            SimpleDraweeView coverView = ViewHolder.getView(convertView, R.id.sdv_chat_group_cover);
            TextView nameView = ViewHolder.getView(convertView, R.id.tv_chat_room_name);
            TextView descriptionView = ViewHolder.getView(convertView, R.id.tv_chat_room_description);

            // The listener captures this row's data, so binding a recycled view again replaces it
            // with a listener for the new item.
            chatRoomContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delegate is looked up on each tap, so one set after the list is shown
                    // still gets clicks.
                    if (listAdapter.getDelegate() != null) {
                        listAdapter.getDelegate().onClickGroup(data);
                    }
                }
            });

            // Only an exactly empty chat room cover falls back to the group cover. A null chat
            // room cover counts as set and is passed on as is.
            String cover = "";
            if (!"".equals(data.getChatRoomCover())) {
                cover = data.getChatRoomCover();
            } else {
                cover = data.getCover();
            }

            Uri uri = Uri.parse(QiniuImageUtils.getImageUrl(cover, 100, 100));
            coverView.setImageURI(uri);
            nameView.setText(data.getName());
            descriptionView.setText(data.getDescription());
        }
    }

    private static class GroupItem extends ChatGroupBaseItem {

        public GroupItem(Context context, ChatRoomListAdapter listAdapter) {
            super(context, listAdapter);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.chat_group_list_item;
        }

        @Override
        public void initViews(View convertView, final ChatGroupInfo data, int position) {
        }
    }

    /**
     * Shared base for both row kinds that keeps the owning adapter, so subclasses can reach its
     * delegate.
     */
    private static abstract class ChatGroupBaseItem extends OMBaseAdapterItem<ChatGroupInfo> {
        protected ChatRoomListAdapter listAdapter;

        public ChatGroupBaseItem(Context context, ChatRoomListAdapter listAdapter) {
            super(context);
            this.listAdapter = listAdapter;
        }
    }

    public interface ChatRoomListDelegate {
        void onClickGroup(ChatGroupInfo info);
    }
}

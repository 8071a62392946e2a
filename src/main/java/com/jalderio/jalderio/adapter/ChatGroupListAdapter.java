/*
 * Binds chat groups into rows showing a cover image and the group name, with the image source
 * chosen in getItemView. A tap on a row's container is reported to the delegate with the group
 * that row currently shows.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.info.ChatGroupInfo;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.OMUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ChatGroupListAdapter extends OMAdapter<ChatGroupInfo> {
    private static final String TAG = LogUtils.makeLogTag(ChatGroupListAdapter.class);
    /**
     * Set through setDelegate and read at tap time, so it can be set after rows are bound; taps do
     * nothing while it is null.
     */
    private ChatGroupListAdapterDelegate delegate;

    public interface ChatGroupListAdapterDelegate {
        void onClickGroup(ChatGroupInfo chatGroupInfo);
    }

    public ChatGroupListAdapter(Context context, List<ChatGroupInfo> data) {
        super(context, data);

    }

    private DisplayImageOptions options = OMApplication.getDisplayImageOptions(R.drawable.placeholder_avatar);

    @Override
    public int getItemResource() {
        return R.layout.chat_group_list_item;
    }

    @Override
    public View getItemView(int position, View convertView, OMAdapter.ViewHolder holder) {
        final ChatGroupInfo chatGroupInfo = getItem(position);
        RelativeLayout containerView = (RelativeLayout) holder.getView(R.id.rlyt_chat_group_container);
        SimpleDraweeView coverView = (SimpleDraweeView) holder.getView(R.id.civ_group_cover);
        TextView groupName = (TextView) holder.getView(R.id.tv_group_name);
        // Groups flagged as chat rooms (getIsChatRoom equal to 1) always load chatRoomCover. Other
        // groups load cover only when it is non-empty; otherwise the recycled view's image is
        // cleared. Both request 100 × 100.
        if (OMUtils.isEqualToNumber(chatGroupInfo.getIsChatRoom(), 1)) {
            Uri uri = Uri.parse(QiniuImageUtils.getImageUrl(chatGroupInfo.getChatRoomCover(), 100, 100));
            coverView.setImageURI(uri);
        } else if (!TextUtils.isEmpty(chatGroupInfo.getCover())) {
            Uri uri = Uri.parse(QiniuImageUtils.getImageUrl(chatGroupInfo.getCover(), 100, 100));
            coverView.setImageURI(uri);
        } else {
            // Casting null to Uri selects the setImageURI overload that takes a Uri rather than a
            // String.
            coverView.setImageURI((Uri) null);
        }

        groupName.setText(chatGroupInfo.getName());
        // The listener is attached to the container rather than to convertView and is set again on
        // every bind, so a recycled row reports the group it currently shows.
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickGroup(chatGroupInfo);
                }
            }
        });
        return convertView;
    }

    public void setDelegate(ChatGroupListAdapterDelegate delegate) {
        this.delegate = delegate;
    }
}

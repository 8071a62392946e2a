/*
 * Builds and shows two DialogPlus popups around a content view the caller supplies: one describes
 * a chat room and has a join button, the other is a general confirm dialog with agree and cancel
 * buttons. Each method creates the dialog first and then finds child views by id in its holder
 * view, so the content view must contain every id looked up. Button taps reach the caller through
 * the two delegate interfaces at the bottom, which receive either the room data or the item id.
 */
package com.jalderio.jalderio.util;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.entities.info.ChatGroupInfo;
import com.jalderio.jalderio.entities.info.DialogInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class DialogPlusUtils {

    public static void popJoinChatRoom(Context context,
                                 @Nullable DialogPlusUtilsDelegate delegate,
                                 DialogPlus.Gravity gravity,
                                 final ChatGroupInfo data,
                                 View contentView) {
        // The room owner is the user wrapped inside the room data; only the owner's username is
        // used, in the master line.
        UserInfo roomMaster = data.getUser().getData();
        final DialogPlus dialog = new DialogPlus.Builder(context)
                .setContentHolder(new ViewHolder(contentView))
                .setGravity(gravity)
                .create();

        View holder = dialog.getHolderView();
        TextView chatRoomName = (TextView) holder.findViewById(R.id.tv_chat_room_name);
        SimpleDraweeView chatRoomCover = (SimpleDraweeView) holder.findViewById(R.id.sdv_chat_group_cover);
        TextView chatRoomMemberTotal = (TextView) holder.findViewById(R.id.tv_member_total);
        TextView chatRoomMaster = (TextView) holder.findViewById(R.id.tv_chat_room_master);
        TextView chatRoomDescription = (TextView) holder.findViewById(R.id.tv_chat_room_description);
        Button joinChatRoomButton = (Button) holder.findViewById(R.id.btn_join_chat_room);

        chatRoomName.setText(data.getName());
        String chatRoomCoverKey = data.getChatRoomCover();
        // Uses the room's general cover only when the room-specific key is exactly the empty
        // string; a null key is passed on unchanged.
        chatRoomCoverKey = "".equals(chatRoomCoverKey)?data.getCover():chatRoomCoverKey;
        // The image helper turns the key into a 200 by 200 image URL.
        Uri inputUri = Uri.parse(QiniuImageUtils.getImageUrl(chatRoomCoverKey, 200, 200));
        chatRoomCover.setImageURI(inputUri);
        // chat_room_member_total is a format string that takes the member count; chat_room_master
        // below takes the owner's username in the same way.
        String memberTotal = String.format(
                context.getResources().getString(R.string.chat_room_member_total),
                data.getMemberCount());
        chatRoomMemberTotal.setText(memberTotal);
        String master = String.format(
                context.getResources().getString(R.string.chat_room_master),
                roomMaster.getUsername());
        chatRoomMaster.setText(master);
        chatRoomDescription.setText(data.getDescription());
        joinChatRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no delegate the tap does nothing and the dialog stays open; with a
                // delegate, the delegate is told first and the dialog closes after.
                if (delegate != null) {
                    delegate.onClickJoinChatRoomButton(data);
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    public static void popDialogAlert(Context context,
                                 @Nullable DialogPlusDelegate delegate,
                                 DialogPlus.Gravity gravity,
                                 final DialogInfo data,
                                 View contentView,
                                      boolean isLocalCover) {
        final DialogPlus dialog = new DialogPlus.Builder(context)
                .setContentHolder(new ViewHolder(contentView))
                .setGravity(gravity)
                .create();

        View holder = dialog.getHolderView();
        TextView title = (TextView) holder.findViewById(R.id.tv_name);
        SimpleDraweeView cover = (SimpleDraweeView) holder.findViewById(R.id.sdv_cover);
        TextView totalNumber = (TextView) holder.findViewById(R.id.tv_member_total);
        TextView description = (TextView) holder.findViewById(R.id.tv_description);
        Button agree = (Button) holder.findViewById(R.id.btn_agree);
        Button cancel = (Button) holder.findViewById(R.id.btn_cancel);

        title.setText(data.getTitle());
        // isLocalCover decides how getCover is read: either as an image key for a 400 by 400
        // remote URL, or as a drawable resource id in decimal text, which Integer.parseInt turns
        // into an int and rejects with NumberFormatException if the text is not a number.
        if (!isLocalCover) {
            Uri inputUri = Uri.parse(QiniuImageUtils.getImageUrl(data.getCover(), 400, 400));
            cover.setImageURI(inputUri);
        } else {
            cover.setBackgroundResource(Integer.parseInt(data.getCover()));
        }

        // A null count leaves the text the layout already has.
        if (data.getCounts() != null) {
            totalNumber.setText(data.getCounts());
        }

        description.setText(data.getDescription());
        agree.setText(data.getBtnAgree());
        cancel.setText(data.getBtnCancel());

        // Agree passes only the item id and closes the dialog only when a delegate is set; cancel
        // always closes without any callback.
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickAgree(data.getId());
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Implemented by GroupUtils, which asks the server to join the room the popup describes.
     */
    public interface DialogPlusUtilsDelegate {
        void onClickJoinChatRoomButton(ChatGroupInfo data);
    }

    /**
     * Receives the id of the DialogInfo whose agree button was tapped.
     */
    public interface DialogPlusDelegate {
        void onClickAgree(int id);
    }
}

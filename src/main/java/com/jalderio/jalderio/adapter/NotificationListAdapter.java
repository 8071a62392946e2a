/*
 * Binds each notification record to a list row: the sender's avatar, master badge and username, a
 * content summary picked by content type, a head line built from the title and an action label,
 * and a relative creation time. The row container gets a click listener that opens the detail
 * screen matching the notification's object type, using the object id and, for topics and shows,
 * the title. Views are looked up through the holder that OMAdapter passes in.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.info.NotificationInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.ui.show.ShowDetailActivity;
import com.jalderio.jalderio.ui.topic.TopicDetailActivity;
import com.jalderio.jalderio.ui.tweet.TweetDetailActivity;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.LanguageUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ocpsoft.pretty.time.PrettyTime;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NotificationListAdapter extends OMAdapter<NotificationInfo> {

    private Context context;
    private DisplayImageOptions options;

    /**
     * The context is kept because click handlers and string lookups use it after construction; the
     * avatar display options are built once per adapter.
     */
    public NotificationListAdapter(Context context, List<NotificationInfo> data) {
        super(context, data);
        this.context = context;
        options = OMApplication.getDisplayImageOptions(R.drawable.placeholder_avatar);
    }

    @Override
    public int getItemResource() {
        return R.layout.notification_list_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        // The item and its user are final so the anonymous click listener below can read them when
        // the row is tapped.
        final NotificationInfo notificationInfo = getItem(position);

        final UserInfo userInfo = notificationInfo.getUser().getData();

        LinearLayout containerView = (LinearLayout) holder.getView(R.id.llyt_container);

        final SimpleDraweeView avatarView = (SimpleDraweeView) holder.getView(R.id.sdv_avatar);

        ImageView masterIconView = (ImageView) holder.getView(R.id.iv_master_icon);

        TextView headView = (TextView) holder.getView(R.id.tv_head);

        EmojiconTextView contentView = (EmojiconTextView) holder.getView(R.id.tv_comment_content);

        TextView usernameView = (TextView) holder.getView(R.id.tv_username);

        TextView dateView = (TextView) holder.getView(R.id.tv_date);

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Object types other than Tweet, Topic and Show match no case, so tapping such a
                // row does nothing.
                switch (notificationInfo.getObjectType()) {
                    case "Tweet":
                        TweetDetailActivity.launcher(context, notificationInfo.getObjectId(), 0);
                        break;
                    case "Topic":
                        TopicDetailActivity.launcher(context, notificationInfo.getObjectId(), notificationInfo.getTitle());
                        break;
                    case "Show":
                        ShowDetailActivity.launcher(context, notificationInfo.getObjectId(), notificationInfo.getTitle());
                        break;
                }
            }
        });

        // Stays empty when the action type is none of comment, at or vote, so the head line then
        // carries an empty action label.
        String actionType = "";

        Uri uri = Uri.parse(QiniuImageUtils.getImageUrl(userInfo.getAvatar(), 60, 60));
        avatarView.setImageURI(uri);

        ImageUtils.setAvatarMsterIcon(60, masterIconView, userInfo.isMaster());

        usernameView.setText(userInfo.getUsername());

        // Text content is shown as is; image and audio content get a localized placeholder, and
        // the audio one is wrapped in brackets.
        switch (notificationInfo.getContentType()) {
            case "text":
                contentView.setText(notificationInfo.getContent());
                break;
            case "image":
                contentView.setText(context.getString(R.string.picture));
                break;
            case "audio":
                contentView.setText("[" + context.getString(R.string.voice) + "]");
                break;
        }

        switch (notificationInfo.getActionType()) {
            case "comment":
                actionType = context.getString(R.string.reply);
                break;
            case "at":
                actionType = context.getString(R.string.notification_at);
                break;
            case "vote":
                actionType = context.getString(R.string.notification_vote);
                break;
        }

        // The format string receives the title first and the action label second, so the
        // resource's placeholders must follow that order.
        String headStr = String.format(context.getString(R.string.notification_text), notificationInfo.getTitle(), actionType);

        headView.setText(headStr);

        // PrettyTime renders the parsed time relative to now in the app's current language; the
        // parser expects year-month-day, 24-hour time and a fraction, read in the device's default
        // time zone.
        Locale locale = new Locale(LanguageUtils.getCurrentLanguage(context));
        PrettyTime prettyTime = new PrettyTime(locale);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

        // Any failure here, from a malformed date to a missing value, is printed and leaves the
        // date view's previous text in place.
        try {
            String prettyTimeString = prettyTime.format(sdf.parse(notificationInfo.getCreatedAt().getDate()));
            dateView.setText(prettyTimeString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}

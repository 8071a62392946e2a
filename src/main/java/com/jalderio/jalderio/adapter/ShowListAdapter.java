/*
 * Adapts a list of shows to rows through the kale adapter items of OMBaseAdapter, with one item
 * type, DefaultItem, bound per row. A show whose notification count is positive is drawn as a
 * header with the notification avatar and count that opens the notification screen; any other show
 * gets its cover, title, author, channel, elite badge and play button. The adapter holds state the
 * items read and write: the position of the row last marked as playing, a map from show id to play
 * button view, and the delegate that receives cover, avatar and play taps.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.base.OMBaseAdapter;
import com.jalderio.jalderio.base.OMBaseAdapterItem;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.entities.info.ShowInfo;
import com.jalderio.jalderio.ui.show.ChannelDetailActivity;
import com.jalderio.jalderio.ui.user.NotificationActivity;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import kale.adapter.base.AdapterItem;
import kale.adapter.base.ViewHolder;

public class ShowListAdapter extends OMBaseAdapter<ShowInfo> {

    /**
     * Optional receiver of cover, avatar and play taps; while it is null those taps do nothing.
     */
    ShowListDelegate delegate;

    /**
     * Position of the row whose play icon shows as pressed; -1 matches no row, so every row starts
     * unpressed.
     */
    int playPostion = -1;

    /**
     * Play button views keyed by show id, filled in as rows are bound.
     */
    HashMap<Integer, ImageView> playViewMap = new HashMap<>();

    /**
     * Set to whichever adapter most recently created an item view, so each new adapter overwrites
     * it.
     */
    public static ShowListAdapter instence;



    public ShowListAdapter(Context context, List<ShowInfo> data) {

        super(context, data);
    }

    @NonNull
    @Override
    protected AdapterItem initItemView(int type) {

        AdapterItem<ShowInfo> item = null;
        instence=this;

        // Only view type 0 is mapped, to DefaultItem.
        switch (type) {
            case 0:
                item = new DefaultItem(context, this);
                break;
        }

        return item;
    }

    public ShowListDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(ShowListDelegate delegate) {
        this.delegate = delegate;
    }

    public int getPostion() {
        return playPostion;
    }

    public void setPostion(int postion) {
        this.playPostion = postion;
    }
    public HashMap<Integer, ImageView> getPlayViewMap() {
        return playViewMap;
    }

    public void setPlayViewMap(HashMap<Integer, ImageView> playViewMap) {
        this.playViewMap = playViewMap;
    }

    /**
     * Static, so it reaches its adapter through an explicit reference and reads the shared play
     * state through the adapter's accessors.
     */
    private static class DefaultItem extends OMBaseAdapterItem<ShowInfo> {

        protected ShowListAdapter listAdapter;

        ImageLoader imageLoader;

        DisplayImageOptions options;

        public DefaultItem(Context context, @NonNull ShowListAdapter listAdapter) {

            super(context);
            this.listAdapter = listAdapter;
            imageLoader = ImageLoader.getInstance();
            options = OMApplication.getDisplayImageOptions(R.drawable.placeholder_avatar);
        }

        @Override
        public int getLayoutResId() {

            return R.layout.show_item;
        }

        @Override
        public void initViews(View convertView, final ShowInfo data, final int position) {

            final ShowInfo showInfo = data;

            LinearLayout notificationContainerView = ViewHolder.getView(convertView, R.id.llyt_notification_container);

            LinearLayout showContainerView = ViewHolder.getView(convertView, R.id.llyt_show_container);

            // Rows with pending notifications replace the show layout entirely; the show views in
            // the same row are hidden, not removed.
            if (showInfo.getNotificationNum() > 0) {
                // Background resource 0 clears the row background.
                convertView.setBackgroundResource(0);
                notificationContainerView.setVisibility(View.VISIBLE);
                showContainerView.setVisibility(View.GONE);

                CircleImageView notificationAvatarView = ViewHolder.getView(convertView, R.id.civ_notification_avatar);

                TextView tipsView = ViewHolder.getView(convertView, R.id.tv_tips);

                // The notification avatar goes through Universal Image Loader with the placeholder
                // avatar options, unlike the Fresco views used in show rows.
                imageLoader.displayImage(showInfo.getAvatar(), notificationAvatarView, options);

                // The count is placed into a fixed tip text, so a count of 3 gives "3 条新消息".
                String tips = String.format("%d 条新消息", showInfo.getNotificationNum());

                tipsView.setText(tips);

                notificationContainerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The header stays a header until the next refresh: it has no show to draw.
                        NotificationActivity.launcher(context, Constant.NotificationType.Show);
                    }
                });
            } else {
                notificationContainerView.setVisibility(View.GONE);
                showContainerView.setVisibility(View.VISIBLE);

                final SimpleDraweeView coverView = ViewHolder.getView(convertView, R.id.sdv_cover);

                ImageView masterIconView = ViewHolder.getView(convertView, R.id.iv_master_icon);

                EmojiconTextView titleView = ViewHolder.getView(convertView, R.id.etv_title);

                SimpleDraweeView avatarView = ViewHolder.getView(convertView, R.id.sdv_avatar);

                EmojiconTextView usernameView = ViewHolder.getView(convertView, R.id.etv_username);

                final ImageView playView = ViewHolder.getView(convertView, R.id.iv_play);

                EmojiconTextView channelView = ViewHolder.getView(convertView, R.id.etv_channel);

                ImageView eliteView = ViewHolder.getView(convertView, R.id.iv_elite);

                // The elite badge is hidden first and shown below only for recommended shows, so a
                // recycled row doesn't keep an earlier show's badge.
                eliteView.setVisibility(View.GONE);

                // The master icon is sized square from the width ImageUtils returns for a size of
                // 45.
                ViewGroup.LayoutParams params = masterIconView.getLayoutParams();
                int iconWidth = ImageUtils.getMasterIconWidth(45);
                params.width = params.height = iconWidth;
                masterIconView.setLayoutParams(params);

                masterIconView.setVisibility(View.VISIBLE);

                String coverUrl = data.getCover();
                String avatarUrl = data.getUser().getData().getAvatar();

                // The cover is requested at half the screen width less 10 px by 135: a 1080 px
                // wide screen gives (1080 - 10) / 2 = 535.
                Uri coverUri = Uri.parse(QiniuImageUtils.getImageUrl(coverUrl, (context.getResources().getDisplayMetrics().widthPixels - 10) / 2, 135));

                coverView.setImageURI(coverUri);

                Uri avatarUri = Uri.parse(QiniuImageUtils.getImageUrl(avatarUrl, 45, 45));

                avatarView.setImageURI(avatarUri);

                titleView.setText(data.getTitle());

                usernameView.setText(data.getUser().getData().getUsername());

                channelView.setText(String.format(OMApplication.getInstance().getString(R.string.channel_name), data.getChannel().getData().getName()));

                if (data.isRecommended()) {
                    eliteView.setVisibility(View.VISIBLE);
                }

                // Only the row whose position equals the stored play position gets the pressed
                // icon; every other row is reset to the normal one.
                if (listAdapter.getPostion() != position){
                    playView.setImageResource(R.drawable.btn_show_play_normal);
                }else {
                    playView.setImageResource(R.drawable.btn_show_play_pressed);
                }

                // Only the first view registered for a show id is kept; later binds of the same
                // show don't replace it.
                if (!listAdapter.getPlayViewMap().containsKey(data.getId())){
                    listAdapter.getPlayViewMap().put(data.getId(),playView);
                }

                // Cover and avatar taps are both reported through onClickShowItem and told apart
                // by the click type.
                coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listAdapter.getDelegate() != null) {
                            listAdapter.getDelegate().onClickShowItem(Constant.ShowClickType.Cover, data);
                        }
                    }
                });

                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listAdapter.getDelegate() != null) {
                            listAdapter.getDelegate().onClickShowItem(Constant.ShowClickType.Avatar, data);
                        }
                    }
                });

                playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listAdapter.getDelegate() != null) {
                            // The play position is updated only when a delegate is set, just
                            // before it is notified. The value stored is the row's position.
                            listAdapter.setPostion(position);
                            listAdapter.getDelegate().onClickPlay(data,position,playView);
                        }
                    }
                });

                channelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Event channels are opened with "ranking", all others with "newest".
                        ChannelDetailActivity.launcher(context, data.getChannel().getData().getId(), data.getChannel().getData().isEvent() ? "ranking" : "newest");
                    }
                });
            }

        }
    }

    /**
     * Receiver for taps in show rows; onClickPlay also gets the row's position and its play button
     * view.
     */
    public interface ShowListDelegate {
        void onClickShowItem(Constant.ShowClickType clickType, ShowInfo showInfo);

        void onClickPlay(ShowInfo showInfo, int postion, ImageView imageView);
    }
}

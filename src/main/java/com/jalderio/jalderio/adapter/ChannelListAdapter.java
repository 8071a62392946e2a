/*
 * Binds channel entries into card rows sized from the screen width, loading each cover through
 * QiniuImageUtils and showing subscriber, vote and play counts. initItemView creates a ShowItem
 * for both known channel types. Each ShowItem holds the adapter, so a card click goes to whatever
 * delegate is set on the adapter when the click happens. Creating an item view also stores the
 * adapter in the static instence field.
 */
package com.jalderio.jalderio.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMBaseAdapter;
import com.jalderio.jalderio.base.OMBaseAdapterItem;
import com.jalderio.jalderio.entities.info.ChannelInfo;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.OMUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;

import java.util.List;

import kale.adapter.base.AdapterItem;
import kale.adapter.base.ViewHolder;

public class ChannelListAdapter extends OMBaseAdapter<ChannelInfo> {
    /**
     * Assigned on each initItemView call, so it holds the last adapter that created an item view,
     * and stays null until one has.
     */
    public static ChannelListAdapter instence;

    public interface ChannelListAdapterDelegate {
        void onClickChannelItem(ChannelInfo channelInfo);
    }

    /**
     * Row item for both channel types; it reads the delegate through listAdapter on each click
     * instead of keeping its own copy.
     */
    public static class ShowItem extends OMBaseAdapterItem<ChannelInfo> {
        protected ChannelListAdapter listAdapter;

        public ShowItem(Context context, @NonNull ChannelListAdapter listAdapter) {
            super(context);
            this.listAdapter = listAdapter;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.channel_list_item;
        }


        @Override
        public void initViews(View convertView, final ChannelInfo data, int position) {
            CardView gardView = ViewHolder.getView(convertView, R.id.cv_channel_container);
            LinearLayout channelItem = ViewHolder.getView(convertView, R.id.llyt_item);
            SimpleDraweeView channelCover = ViewHolder.getView(convertView, R.id.sdv_channel_cover);
            TextView channelName = ViewHolder.getView(convertView, R.id.tv_channel_name);
            TextView channelDescription = ViewHolder.getView(convertView, R.id.tv_channel_description);
            TextView channelCountInfo = ViewHolder.getView(convertView, R.id.tv_count_info);
            ImageView channelEventIcon = ViewHolder.getView(convertView, R.id.iv_event_icon);
            String subscriber = String.valueOf(OMUtils.format(data.getSubscriberCount()));
            String upvotes = String.valueOf(OMUtils.format(data.getVoteCount()));
            String playCuont = String.valueOf(OMUtils.format(data.getPlayCount()));
            // The context must be an Activity for this cast. Worked example for a 1080 px wide
            // screen: row height is (int)(1080 / 3.576) = 302, cover height 302 − 36 = 266, cover
            // width (int)(266 × 1.343) = 357, and the cover view is laid out as 357 wide by 266 −
            // 30 = 236 high.
            int itemWidth = ImageUtils.getScreenWidth((Activity) context);
            int itemHeight = (int) (itemWidth / 3.576);
            ViewGroup.LayoutParams params = channelItem.getLayoutParams();
            params.height = itemHeight;
            params.width = itemWidth;
            channelItem.setLayoutParams(params);

            int coverHeight = itemHeight - 36;
            int coverWidth = (int) (coverHeight * 1.343);

            ViewGroup.LayoutParams coverParams = channelCover.getLayoutParams();
            coverParams.height = coverHeight - 30;
            coverParams.width = coverWidth;
            channelCover.setLayoutParams(coverParams);
            // Visibility is set in both branches because a recycled row may still show the
            // previous item's icon.
            if (data.isEvent()) {
                channelEventIcon.setVisibility(View.VISIBLE);
            } else {
                channelEventIcon.setVisibility(View.GONE);
            }
            // The image is requested at a quarter of the computed size: with the numbers above,
            // 357 / 4 = 89 wide by (266 − 10) / 4 = 64 high.
            Uri coverUri = Uri.parse(QiniuImageUtils.getImageUrl(data.getCover(), coverWidth / 4, (coverHeight - 10) / 4));
            channelCover.setImageURI(coverUri);
            channelName.setText(data.getName());
            channelDescription.setText(data.getDescription());
            channelCountInfo.setText(context.getString(R.string.channel_list_count_info, subscriber, upvotes, playCuont));


            gardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a delegate the tap does nothing.
                    if (listAdapter.getDelegate() != null) {
                        listAdapter.getDelegate().onClickChannelItem(data);
                    }
                }
            });
        }

    }

    public ChannelListAdapter(Context context, List<ChannelInfo> data) {
        super(context, data);

    }

    /**
     * Read by ShowItem on every card click, so it may be set or replaced after rows are bound.
     */
    ChannelListAdapterDelegate delegate;


    @NonNull
    @Override
    protected AdapterItem initItemView(int type) {
        AdapterItem<ChannelInfo> item = null;
        instence = this;
        // SHOW_CHANNEL and EVENT_CHANNEL both get the same ShowItem; the event icon is chosen in
        // initViews from data.isEvent(), not from this type. Any other type leaves item as null.
        switch (type) {
            case ChannelInfo.SHOW_CHANNEL:
                item = new ShowItem(context, this);
                break;
            case ChannelInfo.EVENT_CHANNEL:
                item = new ShowItem(context, this);
                break;
            default:
                break;
        }
        return item;
    }

    public ChannelListAdapterDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(ChannelListAdapterDelegate delegate) {
        this.delegate = delegate;
    }

}

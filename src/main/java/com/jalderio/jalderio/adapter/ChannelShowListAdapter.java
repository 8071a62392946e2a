/*
 * Binds a channel's shows into rows with cover, number, title, description and a relative publish
 * time with vote and reply counts. The order string chooses whether the number is the row's rank
 * in the list or the show's issue number. Each row's play icon shows its pressed image when the
 * show's id equals the stored playPostion, and taps on it are passed to the delegate, while a tap
 * elsewhere on the row opens the show's detail screen. Bound play icons are also collected in
 * playViewMap by show id.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.entities.info.ShowInfo;
import com.jalderio.jalderio.ui.show.ShowDetailActivity;
import com.jalderio.jalderio.util.LanguageUtils;
import com.jalderio.jalderio.util.OMUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.ocpsoft.pretty.time.PrettyTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ChannelShowListAdapter extends OMAdapter<ShowInfo> {
    public static ChannelShowListAdapter instence;
    public interface ChannelShowListDelegate {
        void onClickPlay(ShowInfo showInfo, int postion, ImageView view);
    }

    ChannelShowListDelegate delegate;
    String order;
    /**
     * Compared with show ids, not list positions, when choosing the play icon; starts at -1.
     */
    int playPostion = -1;
    /**
     * Keyed by show id; only the first icon view bound for an id is stored, and later binds for
     * the same id leave the entry unchanged.
     */
    HashMap<Integer, ImageView> playViewMap = new HashMap<>();


    public ChannelShowListAdapter(Context context, List<ShowInfo> data, String order) {
        super(context, data);
        this.order = order;

    }

    @Override
    public int getItemResource() {
        return R.layout.channel_show_list_item;
    }

    @Override
    public View getItemView(final int position, View convertView, OMAdapter.ViewHolder holder) {
        final ShowInfo showInfo = getItem(position);
        TextView showId = (TextView) holder.getView(R.id.tv_show_id);
        SimpleDraweeView showCover = (SimpleDraweeView) holder.getView(R.id.sdv_show_cover);
        TextView showTitle = (TextView) holder.getView(R.id.tv_show_name);
        TextView showDes = (TextView) holder.getView(R.id.tv_show_description);
        TextView showCount = (TextView) holder.getView(R.id.tv_show_count);
        final SimpleDraweeView playShow = (SimpleDraweeView) holder.getView(R.id.sdv_play_icon);
        Uri uri = Uri.parse(QiniuImageUtils.getImageUrl(showInfo.getCover(), 114, 114));
        showCover.setImageURI(uri);
        // order must be non-null here. In "ranking" order the number is position + 1, so position
        // 0 shows 1, and the first three rows (positions 0 to 2) take the_first_three color. Any
        // other order shows the issue number in the normal color.
        if (order.equals("ranking")) {
            if (position < 3) {
                showId.setTextColor(context.getResources().getColor(R.color.the_first_three));
            } else {
                showId.setTextColor(context.getResources().getColor(R.color.the_normal_order));
            }
            showId.setText(String.valueOf(position + 1));
        } else {
            showId.setTextColor(context.getResources().getColor(R.color.the_normal_order));
            showId.setText(String.valueOf(showInfo.getIssueNumber()));
        }
        showTitle.setText(showInfo.getTitle());
        showDes.setText(showInfo.getDescription());
        // When publishAt is null, or fails to parse as yyyy-MM-dd HH:mm:ss, showCount is not set
        // and a recycled row keeps its previous text.
        if (showInfo.getPublishAt() != null) {
            Locale simpleLocale;
            String currentLanguage = LanguageUtils.getCurrentLanguage(context);
            // PrettyTime renders the relative time in the language returned by
            // LanguageUtils.getCurrentLanguage.
            simpleLocale = new Locale(currentLanguage);
            PrettyTime prettyTime = new PrettyTime(simpleLocale);
            final String dateStr = showInfo.getPublishAt();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                String prettyTimeString = prettyTime.format(sdf.parse(dateStr));
                showCount.setText(context.getString(R.string.channel_show_count,
                        prettyTimeString, OMUtils.format(showInfo.getVoteCount()),
                        OMUtils.format(showInfo.getRepliesCount())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // getPostion returns playPostion, which is compared here with the show id, so only the row
        // whose id matches gets the pressed icon and every other row is reset to the plain play
        // icon.
        if (getPostion() != showInfo.getId()) {
            playShow.setImageResource(R.drawable.icon_channel_show_play);
        } else {
            playShow.setImageResource(R.drawable.icon_channel_show_pressed);
        }
        if (!getPlayViewMap().containsKey(showInfo.getId())) {
            getPlayViewMap().put(showInfo.getId(), playShow);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDetailActivity.launcher(context, showInfo.getId(), showInfo.getTitle());
            }
        });
        // The delegate receives the show, its list position and this row's icon view; nothing
        // happens when no delegate is set.
        playShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickPlay(showInfo, position, playShow);
                }
            }
        });
        return convertView;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOrder() {
        return order;
    }

    public ChannelShowListDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(ChannelShowListDelegate delegate) {
        this.delegate = delegate;
    }

    public int getPostion() {
        return playPostion;
    }

    public void setPostion(int position) {
        this.playPostion = position;
    }

    public HashMap<Integer, ImageView> getPlayViewMap() {
        return playViewMap;
    }

    public void setPlayViewMap(HashMap<Integer, ImageView> playViewMap) {
        this.playViewMap = playViewMap;
    }
}

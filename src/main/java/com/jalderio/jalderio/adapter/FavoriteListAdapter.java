/*
 * Binds each FavoriteInfo into a row about the favorited show: author avatar and master badge,
 * show title, author name, relative save date and source channel. initItemView maps view type 0 to
 * ShowItem. ShowItem keeps the adapter so its tap listener can reach whatever
 * FavoriteListAdapterDelegate is set when the tap happens. Binding unwraps the favorite into its
 * show, and the show into its user and channel, by calling getData on each wrapper.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bugsnag.android.Bugsnag;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMBaseAdapter;
import com.jalderio.jalderio.base.OMBaseAdapterItem;
import com.jalderio.jalderio.entities.info.ChannelInfo;
import com.jalderio.jalderio.entities.info.FavoriteInfo;
import com.jalderio.jalderio.entities.info.ShowInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.LanguageUtils;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.ocpsoft.pretty.time.PrettyTime;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import kale.adapter.base.AdapterItem;
import kale.adapter.base.ViewHolder;

public class FavoriteListAdapter extends OMBaseAdapter<FavoriteInfo>{

    private static final String TAG = LogUtils.makeLogTag(FavoriteListAdapter.class);

    /**
     * Receiver of row taps. It may stay null, and taps are then ignored.
     */
    FavoriteListAdapterDelegate delegate;

    public FavoriteListAdapter(Context context, List<FavoriteInfo> data) {
        super(context, data);
    }

    @NonNull
    @Override
    protected AdapterItem initItemView(int type) {
        // Type 0 is the only view type handled here, and it maps to ShowItem.
        AdapterItem<FavoriteInfo> item = null;
        switch (type) {
            case 0:
                item = new ShowItem(context, this);
                break;
        }
        return item;
    }

    public FavoriteListAdapterDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(FavoriteListAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public interface FavoriteListAdapterDelegate {
        void onClickFavorite(FavoriteInfo favoriteInfo);
    }

    private static class ShowItem extends OMBaseAdapterItem<FavoriteInfo> {

        /**
         * Owning adapter, used only to look up the delegate when a row is tapped.
         */
        protected FavoriteListAdapter listAdapter;

        public ShowItem(Context context, @NonNull FavoriteListAdapter listAdapter) {
            super(context);
            this.listAdapter = listAdapter;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.favorite_list_item;
        }
        @Override
        public void initViews(View convertView, final FavoriteInfo data, final int position) {
            final FavoriteInfo favoriteInfo = data;
            // The show is unwrapped first because both the user and the channel are read from it.
            final ShowInfo showInfo = favoriteInfo.getShow().getData();
            final UserInfo userInfo = showInfo.getUser().getData();
            final ChannelInfo channelInfo = showInfo.getChannel().getData();

            // One listener serves the whole row through the data list layout. It checks both the
            // adapter and its delegate at tap time.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listAdapter != null && listAdapter.getDelegate() != null) {
                        listAdapter.getDelegate().onClickFavorite(favoriteInfo);
                    }
                }
            };

            SimpleDraweeView avatarView = ViewHolder.getView(convertView, R.id.sdv_avatar);
            ImageView masterIconView = ViewHolder.getView(convertView, R.id.iv_master_icon);
            TextView subjectView = ViewHolder.getView(convertView, R.id.tv_subject);
            TextView usernameView = ViewHolder.getView(convertView, R.id.tv_username);
            TextView dateView = ViewHolder.getView(convertView, R.id.tv_date);
            TextView fromView = ViewHolder.getView(convertView, R.id.tv_from);
            LinearLayout linearLayout = ViewHolder.getView(convertView, R.id.lv_favorite_data_list);

            linearLayout.setOnClickListener(listener);

            // An OutOfMemoryError while loading the avatar or sizing the badge is reported to
            // Bugsnag and swallowed, so the rest of the row is still bound.
            try {
                ///////////////// set avatar and master icon /////////////////
                Uri uri = Uri.parse(QiniuImageUtils.getImageUrl(userInfo.getAvatar(), 50, 50));
                avatarView.setImageURI(uri);

                // The badge helper receives the size 60 and the author's master flag.
                ImageUtils.setAvatarMsterIcon(60, masterIconView, userInfo.isMaster());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Bugsnag.notify(new RuntimeException("FavoriteListAdapter: OutOfMemoryError"));
            }

            subjectView.setText(showInfo.getTitle());
            usernameView.setText(userInfo.getUsername());

            Locale locale = new Locale(LanguageUtils.getCurrentLanguage(context));
            PrettyTime prettyTime = new PrettyTime(locale);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

            // Catching Exception rather than only ParseException also covers a missing creation
            // date. In either case the date view keeps its previous text.
            try {
                String prettyTimeString = prettyTime.format(sdf.parse(favoriteInfo.getCreatedAt().getDate()));
                dateView.setText(prettyTimeString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The channel name is appended directly to the from string, with nothing placed
            // between them.
            fromView.setText(context.getString(R.string.from) + channelInfo.getName());
        }
    }
}

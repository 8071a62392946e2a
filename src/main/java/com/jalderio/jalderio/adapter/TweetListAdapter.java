/*
 * Binds TweetInfo items from tweet_list_item, drawing each one either as a notification banner or
 * as a tweet, depending on whether its notification count is above zero. A banner shows an avatar
 * and a count of new messages. When tapped, it opens the tweet notifications screen and removes
 * its item from the list. A tweet row shows author, gender badge, age, relative time, description,
 * reply count and a grid of images. Avatar and row taps go to the delegate, while a tap on a grid
 * image opens the full-screen photo viewer at that image.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.entities.info.ImageInfo;
import com.jalderio.jalderio.entities.info.TweetInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.model.TweetModel;
import com.jalderio.jalderio.ui.album.PhotoViewActivity;
import com.jalderio.jalderio.ui.user.NotificationActivity;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.LanguageUtils;
import com.jalderio.jalderio.util.OMUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ocpsoft.pretty.time.PrettyTime;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TweetListAdapter extends OMAdapter<TweetInfo> {


    /**
     * Used only for the banner avatar; tweet avatars are loaded by Fresco's SimpleDraweeView.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    private TweetModel tweetModel;
    DisplayImageOptions options;
    private UserInfo currentUserInfo;

    /**
     * Replaced by a new grid adapter on each tweet bind, so it holds only the adapter of the last
     * tweet row bound.
     */
    private MyTweetImageAdapater adapter=null;

    /**
     * onClickTweet(UserInfo) comes from an avatar tap with the author's data; onClickTweet(int)
     * comes from a tap on the row with the tweet id.
     */
    public interface TweetListAdapterDelegate {
        void onClickTweet(UserInfo userInfo);

        void onClickTweet(int tweetId);
    }

    private TweetListAdapterDelegate delegate;

    public TweetListAdapter(Context context, List<TweetInfo> data) {
        super(context, data);
        tweetModel = new TweetModel(context);
         options = OMApplication.getDisplayImageOptions(R.drawable.placeholder_avatar);
        OMApplication omApplication = (OMApplication) OMApplication.getContext();
        currentUserInfo = omApplication.getUserInfo();
    }

    @Override
    public int getItemResource() {
        return R.layout.tweet_list_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        final TweetInfo tweetInfo = getItem(position);

        RelativeLayout containerView = (RelativeLayout) holder.getView(R.id.rlyt_container);

        LinearLayout notificationContainerView = (LinearLayout) holder.getView(R.id.llyt_notification_container);
        LinearLayout tweetContainerView = (LinearLayout) holder.getView(R.id.llyt_tweet_container);

        if (tweetInfo.getNotificationNum() > 0) {
            // Banner and tweet share one recycled row, so each branch sets the background and both
            // containers' visibility, undoing whatever the other branch left.
            containerView.setBackgroundResource(0);
            notificationContainerView.setVisibility(View.VISIBLE);
            tweetContainerView.setVisibility(View.GONE);
            CircleImageView notificationAvatarView = (CircleImageView) holder.getView(R.id.civ_notification_avatar);
            TextView tipsView = (TextView) holder.getView(R.id.tv_tips);
            // The banner avatar URL is loaded as is, with no QiniuImageUtils size step, using the
            // placeholder_avatar options.
            imageLoader.displayImage(tweetInfo.getAvatar(), notificationAvatarView, options);
            String tips = String.format("%d 条新消息", tweetInfo.getNotificationNum());
            tipsView.setText(tips);

            notificationContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationActivity.launcher(context, Constant.NotificationType.Tweet);
                    // A banner tap removes the banner's own item from the list.
                    if (tweetInfo.getNotificationNum() > 0) {
                        // data is the adapter's own list; notifyDataSetChanged makes the list
                        // rebind its rows so the banner is gone.
                        data.remove(tweetInfo);
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            containerView.setBackgroundResource(R.drawable.tweet_list_bg);
            notificationContainerView.setVisibility(View.GONE);
            tweetContainerView.setVisibility(View.VISIBLE);
            final UserInfo userInfo = tweetInfo.getUser().getData();
            final SimpleDraweeView avater = (SimpleDraweeView) holder.getView(R.id.sdv_avatar);
            final TextView userName = (TextView) holder.getView(R.id.tv_username);
            final TextView age = (TextView) holder.getView(R.id.tv_age);
            final TextView tweetCreateAt = (TextView) holder.getView(R.id.tv_tweet_create_at);
            final GridView gridView=(GridView)holder.getView(R.id.gv_tweet_container);
            final TextView description = (TextView) holder.getView(R.id.tv_tweet_description);
            final TextView comment = (TextView) holder.getView(R.id.tv_comment);
            final ImageView masterIconView=(ImageView)holder.getView(R.id.iv_master_icon);
            // avater
            Uri uri = Uri.parse(QiniuImageUtils.getImageUrl(userInfo.getAvatar(), 60, 60));
            avater.setImageURI(uri);
            //avatar icon
            ImageUtils.setAvatarMsterIcon(60, masterIconView, userInfo.isMaster());

            // name and gender
            userName.setText(userInfo.getUsername());
            // Only male and female set a badge background; any other value keeps the background
            // the recycled row already had.
            if (userInfo.getGender().equals("male")) {
                age.setBackgroundResource(R.drawable.tweet_male);
            } else if (userInfo.getGender().equals("female")) {
                age.setBackgroundResource(R.drawable.tweet_female);
            }
            // The age text is set only when a birthday exists, with a space after the number.
            if (userInfo.getBirthday() != null) {
                age.setText(String.format("%d ", OMUtils.getAge(userInfo.getBirthday())));
            }
            // The time shown comes from the tweet's createdAt; when it is null, the time view is
            // left unchanged.
            if (tweetInfo.getCreatedAt() != null) {
                // time
                Locale locale = new Locale(LanguageUtils.getCurrentLanguage(context));
                PrettyTime prettyTime = new PrettyTime(locale);
                String dateStr = tweetInfo.getCreatedAt().getDate();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                String prettyTimeString;
                try {
                    prettyTimeString = prettyTime.format(sdf.parse(dateStr));
                    tweetCreateAt.setText(prettyTimeString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            final List<ImageInfo> imageInfoList = tweetInfo.getImages().getData();

            // 每行三张图，按行数计算高度
            int rowCount = (imageInfoList.size() + 2) / 3;
            // Rows are 100 px tall with 5 px between them: 4 images give rowCount (4+2)/3 = 2 and
            // 2*100 + 1*5 = 205; 0 images give rowCount 0 and height 0, with max keeping the gap
            // term from going to -5.
            int imageViewHeight = rowCount * 100 + Math.max(rowCount - 1, 0) * 5;
            // LayoutParams height is in pixels; setLayoutParams applies the new height to the
            // grid.
            LinearLayout.LayoutParams linearParams=(LinearLayout.LayoutParams) gridView.getLayoutParams();
            linearParams.height = imageViewHeight;
            gridView.setLayoutParams(linearParams);

            //设置GridView adapter
            adapter=new MyTweetImageAdapater(context,imageInfoList);
            // A fresh grid adapter is made on each bind, because the recycled grid may still hold
            // another tweet's images.
            gridView.setAdapter(adapter);
            // Inside this listener, position is the tapped image's index in the grid, shadowing
            // the row position; PhotoViewActivity gets it along with the whole image list cast to
            // ArrayList.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //图片全屏显示和左右滑动查看
                    PhotoViewActivity.launcher(context,position,(ArrayList<ImageInfo>) imageInfoList);
                }
            });

            avater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onClickTweet(userInfo);
                    }
                }
            });

            View.OnClickListener tweetOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onClickTweet(tweetInfo.getId());
                    }
                }
            };

            // An empty description sets its view GONE, so it takes no space in the row.
            if (tweetInfo.getDescription().length() == 0) {
                description.setVisibility(View.GONE);
            } else {
                description.setVisibility(View.VISIBLE);
                description.setText(tweetInfo.getDescription());
            }
            comment.setText(String.valueOf(tweetInfo.getReplyCount()));


            // A tap anywhere else on the row reports the tweet id, while the avatar listener above
            // reports the user.
            convertView.setOnClickListener(tweetOnClickListener);

        }

        return convertView;
    }

    /**
     * Stores the receiver of avatar and row taps; listeners read the field at tap time, so rows
     * bound before this call also report to it.
     */
    public void setDelegate(TweetListAdapterDelegate delegate) {
        this.delegate = delegate;
    }
}

/*
 * Binds a list of FeedInfo rows for a feed screen, choosing one of six row classes from the
 * integer object type that OMBaseAdapter passes to initItemView. Every row class except the
 * carousel extends FeedBaseItem, whose show method fills the shared header (avatar, name, age,
 * date) and, where the layout has one, the praise and comment footer; each subclass calls it
 * before binding its own views. Praise, comment, banner, channel and audio taps go through the
 * FeedListDelegate set by the hosting page, while tweet, topic, photo and profile taps open
 * activities directly. Voice and tweet rows download audio into a local cache, using the adapter's
 * shared downloading set so the same URL is not queued twice.
 */
package com.jalderio.jalderio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.base.OMBaseAdapter;
import com.jalderio.jalderio.base.OMBaseAdapterItem;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.entities.info.BannerInfo;
import com.jalderio.jalderio.entities.info.ChannelInfo;
import com.jalderio.jalderio.entities.info.FeedInfo;
import com.jalderio.jalderio.entities.info.ImageInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.model.ChatModel;
import com.jalderio.jalderio.ui.album.PhotoViewActivity;
import com.jalderio.jalderio.ui.topic.TopicDetailActivity;
import com.jalderio.jalderio.ui.tweet.TweetDetailActivity;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.LanguageUtils;
import com.jalderio.jalderio.util.OMUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.jalderio.jalderio.widget.MyGridView;
import com.ocpsoft.pretty.time.PrettyTime;
import com.orhanobut.logger.Logger;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.sromku.simple.storage.Storage;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kale.adapter.base.AdapterItem;
import kale.adapter.base.ViewHolder;

public class FeedListAdapter extends OMBaseAdapter<FeedInfo> {

    /**
     * Each list has its own delegate, so a click is handled by the page that shows the row.
     */
    public FeedListDelegate delegate;
    public Fragment rootFragment;
    /**
     * Audio URLs whose download is under way, so that binding their rows again queues no second
     * download into the same temp file.
     */
    final Set<String> downloading = new HashSet<>();

    /**
     * The delegate stays null until setDelegate is called, and several rows check for it only at
     * bind time, so it should be set before the list first binds.
     */
    public FeedListAdapter(Context context, Fragment fragment, List<FeedInfo> datas) {
        super(context, datas);
        this.rootFragment = fragment;
    }

    @NonNull
    @Override
    protected AdapterItem initItemView(int objectType) {
        AdapterItem item = null;
        switch (objectType) {
            case 0:
                item = new TweetItem(context, this);
                break;
            case 1:
                item = new TopicItem(context, this);
                break;
            case 2:
                item = new ImageItem(context, this);
                break;
            case 3:
                item = new VoiceItem(context, this);
                break;
            case 4:
                item = new CarouselItem(context, this);
                break;
            case 5:
                item = new ChannelSubscribeItem(context, this);
                break;

            default:
                break;
        }
        return item;
    }

    public FeedListDelegate getDelegate() {
        return delegate;
    }

    /**
     * ChannelSubscribeItem and VoiceItem attach their click listeners only if a delegate exists
     * when they bind, so a delegate set later reaches those rows only after they are bound again;
     * the other rows read it at click time.
     */
    public void setDelegate(FeedListDelegate delegate) {
        this.delegate = delegate;
    }

    public Fragment getRootFragment() {
        return rootFragment;
    }

    /**
     * Implemented by the page that shows the list. onClickPraise receives the row's icon and text
     * views so the handler can restyle them in place, and onClickAudioPlayer receives the row
     * position and the image view to animate.
     */
    public interface FeedListDelegate {
        public void onClickBanner(String bannerType, String payload, FeedInfo data);

        public void onClickChannelSubscribe(ChannelInfo channelInfo);

        public void onClickPraise(FeedInfo item, ImageView imageView, TextView textView);

        public void onClickComment(FeedInfo item);

        public void onClickAudioPlayer(String audioUrl, int position, ImageView imageView);
    }

    /**
     * Rebuilds a fresh banner slider on every bind from data.getBanners() and starts it scrolling
     * automatically.
     */
    private static class CarouselItem extends OMBaseAdapterItem<FeedInfo> {
        private ChatModel chatModel;
        protected FeedListAdapter listAdapter;
        private int index;

        public CarouselItem(Context context, @NonNull FeedListAdapter listAdapter) {
            super(context);
            this.chatModel = new ChatModel(context);
            this.listAdapter = listAdapter;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.carouse_list_item;
        }

        @Override
        public void initViews(View convertView, final FeedInfo data, final int position) {
            LinearLayout bannerView = ViewHolder.getView(convertView, R.id.llyt_banner);
            LinearLayout titleView = ViewHolder.getView(convertView, R.id.llyt_banner_title);
            TextView titleTextView = ViewHolder.getView(convertView, R.id.tv_banner_title);
            // Clearing the container and adding a new InfiniteIndicatorLayout on each bind means a
            // recycled row never keeps slides that belonged to an earlier FeedInfo.
            bannerView.removeAllViewsInLayout();
            InfiniteIndicatorLayout sliderView = new InfiniteIndicatorLayout(context);
            bannerView.addView(sliderView);
            // The title strip shows only when there is exactly one banner and its title is not the
            // empty string; with zero or several banners it stays hidden.
            if (data.getBanners().size() == 1) {
                titleTextView.setText(data.getBanners().get(0).getTitle());
                if (!"".equals(data.getBanners().get(0).getTitle())) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }


            // The cast requires the item's context to be an Activity. The slider keeps a fixed
            // aspect ratio: a 1080 px wide screen gives (int)(1080 / 2.962) = 364 px of height.
            int width = ImageUtils.getScreenWidth((Activity) context);
            int height = (int) (width / 2.962);
            // This must follow addView, because the container gives the slider default layout
            // params when it is added; before that, getLayoutParams would have nothing to edit.
            ViewGroup.LayoutParams params = sliderView.getLayoutParams();
            params.width = width;
            params.height = height;
            sliderView.setLayoutParams(params);

            for (final BannerInfo bannerInfo : data.getBanners()) {
                // Banner images are requested at a quarter of the slot size, so 1080 by 364 asks
                // for 270 by 91.
                String cover = QiniuImageUtils.getImageUrl(bannerInfo.getCover(), width / 4, height / 4);
                // Copying type and payload into finals inside the loop makes each slide's listener
                // report its own banner rather than the last one.
                final String bannerType = bannerInfo.getType();
                final String payLoad = bannerInfo.getPayload();
                DefaultSliderView textSliderView = new DefaultSliderView(context);
                textSliderView
                        .image(cover)
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .showImageResForEmpty(R.drawable.show_placeholder)
                        .showImageResForError(R.drawable.show_placeholder)
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView baseSliderView) {
                                // The delegate is read at tap time, so a delegate set after
                                // binding still receives banner taps.
                                if (listAdapter.getDelegate() != null) {
                                    listAdapter.getDelegate().onClickBanner(bannerType, payLoad, data);
                                }
                            }
                        });

                //add your extra information
                textSliderView.getBundle()
                        .putString("extra_" + String.valueOf(position), bannerInfo.getPayload() + "_" + String.valueOf(position));

                sliderView.addSlider(textSliderView);

            }

            // Auto scroll starts only after every slide has been added, so the indicator is built
            // over the full set.
            sliderView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
            sliderView.startAutoScroll();
        }
    }

    /**
     * Shows that the user subscribed to a channel, with the channel's name and cover, and passes
     * container taps to the delegate.
     */
    private static class ChannelSubscribeItem extends FeedBaseItem {

        public ChannelSubscribeItem(Context context, @NonNull FeedListAdapter listAdapter) {
            super(context, listAdapter);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.feed_channel_subscribe;
        }

        @Override
        public void initViews(View convertView, final FeedInfo data, final int position) {
            super.show(convertView, data, position);
            LinearLayout containerView = ViewHolder.getView(convertView, R.id.llyt_channel_subscribe_container);
            TextView channelNameView = ViewHolder.getView(convertView, R.id.tv_channel_name);
            SimpleDraweeView channelCoverView = ViewHolder.getView(convertView, R.id.sdv_channel_cover);
            TextView eventView = ViewHolder.getView(convertView, R.id.tv_name);
            final ChannelInfo channelInfo = data.getChannel();
            channelNameView.setText(channelInfo.getName());
            // The channel cover is requested at 200 by 100.
            Uri uri = Uri.parse(QiniuImageUtils.getImageUrl(channelInfo.getCover(), 200, 100));
            channelCoverView.setImageURI(uri);
            eventView.setText(R.string.subscribed_the_channel);

            if (listAdapter.getDelegate() != null) {
                containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listAdapter.getDelegate().onClickChannelSubscribe(channelInfo);
                    }
                });
            }

        }
    }

    /**
     * Shows a voice intro update with its length, caches the audio file locally and passes play
     * taps to the delegate.
     */
    private static class VoiceItem extends FeedBaseItem {

        // One download manager serves every row, so no bind starts worker threads of its own.
        private static ThinDownloadManager downloadManager = new ThinDownloadManager();
        Storage storage = null;

        public VoiceItem(Context context, @NonNull FeedListAdapter listAdapter) {
            super(context, listAdapter);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.feed_event_voice;
        }

        @Override
        public void initViews(View convertView, final FeedInfo data, final int position) {
            super.show(convertView, data, position);

            // The storage helper is fetched from the application on each bind and kept in the
            // field so the download listener can use it later.
            storage = OMApplication.getInstance().getStorageInstance();

            TextView eventView = ViewHolder.getView(convertView, R.id.tv_name);
            TextView voiceLengthView = ViewHolder.getView(convertView, R.id.tv_voice_intro);
            LinearLayout playAudioView = ViewHolder.getView(convertView, R.id.llyt_voice_intro_container);
            final ImageView audioImageView = ViewHolder.getView(convertView, R.id.iv_reply_audio);
            String voiceLength = data.getVoiceIntro().getVoiceIntroLenght();
            final String voiceURL = data.getVoiceIntro().getVoiceUrl();
            eventView.setText(R.string.update_voice_intro);
            // The length is shown with a two-quote suffix, so "12" appears as 12''.
            voiceLengthView.setText(voiceLength + "''");

            if (!TextUtils.isEmpty(voiceURL)) {

                // The cache file name is the last path segment of the URL with colons replaced by
                // "__", so ".../audio/b:c.amr" gives "b__c.amr"; a URL with no slash is used
                // whole.
                int index = voiceURL.lastIndexOf("/");
                String filename;

                if (index >= 0) {
                    filename = voiceURL.substring(index + 1);

                } else {
                    filename = voiceURL;
                }

                filename = filename.replace(":", "__");

                // download into a ".temp" file and rename it once the download completes
                if (!storage.isFileExist(Constant.VOICE_CACHE_DIRECTORY, filename) && listAdapter.downloading.add(voiceURL)) {
                    String tempFile = filename + ".temp";
                    // The bare temp name is kept for the listener, because Storage lookups there
                    // take a directory plus a name, while tempFile may be replaced with a full
                    // path.
                    final String tempFileCopy = tempFile;

                    // When createFile fails, tempFile stays the bare name and is what the
                    // destination URI is parsed from.
                    if (storage.createFile(Constant.VOICE_CACHE_DIRECTORY, tempFile, "")) {
                        tempFile = storage.getFile(Constant.VOICE_CACHE_DIRECTORY, tempFile).getPath();
                    }

                    Logger.e("temp filename : " + tempFile);

                    Uri downloadUri = Uri.parse(voiceURL);
                    Uri destinationUri = Uri.parse(tempFile);
                    DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                            .setDestinationURI(destinationUri)
                            .setPriority(DownloadRequest.Priority.HIGH)
                            .setDownloadListener(new DownloadStatusListener() {
                                @Override
                                public void onDownloadComplete(int id) {
                                    // The URL leaves the in-flight set on success and on failure
                                    // alike, so after a failure a later bind can try again; after
                                    // a success the cached file stops further downloads.
                                    listAdapter.downloading.remove(voiceURL);
                                    if (storage.isFileExist(Constant.VOICE_CACHE_DIRECTORY, tempFileCopy)) {
                                        File oldFile = storage.getFile(Constant.VOICE_CACHE_DIRECTORY, tempFileCopy);
                                        // Stripping ".temp" gives the final cache name, e.g.
                                        // "b__c.amr.temp" becomes "b__c.amr", which is the name
                                        // the existence check at bind looks for.
                                        String newFilename = tempFileCopy.replace(".temp", "");
                                        storage.rename(oldFile, newFilename);
                                    }
                                }

                                @Override
                                public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                                    listAdapter.downloading.remove(voiceURL);
                                }

                                @Override
                                public void onProgress(int id, long totalBytes, int progress) {

                                }
                            });

                    int downloadId = downloadManager.add(downloadRequest);
                    System.out.println("download id: " + String.valueOf(downloadId));
                }
            }

            // The listener is attached only if a delegate exists at this bind.
            if (listAdapter.getDelegate() != null) {
                playAudioView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listAdapter.getDelegate().onClickAudioPlayer(voiceURL, position, audioImageView);
                    }
                });
            }
        }
    }

    /**
     * Shows that the user updated their avatar, with the avatar image at 100 by 100.
     */
    private static class ImageItem extends FeedBaseItem {

        public ImageItem(Context context, @NonNull FeedListAdapter listAdapter) {
            super(context, listAdapter);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.feed_event_image;
        }

        @Override
        public void initViews(View convertView, final FeedInfo data, final int position) {
            super.show(convertView, data, position);
            TextView eventView = ViewHolder.getView(convertView, R.id.tv_name);
            SimpleDraweeView imageView = ViewHolder.getView(convertView, R.id.sdv_image);
            String avatarUrl = data.getAvatar();
            Uri uri = Uri.parse(QiniuImageUtils.getImageUrl(avatarUrl, 100, 100));
            imageView.setImageURI(uri);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            eventView.setText(R.string.update_avatar);

        }

    }

    /**
     * Shows a published tweet: its description, an image grid, and an optional voice clip that is
     * cached and played through the delegate.
     */
    private static class TweetItem extends FeedBaseItem {

        // One download manager serves every row, so no bind starts worker threads of its own.
        private static ThinDownloadManager downloadManager = new ThinDownloadManager();
        Storage storage = null;

        public TweetItem(Context context, @NonNull FeedListAdapter listAdapter) {
            super(context, listAdapter);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.feed_event_publish_tweet;
        }

        @Override
        public void initViews(View convertView, final FeedInfo data, final int position) {
            super.show(convertView, data, position);
            // Like VoiceItem, the storage helper is kept in the field for the download listener.
            storage = OMApplication.getInstance().getStorageInstance();
            EmojiconTextView descriptionView = ViewHolder.getView(convertView, R.id.etv_description);
            MyGridView tweetContainerView = ViewHolder.getView(convertView, R.id.mgv_tweet_container);
            TextView eventView = ViewHolder.getView(convertView, R.id.tv_name);
            LinearLayout voiceView = ViewHolder.getView(convertView, R.id.llyt_voice_container);
            TextView voiceText = ViewHolder.getView(convertView, R.id.tv_voice_length);
            final int tweetId = data.getTweet().getId();
            final List<ImageInfo> images = data.getTweet().getImages().getData();
            // The grid height allows 100 px per row of up to three images and 5 px between rows.
            // For example, 2 images give 1 row and 100 px, 4 images 205 px, and 9 images 310 px.
            int rows = (images.size() + 2) / 3;
            // Zero images give zero rows and zero height; without the check, the formula would
            // give 100 * 0 + 5 * (0 - 1) = -5.
            int imageViewHeight = rows == 0 ? 0 : 100 * rows + 5 * (rows - 1);
            // The cast requires the grid's parent to be a LinearLayout, since only then does it
            // carry LinearLayout.LayoutParams.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tweetContainerView.getLayoutParams();
            linearParams.height = imageViewHeight;
            tweetContainerView.setLayoutParams(linearParams);
            // A new image adapter is built on every bind, so the grid always shows the current
            // tweet's images.
            MyTweetImageAdapater adapter = new MyTweetImageAdapater(context, images);
            tweetContainerView.setAdapter(adapter);

            final String voiceURL = data.getTweet().getAudioUrl();

            // This follows the same cache logic as VoiceItem and uses the same adapter-wide set,
            // so a URL that appears in both a voice row and a tweet row is downloaded once.
            if (!TextUtils.isEmpty(voiceURL)) {

                int index = voiceURL.lastIndexOf("/");
                String filename;

                if (index >= 0) {
                    filename = voiceURL.substring(index + 1);

                } else {
                    filename = voiceURL;
                }

                filename = filename.replace(":", "__");

                // download into a ".temp" file and rename it once the download completes
                if (!storage.isFileExist(Constant.VOICE_CACHE_DIRECTORY, filename) && listAdapter.downloading.add(voiceURL)) {
                    String tempFile = filename + ".temp";
                    final String tempFileCopy = tempFile;

                    if (storage.createFile(Constant.VOICE_CACHE_DIRECTORY, tempFile, "")) {
                        tempFile = storage.getFile(Constant.VOICE_CACHE_DIRECTORY, tempFile).getPath();
                    }

                    Uri downloadUri = Uri.parse(voiceURL);
                    Uri destinationUri = Uri.parse(tempFile);
                    DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                            .setDestinationURI(destinationUri)
                            .setPriority(DownloadRequest.Priority.HIGH)
                            .setDownloadListener(new DownloadStatusListener() {
                                @Override
                                public void onDownloadComplete(int id) {
                                    listAdapter.downloading.remove(voiceURL);
                                    if (storage.isFileExist(Constant.VOICE_CACHE_DIRECTORY, tempFileCopy)) {
                                        File oldFile = storage.getFile(Constant.VOICE_CACHE_DIRECTORY, tempFileCopy);
                                        String newFilename = tempFileCopy.replace(".temp", "");
                                        storage.rename(oldFile, newFilename);
                                    }
                                }

                                @Override
                                public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                                    listAdapter.downloading.remove(voiceURL);
                                }

                                @Override
                                public void onProgress(int id, long totalBytes, int progress) {

                                }
                            });

                    int downloadId = downloadManager.add(downloadRequest);
                    System.out.println("download id: " + String.valueOf(downloadId));
                }


                voiceText.setText(data.getTweet().getAudioLength() + "''");
                voiceView.setVisibility(View.VISIBLE);
                final ImageView voiceImage = ViewHolder.getView(convertView, R.id.iv_voice_play);
                final String audioURL = data.getTweet().getAudioUrl();

                voiceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike VoiceItem, the delegate is checked at tap time, so the listener
                        // is always attached and a delegate set later still receives the tap.
                        if (listAdapter.getDelegate() != null) {
                            listAdapter.getDelegate().onClickAudioPlayer(audioURL, position, voiceImage);
                        }
                    }
                });

            } else {
                // Rows without audio hide the voice bar, so a recycled row does not keep showing
                // an earlier tweet's clip.
                voiceView.setVisibility(View.GONE);
            }

            tweetContainerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This position is the tapped cell's index in the grid, not the row's
                    // position. The cast requires the images list to be an ArrayList; any other
                    // List type throws ClassCastException here.
                    PhotoViewActivity.launcher(context, position, (ArrayList<ImageInfo>) images);
                }
            });


            eventView.setText(R.string.publish_tweet);
            descriptionView.setText(data.getTweet().getDescription());

            // Tapping anywhere else in the row opens the tweet's detail screen with the tweet id
            // and 0.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TweetDetailActivity.launcher(context, tweetId, 0);
                }
            });


        }

    }

    /**
     * Shows a published topic's description and opens the topic detail screen, with its id and
     * title, when the row is tapped.
     */
    private static class TopicItem extends FeedBaseItem {

        public TopicItem(Context context, @NonNull FeedListAdapter listAdapter) {
            super(context, listAdapter);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.feed_event_publish_topic;
        }

        @Override
        public void initViews(View convertView, final FeedInfo data, final int position) {
            super.show(convertView, data, position);
            String topicDes = data.getTopic().getDescription();
            final int topicId = data.getTopic().getId();
            final String topicTitle = data.getTopic().getTitle();
            TextView eventView = ViewHolder.getView(convertView, R.id.tv_name);
            EmojiconTextView description = ViewHolder.getView(convertView, R.id.etv_topic_description);
            eventView.setText(R.string.publish_topic);
            description.setText(topicDes);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailActivity.launcher(context, topicId, topicTitle);
                }
            });
        }
    }

    /**
     * Base for every feed row except the carousel: it holds the adapter and the private praise
     * store, opened once per item instance.
     */
    private abstract static class FeedBaseItem extends OMBaseAdapterItem<FeedInfo> {
        protected FeedListAdapter listAdapter;
        SharedPreferences sharedPreferences;

        public FeedBaseItem(Context context, @NonNull FeedListAdapter listAdapter) {
            super(context);
            this.listAdapter = listAdapter;
            sharedPreferences = context.getSharedPreferences(OMApplication.getPraiseStortFile(), Context.MODE_PRIVATE);
        }

        /**
         * Subclasses call this first in initViews; it reads the views by id, so every subclass
         * layout must contain the header ids used here.
         */
        public void show(final View convertView, final FeedInfo data, final int position) {
            SimpleDraweeView avatarView = ViewHolder.getView(convertView, R.id.sdv_avatar);
            ImageView masterIconView = ViewHolder.getView(convertView, R.id.iv_master_icon);
            EmojiconTextView usernameView = ViewHolder.getView(convertView, R.id.tv_username);
            LinearLayout genderContainerView = ViewHolder.getView(convertView, R.id.llyt_gender_container);
            ImageView genderIconView = ViewHolder.getView(convertView, R.id.iv_gender);
            TextView ageView = ViewHolder.getView(convertView, R.id.tv_age);
            TextView dateView = ViewHolder.getView(convertView, R.id.tv_date);
            LinearLayout footerContainerView = ViewHolder.getView(convertView, R.id.llyt_footer_container);
            LinearLayout commentView = ViewHolder.getView(convertView, R.id.llyt_comment_view);
            LinearLayout praiseView = ViewHolder.getView(convertView, R.id.llyt_praise_view);
            final ImageView praiseIcon = ViewHolder.getView(convertView, R.id.iv_praise_icon);
            final TextView praiseText = ViewHolder.getView(convertView, R.id.tv_praise_text);
            UserInfo userInfo = data.getUser().getData();
            // The avatar is requested at 30 by 30.
            Uri uri = Uri.parse(QiniuImageUtils.getImageUrl(userInfo.getAvatar(), 30, 30));
            avatarView.setImageURI(uri);
            usernameView.setText(userInfo.getUsername());
            ageView.setText(String.valueOf(OMUtils.getAge(userInfo.getBirthday())));
            // Only "male" and "female" set an age badge background; any other value sets none
            // here.
            switch (String.valueOf(userInfo.getGender())) {
                case "male":
                    ageView.setBackgroundResource(R.drawable.tweet_male);
                    break;
                case "female":
                    ageView.setBackgroundResource(R.drawable.tweet_female);
                    break;
            }

            if (userInfo.isMaster()) {
                ViewGroup.LayoutParams params = masterIconView.getLayoutParams();
                // The master badge is sized as a square from ImageUtils.getMasterIconWidth(45) and
                // hidden for other users.
                int masterIconWidth= ImageUtils.getMasterIconWidth(45);
                params.height = masterIconWidth;
                params.width = masterIconWidth;
                masterIconView.setLayoutParams(params);
                masterIconView.setVisibility(View.VISIBLE);
            } else {
                masterIconView.setVisibility(View.GONE);
            }

            // PrettyTime turns the timestamp into a relative phrase in the locale of the app's
            // current language.
            Locale locale = new Locale(LanguageUtils.getCurrentLanguage(OMApplication.getContext()));
            PrettyTime prettyTime = new PrettyTime(locale);
            String dateStr = data.getCreatedAt().getDate();
            // The created-at string must match "yyyy-MM-dd HH:mm:ss.S"; if parsing fails, the
            // stack trace is printed and the date view is left unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
            try {
                String prettyTimeString = prettyTime.format(sdf.parse(dateStr));
                dateView.setText(prettyTimeString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user is looked up again at tap time, and no screen opens if there is
                    // none.
                    if(data.getUser().getData()!=null){
                        UserSpaceActivity.launcher(context,data.getUser().getData().getId());
                    }
                }
            });
            // Layouts without the footer container skip praise and comment entirely.
            if (footerContainerView != null) {
                // The praise store maps each feed id to the id of the user who liked it,
                // defaulting to 0; the row shows as liked only when that id equals the signed-in
                // user's id, as checked by OMUtils.isEqualToNumber.
                int likedUserId = sharedPreferences.getInt(data.getId(), 0);
                if (OMUtils.isEqualToNumber(likedUserId, OMApplication.getInstance().getUserInfo().getId())) {
                    praiseIcon.setImageResource(R.drawable.liked);
                    praiseText.setText(R.string.feed_liked);
                    praiseText.setTextColor(context.getResources().getColor(R.color.liked));
                } else {
                    praiseIcon.setImageResource(R.drawable.icon_like);
                    praiseText.setText(R.string.like);
                    praiseText.setTextColor(context.getResources().getColor(R.color.like));
                }

                // The icon and text are passed on so the delegate can switch the row between liked
                // and unliked without rebinding it.
                praiseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listAdapter.getDelegate() != null) {
                            listAdapter.getDelegate().onClickPraise(data, praiseIcon, praiseText);
                        }
                    }
                });

                commentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listAdapter.getDelegate() != null) {
                            listAdapter.getDelegate().onClickComment(data);
                        }
                    }
                });
            }
        }
    }


}

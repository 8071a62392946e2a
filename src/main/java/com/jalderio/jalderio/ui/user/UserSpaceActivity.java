/*
 * Shows the profile page of the user whose id arrives in the "uid" intent extra, with follow,
 * chat, report, share and blacklist actions. onCreate binds the views, builds the helpers, copies
 * the logged-in user's hobby ids into the static HOBBY_IDS, and prepares the loadUserInfo request
 * without sending it. onCreateOptionsMenu sends that request on its first call. The reply's
 * callback then fills the header, tweet thumbnails, hobby grid, channel list, voice-intro button
 * and blacklist menu items, or shows the empty view when the server returns no user. Later taps
 * and menu actions read the loaded userInfo and the optionMenu kept from that first call. The
 * voice intro is cached through Storage and played with a MediaPlayer, whose state sits in media
 * and the static audioPlayState and is released in onPause.
 */
package com.jalderio.jalderio.ui.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.bugsnag.android.Bugsnag;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.ChannelListAdapter;
import com.jalderio.jalderio.adapter.UserSpaceTopicListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.common.qualified.ShareType;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.entities.info.ChannelInfo;
import com.jalderio.jalderio.entities.info.HobbyInfo;
import com.jalderio.jalderio.entities.info.ImageInfo;
import com.jalderio.jalderio.entities.info.ShareInApp;
import com.jalderio.jalderio.entities.info.TopicInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.ui.WebViewPageActivity;
import com.jalderio.jalderio.ui.album.PhotoPublishActivity;
import com.jalderio.jalderio.ui.hobby.HobbyListActivity;
import com.jalderio.jalderio.ui.share.ShowAllHistoryChatActivity;
import com.jalderio.jalderio.ui.show.ChannelDetailActivity;
import com.jalderio.jalderio.ui.tweet.MyTweetActivity;
import com.jalderio.jalderio.util.BlurUtils;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.LanguageUtils;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.OMUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.jalderio.jalderio.widget.ReportPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ocpsoft.pretty.time.PrettyTime;
import com.orhanobut.logger.Logger;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.sromku.simple.storage.Storage;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserSpaceActivity extends OMActivity
        implements View.OnClickListener, UserSpaceTopicListAdapter.UserSpaceTopicListAdapterDelegate, ReportPopupWindow.ReportPopupWindowDelegate, ChannelListAdapter.ChannelListAdapterDelegate {

    /**
     * Intent extra key that launcher writes and onCreate reads.
     */
    public final static String UID_KEY = "uid";

    private final static String TAG = LogUtils.makeLogTag(UserSpaceActivity.class);
    /**
     * Id of the profile being shown; 0 when the intent carries no extra.
     */
    int uid;
    /**
     * Root view of the inflated layout, kept as the anchor for the report popup.
     */
    View view;
    ThinDownloadManager downloadManager;
    ProgressDialog dialog;
    /**
     * Profile of the shown user. It stays null until the request succeeds, and also when the
     * server returns no data; onClick and the share action check it first.
     */
    UserInfo userInfo;
    /**
     * Logged-in user, compared against uid throughout to choose between own-space and other-user
     * behaviour.
     */
    UserInfo currentUserInfo;
    UserModel userModel;
    Storage storage;
    /**
     * Set on the first onCreateOptionsMenu call. The request and blacklist callbacks later change
     * its items.
     */
    Menu optionMenu;
    /** Sends the profile request; its reply sets the menu's items, so it runs once the menu is made. */
    Runnable loadUserInfo;
    ReportPopupWindow popupWindow;
    ChannelListAdapter channelAdapter;

    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;
    @InjectView(R.id.civ_avatar)
    CircleImageView avatarView;
    @InjectView(R.id.iv_master_icon)
    ImageView masterIconView;
    @InjectView(R.id.rlyt_avatar_container)
    RelativeLayout avatarContainerView;
    @InjectView(R.id.rlyt_avatar_container_blur)
    LinearLayout avatarContainerBlurView;
    @InjectView(R.id.tv_username)
    EmojiconTextView userNameView;
    @InjectView(R.id.iv_gender)
    ImageView genderView;
    @InjectView(R.id.tv_age)
    TextView ageView;
    @InjectView(R.id.tv_constellation)
    TextView constellationView;
    @InjectView(R.id.llyt_social_container)
    LinearLayout socialView;
    @InjectView(R.id.btn_follower_him)
    Button followerHimView;
    @InjectView(R.id.tv_following)
    TextView followingView;
    @InjectView(R.id.tv_followers)
    TextView followersView;
    @InjectView(R.id.tv_vote)
    TextView voteView;
    @InjectView(R.id.ll_tweet_title)
    LinearLayout tweetRLView;
    @InjectView(R.id.tv_tweet_title)
    TextView tweetTitleView;
    @InjectView(R.id.tv_tweet_extra)
    TextView tweetExtraView;
    @InjectView(R.id.ll_tweet_text_extra)
    LinearLayout tweetTextExtraView;
    @InjectView(R.id.llyt_user_space_tweet_container)
    LinearLayout userSpaceTweetContainerView;
    @InjectView(R.id.tv_user_id)
    TextView userIdView;
    @InjectView(R.id.tv_signature)
    TextView signatureView;
    @InjectView(R.id.tv_reg_at)
    TextView regAtView;
    @InjectView(R.id.tv_user_location)
    TextView locationView;

    @InjectView(R.id.tv_hobby_title)
    TextView hobbyTitleView;
    @InjectView(R.id.tv_hobby_extra)
    TextView hobbyExtraView;
    @InjectView(R.id.gv_user_hobby)
    GridView hobbyGridView;


    @InjectView(R.id.rlyt_channels)
    RelativeLayout channelsView;
    @InjectView(R.id.lv_channel_list)
    ListView channelListView;
    @InjectView(R.id.iv_play_voice)
    ImageView playVoiceView;

    @InjectView(R.id.llyt_profile_info)
    LinearLayout profileInfoView;
    @InjectView(R.id.llyt_no_data)
    LinearLayout noDataView;

    @InjectViews({ R.id.sdv_tweet_1, R.id.sdv_tweet_2, R.id.sdv_tweet_3, R.id.sdv_tweet_4 }) List<SimpleDraweeView> tweetViews;

    ImageLoader imageLoader;

    private MediaPlayer media;
    /**
     * Static, so its value is shared by every instance of this activity. It becomes true only
     * after a prepared player starts.
     */
    private static boolean audioPlayState = false;
    private int audioPlayPosition = 0;
    private AnimationDrawable animationPlay;

    /**
     * Hobby ids of the logged-in user, stored as strings. onCreate fills it and onPause clears it.
     * showUserHobby and GridViewAdapter read it to find hobbies shared with the shown user.
     */
    public  static  List<String> HOBBY_IDS = new ArrayList<>();

    List<ImageInfo> tweets = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent and kept in the view field so the report popup has an anchor.
        view = LayoutInflater.from(this).inflate(R.layout.user_space, null);
        setContentView(view);
        // Must come after setContentView, because injection looks the ids up in the content view
        // just set.
        ButterKnife.inject(this);

        storage = OMApplication.getInstance().getStorageInstance();
        downloadManager = new ThinDownloadManager();
        dialog = new ProgressDialog(this);
        popupWindow = new ReportPopupWindow(this);
        imageLoader = ImageLoader.getInstance();
        uid = getIntent().getIntExtra(UID_KEY, 0);
        currentUserInfo = OMApplication.getInstance().getUserInfo();
        // Starts with no data. showChannels replaces the contents once channels arrive.
        channelAdapter = new ChannelListAdapter(this, null);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //获取当前登陆用户的爱好
        if (currentUserInfo.getHobbies() != null) {
            // Ids are added as String.valueOf so that later contains checks against String ids can
            // match.
            for (HobbyInfo hobbyInfo : currentUserInfo.getHobbies().getData()) {
                if (!HOBBY_IDS.contains(hobbyInfo.getId()))
                    HOBBY_IDS.add(String.valueOf(hobbyInfo.getId()));
            }
            LogUtils.LOGD(TAG, "current user hobbies: " + HOBBY_IDS.toString());
        }

        // 如果是当前登陆用户自己的空间，则引导用户到Hobby地方进行选择
        if (OMUtils.isEqualToNumber(uid, currentUserInfo.getId())) {
            hobbyExtraView.setVisibility(View.VISIBLE);
            hobbyExtraView.setText(getString(R.string.add_more_hobby));
            hobbyExtraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HobbyListActivity.launcher(UserSpaceActivity.this);
                }
            });
        }

        userModel = new UserModel(this, new PasswordGrantHandler(this));
        dialog.setMessage(getString(R.string.requesting));
        // The dialog stays up until one of the loadUserInfo callbacks dismisses it.
        dialog.show();
        // Only the request is built here. Both callbacks run later, after onCreateOptionsMenu has
        // started it.
        loadUserInfo = () -> userModel.getUserInfo(uid, new Callback<UserEntity.UserObj>() {
            @Override
            public void success(UserEntity.UserObj userObj, Response response) {
                dialog.dismiss();
                userInfo = userObj.getData();
                // 用户已经删除的情况下,在他空间里看到的数据是空数据
                if (null != userInfo) {
                    profileInfoView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    showUserInfo();

                    if (userInfo.getImages() != null)
                        showUserTweet();

                    // 用户的爱好
                    if (userInfo.getHobbies() != null && userInfo.getHobbies().getData().size() > 0)
                        showUserHobby();

                    // 如果是主播,则显示主播管理的频道
                    if (userInfo.isMaster())
                        showChannels();

                    // 如果有声音则显示声音的按键
                    if (userInfo.getVoiceIntroLenght()!= null && !userInfo.getVoiceIntroLenght().equals("") && !userInfo.getVoiceIntroLenght().equals("0")) {
                        // saveOnlineVoice returns the cached path under its final name at once,
                        // while any download it starts keeps running in the background.
                        String localVoice = saveOnlineVoice(userInfo.getVoiceIntro()).replaceAll(".temp", "");

                        playVoiceView.setVisibility(View.VISIBLE);

                        playVoiceView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickAudioPlayer(localVoice, playVoiceView);
                            }
                        });
                    }

                    //判断黑名单情况
                    if (userInfo.isInBlockLists()) {
                        optionMenu.findItem(R.id.action_into_blacklist).setVisible(false);
                    } else {
                        optionMenu.findItem(R.id.action_remove_blacklist).setVisible(false);
                    }


                } else {
                    profileInfoView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    // With no user data, every menu item is removed, so share, report and
                    // blacklist cannot be used.
                    optionMenu.clear();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                Toast.makeText(UserSpaceActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delegates are attached on resume and detached on pause, so adapter and popup
        // callbacks reach the activity only while it is in the foreground.
        channelAdapter.setDelegate(this);
        popupWindow.setDelegate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        channelAdapter.setDelegate(null);
        popupWindow.setDelegate(null);
        // HOBBY_IDS is static, so clearing it here also empties what any other instance sees. It
        // is refilled only in onCreate.
        HOBBY_IDS.clear();
        System.gc();

        // 包含了用户暂停操作
        if(media!=null) {
            media.release();
            media=null;
            animationPlay=null;
            audioPlayState=false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_space, menu);

        // The publish-photo item is hidden on every profile, own or not.
        menu.findItem(R.id.action_publish_photo).setVisible(false);


        // Users cannot report their own space.
        if (OMUtils.isEqualToNumber(uid, currentUserInfo.getId())) {
            menu.findItem(R.id.action_report).setVisible(false);
        }
        // optionMenu is null only on the first call, so the profile request is sent once even if
        // the menu is rebuilt later. optionMenu is assigned after the check, which is what makes
        // later calls skip the request.
        if (optionMenu == null) loadUserInfo.run();
        optionMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_share_in_app:
                // 主要是分享在应用户内的给好友
                if (userInfo != null) {
                    // The message is the username, plus " - " and the signature when one is set,
                    // cut to its first 50 characters. For example, a 20-character name and a
                    // 40-character signature give 63 characters, which are cut to 50.
                    String shareInAppMsg = userInfo.getUsername() + (userInfo.getSignature() == null ?  "" :  " - " + userInfo.getSignature());
                    if(shareInAppMsg.length() > 50) shareInAppMsg = shareInAppMsg.substring(0, 50);

                    String cover = userInfo.getAvatar();

                    ShareInApp shareInApp = new ShareInApp(ShareType.SHARE_TYPE_USER, String.valueOf(userInfo.getId()), cover, shareInAppMsg);
                    ShowAllHistoryChatActivity.launcher(this, shareInApp);
                }

                // After launching the share screen, the item still goes to the superclass, whose
                // result becomes the return value.
                handled = super.onOptionsItemSelected(item);
                break;
            case R.id.action_publish_photo:
                PhotoPublishActivity.launcher(this);
                break;
            case R.id.action_report:
                // The chosen reason comes back through onReporPopupWindowItemClick.
                popupWindow.popup(view);
                break;

            case R.id.action_into_blacklist:
                // Moving a user onto the blacklist needs confirmation, and cancel does nothing.
                // Removal at action_remove_blacklist runs with no dialog.
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.Into_the_blacklist))
                        .setPositiveButton(getString(R.string.Move_into_the_blacklist_new), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                moveIntoBlackList();
                            }
                        }).setNegativeButton(getString(R.string.cancel), null).show();
                break;

            case R.id.action_remove_blacklist:
                removeBlockList();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Fills the header and profile fields from userInfo, which must be non-null here. The birthday
     * must be at least ten characters in yyyy-MM-dd form, and the creation date must match the
     * parse pattern below.
     */
    private void showUserInfo() {
        DisplayImageOptions options = new DisplayImageOptions
                .Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageOnLoading(R.drawable.placeholder_avatar)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        titleView.setText(R.string.profile);

        String signature;
        if ( userInfo.getSignature() == null) {
            signature = getString(R.string.not_set);
        } else {
            signature = userInfo.getSignature();
        }
        String location;
        if (userInfo.getRegion() == null) {
            location = getString(R.string.not_set);
        } else {
            location = userInfo.getRegion();
        }

        // reg at pretty time style
        Locale locale = new Locale(LanguageUtils.getCurrentLanguage(OMApplication.getContext()));
        PrettyTime prettyTime = new PrettyTime(locale);
        String dateStr = userInfo.getCreatedAt().getDate();
        // The pattern must match the server's date string exactly. On a parse failure the stack
        // trace is printed and regAtView keeps its layout text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        try {
            String prettyTimeString = prettyTime.format(sdf.parse(dateStr));
            regAtView.setText(prettyTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int width = ImageUtils.getScreenWidth(this);
        // The header height is 48% of the screen width. For example, a 1080-pixel-wide screen
        // gives (int) 518.4, which is 518 pixels.
        int height = (int) (width * 0.48);
        ViewGroup.LayoutParams rParam = avatarContainerView.getLayoutParams();
        rParam.height = height;
        avatarContainerView.setLayoutParams(rParam);

        ImageUtils.setAvatarMsterIcon(100, masterIconView, userInfo.isMaster());
        masterIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the master icon opens the help page in the in-app web view.
                WebViewPageActivity.launcher(UserSpaceActivity.this, "http://www.speakapp.example/helps/master_info/");
            }
        });

        // 头像加载完成后，对背景做模糊处理
        String bgUrl = QiniuImageUtils.getImageUrl(userInfo.getAvatar(), avatarContainerBlurView.getWidth()/2, avatarContainerBlurView.getHeight()/2);
        // The same loaded bitmap fills the round avatar and, once blurred through
        // BlurUtils.fastblur with 25, becomes the header background.
        imageLoader.displayImage(bgUrl, avatarView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                try {
                    BitmapDrawable d = new BitmapDrawable(getResources(), BlurUtils.fastblur(UserSpaceActivity.this, loadedImage, 25));
                    // Below API 16 only the older setBackgroundDrawable exists. From API 16 on,
                    // setBackground is used.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        avatarContainerView.setBackgroundDrawable(d);
                    } else {
                        avatarContainerView.setBackground(d);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The overlay is drawn at half opacity above the blurred header.
        avatarContainerBlurView.setAlpha(0.5f);

        userNameView.setText(userInfo.getUsername());
        ageView.setText(String.valueOf(OMUtils.getAge(userInfo.getBirthday())));

        // Gender values other than "male" or "female", null included, keep the layout's default age
        // background.
        switch (String.valueOf(userInfo.getGender())) {
            case "male":
                ageView.setBackgroundResource(R.drawable.tweet_male);
                break;
            case "female":
                ageView.setBackgroundResource(R.drawable.tweet_female);
                break;
        }

        // Only "female" selects "her". Every other value, null included, selects "his".
        String ta = "";
        if ("female".equals(userInfo.getGender())) {
            ta = getString(R.string.her);
        } else {
            ta = getString(R.string.his);
        }
        // 自己的空间显示 My，否则显示 TA
        tweetTitleView.setText(((OMUtils.isEqualToNumber(uid, currentUserInfo.getId())) ? getString(R.string.my) : ta) + getString(R.string.tweets));
        hobbyTitleView.setText(((OMUtils.isEqualToNumber(uid, currentUserInfo.getId())) ? getString(R.string.my) : ta) + getString(R.string.hobby));

        // The month is read from characters 5–6 and the day from 8–9 of the birthday string, so a
        // birthday of the form yyyy-07-15 gives month 7 and day 15.
        constellationView.setText(OMUtils.getConstellation(Integer.parseInt(userInfo.getBirthday().substring(5, 7)), Integer.parseInt(userInfo.getBirthday().substring(8, 10)), getString(R.string.constellation)));
        constellationView.setVisibility(View.VISIBLE);

        // Follow and chat controls appear only on other users' spaces.
        if (!OMUtils.isEqualToNumber(userInfo.getId(), currentUserInfo.getId())) {
            socialView.setVisibility(View.VISIBLE);
            LogUtils.LOGD(TAG, "user & current user info: " + followerHimView.getText());
            // "followed" sets the button to offer unfollow. Any other non-null status sets it to
            // offer follow. A null status leaves the button as laid out.
            if (userInfo.getFollowStatus() != null) {
                if (userInfo.getFollowStatus().equals("followed")) {
                    followStatus();
                } else {
                    unfollowStatus();
                }
            }
        }

        followingView.setText(String.valueOf(OMUtils.format(userInfo.getFollowingCount())));
        followersView.setText(String.valueOf(OMUtils.format(userInfo.getFollowerCount())));
        voteView.setText(String.valueOf(OMUtils.format(userInfo.getVoteCount())));
        userIdView.setText(String.valueOf(userInfo.getId()));
        signatureView.setText(signature);


        locationView.setText(location);
    }

    /**
     * Shows the hobby grid. Shared hobbies are highlighted only on other users' spaces, and a
     * shared-count line is added there too.
     */
    private void showUserHobby() {
        if (userInfo.getHobbies() != null && userInfo.getHobbies().getData().size() > 0) {
            hobbyGridView.setVisibility(View.VISIBLE);
            hobbyExtraView.setVisibility(View.VISIBLE);

            List<HobbyInfo> hobbies = userInfo.getHobbies().getData();

            boolean isChangeBackground = true;
            // On your own space every hobby would match HOBBY_IDS, so highlighting is turned off.
            if (OMUtils.isEqualToNumber(currentUserInfo.getId(), userInfo.getId())) isChangeBackground = false;
            GridViewAdapter adapter = new GridViewAdapter(this, hobbies, isChangeBackground);
            hobbyGridView.setAdapter(adapter);

            // 如果不是自己的爱好
            if(!OMUtils.isEqualToNumber(currentUserInfo.getId(), userInfo .getId())) {
                // Counts the shown user's hobbies that appear in HOBBY_IDS. For example, 6 hobbies
                // with 2 shared format same_hobby with 6 and 2.
                int i = 0;
                for(HobbyInfo hobbyInfo : hobbies) {
                    if(HOBBY_IDS.contains(String.valueOf(hobbyInfo.getId()))) i++;
                }
                hobbyExtraView.setText(String.format(getString(R.string.same_hobby), hobbies.size(), i));
            }
        }
    }

    /**
     * Fills the fixed thumbnail slots in order from the user's images. With tweetViews holding
     * four views, 6 images show the first 4 and the rest are skipped.
     */
    private void showUserTweet() {
        tweets = userInfo.getImages().getData();
        int i = 0;
        int num = tweetViews.size();
        System.out.println(tweets);
        // A non-empty list shows the title row. An empty list on your own space instead offers a
        // "post new tweet" link. An empty list on someone else's space shows neither.
        if(tweets.size() > 0) tweetRLView.setVisibility(View.VISIBLE);
        else if(tweets.size() == 0 && OMUtils.isEqualToNumber(uid, currentUserInfo.getId())) {
            tweetTextExtraView.setVisibility(View.VISIBLE);
            tweetExtraView.setText(getString(R.string.post_new_tweet));
            tweetExtraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserSpaceActivity.this, PostTweetActivity.class);
                    startActivity(intent);
                }
            });
        }
        for (final ImageInfo album : tweets) {
            if (i >= num) break;
            try {
                // The image URL is requested at 50 by 50 through QiniuImageUtils.
                Uri imageUri = Uri.parse(QiniuImageUtils.getImageUrl(album.getLink(), 50, 50));
                tweetViews.get(i).setImageURI(imageUri);
                tweetViews.get(i).setVisibility(View.VISIBLE);
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                Bugsnag.notify(new RuntimeException("UserSpace: OutOfMemoryError"));
            }
            i++;
        }

        // The tweet section is made visible whenever this runs, even when the list is empty.
        userSpaceTweetContainerView.setVisibility(View.VISIBLE);


    }

    private void showChannels() {
        // Needs getChannels() to be non-null, which the caller does not check. Nothing is shown
        // when the list is empty.
        if(userInfo.getChannels().getData().size() > 0) {
            List<ChannelInfo> channelInfoList = userInfo.getChannels().getData();

            channelAdapter.replaceAll(channelInfoList);
            channelListView.setAdapter(channelAdapter);

            int screenWidth = ImageUtils.getScreenWidth(this);
            // Each row is taken as 31.1% of the screen width, and the list is sized to hold every
            // row at once with 5 pixels between rows. For example, on a 1080-pixel screen with 3
            // channels, rows are (int) 335.88 = 335, so the height is 1005 + 5 × 2 = 1015.
            int height = (int) (screenWidth * 0.311);
            int totalHeight = height * channelInfoList.size();
            ViewGroup.LayoutParams params = channelListView.getLayoutParams();
            params.height = totalHeight +  5 * (channelInfoList.size() - 1);
            channelListView.setLayoutParams(params);
            channelsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown after following: the button offers unfollow with black text on the normal button
     * background.
     */
    private void followStatus() {
        followerHimView.setText(getString(R.string.unfollow));
        followerHimView.setAllCaps(false);
        followerHimView.setTextColor(getResources().getColor(android.R.color.black));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            followerHimView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_nor));
        } else {
            followerHimView.setBackground(getResources().getDrawable(R.drawable.bg_btn_nor));
        }
    }

    /**
     * Shown when not following: the button offers follow, in white on red. onClick reads this text
     * to choose the next request.
     */
    private void unfollowStatus() {
        followerHimView.setText(getString(R.string.following));
        followerHimView.setAllCaps(false);
        followerHimView.setTextColor(getResources().getColor(android.R.color.white));
        followerHimView.setBackgroundColor(getResources().getColor(R.color.bg_red));
    }

    @OnClick({
            R.id.btn_say_hello,
            R.id.btn_follower_him,
            R.id.llyt_following,
            R.id.llyt_followers,
            R.id.rlyt_tweet_title
    })
    @Override
    public void onClick(View v) {
        // Taps are ignored until a profile with a positive id has loaded.
        if (null != userInfo && userInfo.getId() > 0) {
            switch (v.getId()) {
                case R.id.btn_say_hello:
                    LogUtils.LOGD(TAG, "user info uid: " + userInfo.getId());
                    startActivity(new Intent(this, ChatActivity.class).putExtra("userId", String.valueOf(userInfo.getId())).putExtra("nickname", userInfo.getUsername()).putExtra("avatar", userInfo.getAvatar()));
                    break;
                case R.id.btn_follower_him:
                    dialog.setMessage(getString(R.string.requesting));
                    dialog.show();
                    // The button's current text picks the request. On success the button flips to
                    // the other state; on failure only the dialog is dismissed and the button
                    // stays as it was.
                    if (followerHimView.getText().equals(getString(R.string.following))) {
                        userModel.followUser(userInfo.getId(), new Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject jsonObject, Response response) {
                                dialog.dismiss();
                                jsonObject.get("message").getAsString().trim();
                                followStatus();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                                dialog.dismiss();
                            }
                        });
                    } else if (followerHimView.getText().equals(getString(R.string.unfollow))) {
                        userModel.unfollowUser(userInfo.getId(), new Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject jsonObject, Response response) {
                                dialog.dismiss();
                                jsonObject.get("message").getAsString().trim();
                                unfollowStatus();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                case R.id.llyt_following:
                    FollowingActivity.launcher(this, userInfo.getId());
                    break;
                case R.id.llyt_followers:
                    FollowersActivity.launcher(this, userInfo.getId());
                    break;

                case R.id.rlyt_tweet_title:
                    System.out.println(userInfo.getImages().getData().size());
                    // The full tweet list opens only when the user has at least one image.
                    if(userInfo.getImages().getData().size() > 0)
                        MyTweetActivity.launcher(this, userInfo.getId());
                    break;

            }
        } else {
            LogUtils.LOGD(TAG, "userInfo is not loaded.");
        }
    }

    @Override
    public void onClickUserSpaceTopic(TopicInfo topicInfo) {
    }

    @Override
    public void onReporPopupWindowItemClick(int position) {
        // The order must match the popup's item positions 0 to 3. The localized string itself is
        // sent as the report reason, and any higher position is ignored.
        String[] reportList = {getString(R.string.porn), getString(R.string.scam), getString(R.string.sensitive_information), getString(R.string.commercial_spam)};
        if (position < reportList.length) {
            dialog.setMessage(getString(R.string.submitting));
            dialog.show();
            userModel.report(uid, reportList[position], new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // A "Success" message, or any other message, is shown in the dialog for 800 ms
                    // before it closes.
                    if (jsonObject.get("message").getAsString().equals("Success")) {
                        dialog.setMessage(getString(R.string.submit_success));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 800);
                    } else {
                        dialog.setMessage(getString(R.string.submit_failure));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 800);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    dialog.dismiss();
                    LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                }
            });
            LogUtils.LOGD(TAG, "report message: " + reportList[position]);
        }
    }

    /**
     * Static nested adapter, so its only outside state is the static HOBBY_IDS list.
     */
    private static class GridViewAdapter extends OMAdapter<HobbyInfo> {
        private boolean isChangeBackground = false;

        public GridViewAdapter(Context context, List<HobbyInfo> data, boolean isChangeBackground) {
            super(context, data);
            this.isChangeBackground = isChangeBackground;
        }

        @Override
        public int getItemResource() {
            return R.layout.hobby_gridview;
        }

        @Override
        public View getItemView(int position, View convertView, ViewHolder holder) {
            HobbyInfo hobbyInfo = getItem(position);
            TextView nameView = (TextView) holder.getView(R.id.tv_hobby_content);
            String hobby_id = String.valueOf(hobbyInfo.getId());

            nameView.setText(hobbyInfo.getName());

            // 如果不是在当前登陆用户,那么就要对其进行爱好的操作
            if(isChangeBackground && HOBBY_IDS != null && HOBBY_IDS.size() > 0 && HOBBY_IDS.contains(hobby_id)) {
                nameView.setTextColor(context.getResources().getColor(android.R.color.white));
                nameView.setBackgroundResource(R.drawable.bg_hobby_press);
            }

            return convertView;
        }
    }

    /**
     * Plays or stops the voice intro and switches the player button image.
     */
    public void onClickAudioPlayer(final String playPath, final ImageView playBackground) {
        System.out.println(playPath);
        // If a player exists, whether still preparing or playing, a tap releases it and restores
        // the idle icon.
        if (media!=null){
            //如果是播放状态就停止播放
            media.release();
            media = null;
            audioPlayState=false;
            playBackground.setImageResource(R.drawable.voice_intro_button);
        }else if(!audioPlayState)
        {
            //如果没有设置过播放器就设置播放器
            try {
                media = new MediaPlayer();
                media.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // From Lollipop on, the path is passed as a Uri through the context overload.
                // Older versions take the path string directly.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    media.setDataSource(getApplicationContext(), Uri.parse(playPath));
                    // Preparation runs asynchronously, and onPrepared below starts playback.
                    media.prepareAsync();
                } else {
                    media.setDataSource(playPath);
                    media.prepareAsync();
                }
                media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        // 准备完成后开始播放,并把背景换成播放状态
                        if(media != null) {
                            media.start();
                            audioPlayState = true;
                        }
                        playBackground.setImageResource(R.drawable.voice_intro_button_playing);
                    }

                });

                // When playback finishes the player is released and the flags reset, so the next
                // tap builds a new one.
                media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        media.release();
                        media = null;
                        audioPlayState = false;
                        playBackground.setImageResource(R.drawable.voice_intro_button);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else
        {
            //暂停和重置背景图片
            try {
                if (media.isPlaying()) {
                    media.stop();

                    animationPlay.stop();
                }
                media.release();
                media = null;
                animationPlay = null;
                audioPlayState = false;
                playBackground.setBackgroundResource(R.drawable.voice_intro_button_playing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Derives a cache name from the last path segment of the URL and replaces ':' with "__". For
     * example, "voice/intro:1.amr" gives "intro__1.amr". It downloads only when no file of that
     * name is cached yet.
     */
    private String saveOnlineVoice(String fileUrl) {
        int index = fileUrl.lastIndexOf("/");
        String filename;
        if(index >= 0)
            filename = fileUrl.substring(index + 1);
        else
            filename = fileUrl;

        // replace ':' in the filename
        filename = filename.replace(":", "__");

        String tempFileCopy;
        tempFileCopy = filename + ".temp";

        String filePath = tempFileCopy;

        // The download goes into an empty placeholder named with ".temp". The final name appears
        // only after the rename on completion, so a cached final name means a finished download.
        if(!storage.isFileExist(Constant.VOICE_CACHE_DIRECTORY, filename)) {

            // If the placeholder cannot be created, filePath keeps the bare temp name as the
            // destination.
            if (storage.createFile(Constant.VOICE_CACHE_DIRECTORY, tempFileCopy, "")) {
                filePath = storage.getFile(Constant.VOICE_CACHE_DIRECTORY, tempFileCopy).getPath();
            }

            LogUtils.LOGD(TAG, "temp filename : " + filePath);

            Uri downloadUri = Uri.parse(fileUrl);
            Uri destinationUri = Uri.parse(filePath);
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH);

            // 下载完成后去掉 .temp 后缀
            DownloadStatusListener downloadListener = new DownloadStatusListener() {
                @Override
                public void onDownloadComplete(int downloadId) {
                    // Dropping ".temp" gives the final name that the check above and the return
                    // below use.
                    if (storage.isFileExist(Constant.VOICE_CACHE_DIRECTORY, tempFileCopy)) {
                        File oldFile = storage.getFile(Constant.VOICE_CACHE_DIRECTORY, tempFileCopy);
                        String newFilename = tempFileCopy.replace(".temp", "");
                        storage.rename(oldFile, newFilename);
                    }
                }

                @Override
                public void onDownloadFailed(int downloadId, int errorCode, final String errorMessage) {
                }

                @Override
                public void onProgress(int downloadId, long totalBytes, int progress) {
                }

            };
            downloadRequest.setDownloadListener(downloadListener);
            downloadManager.add(downloadRequest);

        }
        // The final-name path is returned whether or not the download has finished.
        return storage.getFile(Constant.VOICE_CACHE_DIRECTORY, filename).toString();
    }

    /**
     * Success means status_code 200 in the response body. Only then do the two blacklist menu
     * items swap. Any other code shows the failure toast.
     */
    private void moveIntoBlackList() {
        dialog.setMessage(getString(R.string.Are_moving_to_blacklist));
        dialog.show();
        userModel.moveIntoBlackList(String.valueOf(uid), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                dialog.dismiss();
                if (OMUtils.isEqualToNumber(jsonObject.get("status_code").getAsInt(), 200)) {
                    optionMenu.findItem(R.id.action_into_blacklist).setVisible(false);
                    optionMenu.findItem(R.id.action_remove_blacklist).setVisible(true);
                    Toast.makeText(UserSpaceActivity.this, R.string.Move_into_blacklist_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(UserSpaceActivity.this, R.string.Move_into_blacklist_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                Logger.e(TAG + error.getMessage());
                dialog.dismiss();
                Toast.makeText(UserSpaceActivity.this, R.string.failed_to_move_into, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void removeBlockList() {
        dialog.setMessage(getString(R.string.requesting));
        dialog.show();
        // The same status_code 200 check decides success. On success the menu swaps back to
        // offering "move into blacklist".
        userModel.removeFromBlackList(uid, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                dialog.dismiss();
                if (OMUtils.isEqualToNumber(jsonObject.get("status_code").getAsInt(), 200)) {
                    optionMenu.findItem(R.id.action_into_blacklist).setVisible(true);
                    optionMenu.findItem(R.id.action_remove_blacklist).setVisible(false);
                    Toast.makeText(UserSpaceActivity.this, R.string.remove_form_blacklist_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(UserSpaceActivity.this, R.string.remove_form_blacklist_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                Logger.e(TAG + error.getMessage());
                Toast.makeText(UserSpaceActivity.this, R.string.failed_to_remove, Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * The uid is stored under UID_KEY, where onCreate reads it.
     */
    public static void launcher(Context context, int uid) {
        Intent intent = new Intent();
        intent.putExtra(UID_KEY, uid);
        intent.setClass(context, UserSpaceActivity.class);
        context.startActivity(intent);
    }

    /////////// Channel 内容的处理 ///////////
    @Override
    public void onClickChannelItem(ChannelInfo data) {
        // Event channels open sorted by "ranking"; all others open sorted by "newest".
        String orderBy = data.isEvent()? "ranking" : "newest";
        ChannelDetailActivity.launcher(this, data.getId(), orderBy);
    }

}

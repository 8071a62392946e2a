/*
 * Shows a user's profile page for the uid passed in the launching intent. onCreate binds the
 * views, sets section titles by comparing uid with the signed-in user, adds that user's hobby ids
 * to the static HOBBY_IDS, and then requests the profile; the success callback stores it in
 * userInfo and fills the header, tweet images, topic and reply lists, hobby grid and voice intro.
 * Taps handled in onClick do nothing until userInfo has loaded with a positive id. The voice intro
 * is cached to a local file by saveOnlineVoice and played through the single MediaPlayer in media,
 * which onPause releases.
 */
package com.jalderio.jalderio.ui.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.bugsnag.android.Bugsnag;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.UserSpaceTopicListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.entities.info.HobbyInfo;
import com.jalderio.jalderio.entities.info.ImageInfo;
import com.jalderio.jalderio.entities.info.ReplyInfo;
import com.jalderio.jalderio.entities.info.TopicInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.ui.album.PhotoPublishActivity;
import com.jalderio.jalderio.ui.hobby.HobbyListActivity;
import com.jalderio.jalderio.ui.topic.TopicDetailActivity;
import com.jalderio.jalderio.ui.tweet.MyTweetActivity;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.OMUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.jalderio.jalderio.util.ResourceUtils;
import com.jalderio.jalderio.widget.ReportPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sromku.simple.storage.Storage;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import static com.jalderio.jalderio.util.LogUtils.LOGD;
import static com.jalderio.jalderio.util.LogUtils.makeLogTag;
import static com.jalderio.jalderio.util.OMUtils.isEqualToNumber;

/**
 * User's personal information underlying activity
 */
public class UserSpaceActivityOld extends OMActivity
        implements View.OnClickListener,
        UserSpaceTopicListAdapter.UserSpaceTopicListAdapterDelegate,
        ReportPopupWindow.ReportPopupWindowDelegate {

    /**
     * Intent extra key for the profile's user id; launcher writes it and onCreate reads it back,
     * with 0 as the value when the extra is missing.
     */
    public static final String UID_KEY = "uid";
    private static final String TAG = makeLogTag(UserSpaceActivityOld.class);

    /**
     * One progress dialog shared by the profile load, the follow and unfollow requests and the
     * report request; each of their callbacks dismisses it.
     */
    ProgressDialog dialog;
    UserModel userModel;
    /**
     * Signed-in user from the application; comparing its id with uid or userInfo decides between
     * "my" and his/her titles and turns the self-only or other-user-only controls on.
     */
    UserInfo currentUserInfo;
    ImageLoader imageLoader;
    ThinDownloadManager downloadManager;
    Storage storage;
    UserSpaceTopicListAdapter topicListAdapter;
    UserSpaceTopicListAdapter replyListAdapter;
    ReportPopupWindow popupWindow;
    /**
     * Root of the inflated layout, kept so the report popup has a view to anchor to in
     * onOptionsItemSelected.
     */
    View view;
    //获取当前资料的用户对象
    UserInfo userInfo;
    //音频播放器
    private MediaPlayer media;

    private int audioPlayPosition = 0;

    private AnimationDrawable animationPlay;

    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;

    @InjectView(R.id.tv_tweet_title)
    TextView tweetTitleView;

    @InjectView(R.id.ll_tweet_title)
    LinearLayout tweetRLView;

    @InjectView(R.id.tv_hobby_title)
    TextView hobbyTitleView;

    @InjectView(R.id.tv_topic_title)
    TextView topicTitleView;

    @InjectView(R.id.tv_reply_title)
    TextView replyTitleView;

    @InjectView(R.id.llyt_social_container)
    LinearLayout socialView;

    @InjectView(R.id.btn_follower_him)
    Button followerHimView;

    @InjectView(R.id.sdv_avatar)
    SimpleDraweeView avatarView;

    @InjectView(R.id.iv_master_icon)
    ImageView masterIconView;

    @InjectView(R.id.tv_username)
    TextView usernameView;

    @InjectView(R.id.tv_gender)
    TextView genderView;

    @InjectView(R.id.tv_age)
    TextView ageView;

    @InjectView(R.id.tv_constellation)
    TextView constellationView;

    @InjectView(R.id.tv_region)
    TextView regionView;

    @InjectView(R.id.tv_signature)
    TextView signatureView;

    @InjectView(R.id.tv_following)
    TextView followingView;

    @InjectView(R.id.tv_followers)
    TextView followersView;

    @InjectView(R.id.tv_vote)
    TextView voteView;

    @InjectView(R.id.lv_user_topic)
    ListView topicListView;

    @InjectView(R.id.lv_user_reply)
    ListView replyListView;

    @InjectView(R.id.gv_user_hobby)
    GridView hobbyGridView;

    @InjectView(R.id.rlyt_avatar_container)
    RelativeLayout avatarContainerView;

    @InjectView(R.id.avatar_background)
    SimpleDraweeView avatarBackgroundView;

    @InjectView(R.id.rlyt_avatar_container_blur)
    LinearLayout avatarContainerBlurView;

    //显示用户上传的10张图片
    @InjectViews({R.id.sdv_tweet_1, R.id.sdv_tweet_2, R.id.sdv_tweet_3,
            R.id.sdv_tweet_4, R.id.sdv_tweet_5, R.id.sdv_tweet_6, R.id.sdv_tweet_7,
            R.id.sdv_tweet_8, R.id.sdv_tweet_9, R.id.sdv_tweet_10})
    List<SimpleDraweeView> tweetViews;

    @InjectView(R.id.llyt_user_space_tweet_container)
    LinearLayout userSpaceTweetContainerView;

    @InjectView(R.id.iv_play_voice)
    ImageView playVoiceView;

    @InjectView(R.id.tv_hobby_extra)
    TextView hobbyExtraView;

    @InjectView(R.id.tv_tweet_extra)
    TextView tweetExtraView;

    @InjectView(R.id.ll_tweet_text_extra)
    LinearLayout tweetTextExtraView;

    @InjectView(R.id.self_user_space_line)
    ImageView selfUserSpaceLineView;

    /**
     * Profile id taken from the intent; used for the title checks, the menu and the report
     * request, while the click handlers use userInfo.getId() from the server reply instead.
     */
    int uid;

    List<ImageInfo> albums = new ArrayList<ImageInfo>();

    List<ImageInfo> tweets = new ArrayList<ImageInfo>();

    /**
     * Static, so one list is shared by every instance of this activity for the life of the
     * process. onCreate only adds to it, as strings and skipping duplicates, and showUserHobby
     * counts shared hobbies against it.
     */
    public static List<String> HOBBY_IDS = new ArrayList<String>();

    /**
     * Static playback flag: set true when a prepared player starts, and set false each time media
     * is released.
     */
    private static boolean audioPlayState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand so the root view is kept in the view field for the report popup.
        view = LayoutInflater.from(this).inflate(R.layout.user_space, null);
        setContentView(view);

        // Has to follow setContentView, because it looks up the @InjectView ids in the content
        // just set; every later access to those fields depends on it.
        ButterKnife.inject(this);

        storage = OMApplication.getInstance().getStorageInstance();

        downloadManager = new ThinDownloadManager();
        dialog = new ProgressDialog(this);
        popupWindow = new ReportPopupWindow(this);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow simply finishes this activity.
                finish();
            }
        });
        // init universal image loader

        imageLoader = ImageLoader.getInstance();

        // Both adapters start with no data and receive items through addAll once the profile
        // arrives; their delegate is set in onResume.
        topicListAdapter = new UserSpaceTopicListAdapter(this, null);
        replyListAdapter = new UserSpaceTopicListAdapter(this, null);

        // get user uid from intent
        uid = getIntent().getIntExtra(UID_KEY, 0);

        // get current user info
        currentUserInfo = OMApplication.getInstance().getUserInfo();
        // The pronoun comes from currentUserInfo's gender: "female" picks R.string.her, any other
        // value, null included, keeps R.string.his.
        String ta = getString(R.string.his);
        if ("female".equals(currentUserInfo.getGender())) {
            ta = getString(R.string.her);
        }

        LOGD(TAG, "current user id: " + currentUserInfo.getId() + " uid: " + uid);
        // Example: when uid equals the signed-in id the title is the "my" string, a space and the
        // tweets string; otherwise the pronoun replaces "my". The three lines below follow the
        // same pattern.
        tweetTitleView.setText((isEqualToNumber(uid, currentUserInfo.getId()) ? getString(R.string.my) : ta) + " " + getString(R.string.tweets));
        topicTitleView.setText((isEqualToNumber(uid, currentUserInfo.getId()) ? getString(R.string.my) : ta) + " " + getString(R.string.topics));
        replyTitleView.setText((isEqualToNumber(uid, currentUserInfo.getId()) ? getString(R.string.my) : ta) + " " + getString(R.string.replies));
        hobbyTitleView.setText((isEqualToNumber(uid, currentUserInfo.getId()) ? getString(R.string.my) : ta) + " " + getString(R.string.hobby));

        if (currentUserInfo.getHobbies() != null) {
            // put current user hobby id into list
            for (HobbyInfo hobbyInfo : currentUserInfo.getHobbies().getData()) {
                // Ids are stored as strings so the later checks, which also use String.valueOf on
                // hobby ids, compare like with like.
                if (!HOBBY_IDS.contains(String.valueOf(hobbyInfo.getId()))) {
                    HOBBY_IDS.add(String.valueOf(hobbyInfo.getId()));
                }
            }
            LOGD(TAG, "current user hobbies: " + HOBBY_IDS.toString());
        }

        // Own profile only: shows the divider and turns hobbyExtraView into a link to
        // HobbyListActivity. showUserHobby rewrites that text only when viewing someone else.
        if (OMUtils.isEqualToNumber(uid, currentUserInfo.getId())) {
            selfUserSpaceLineView.setVisibility(View.VISIBLE);

            hobbyExtraView.setVisibility(View.VISIBLE);
            hobbyExtraView.setText(getString(R.string.add_more_hobby));
            hobbyExtraView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HobbyListActivity.launcher(UserSpaceActivityOld.this);
                }

            });
        }
        // initial user model
        userModel = new UserModel(this, new PasswordGrantHandler(this));

        // get a user info from server
        dialog.setMessage(getString(R.string.requesting));
        // Shown before the request starts; both the success and failure callbacks dismiss it.
        dialog.show();
        userModel.getUserInfo(uid, new retrofit.Callback<UserEntity.UserObj>() {
            @Override
            public void success(UserEntity.UserObj userObj, Response response) {
                dialog.dismiss();
                // The reply may carry no data; in that case nothing is filled in and the views
                // keep their layout defaults.
                userInfo = userObj.getData();
                if (userInfo != null) {

                    showUserInfo();
                    //判断当前是否有图片上传,若有则显示出来
                    if (userInfo.getImages() != null) {
                        // Runs whenever the image list object exists, even if it is empty, so that
                        // showUserTweet can offer the post link on the signed-in user's own empty
                        // profile.
                        showUserTweet();
                    }
                    // The topic, reply and hobby sections are each shown only when their list has
                    // at least one item.
                    if (userInfo.getTopics() != null && userInfo.getTopics().getData().size() > 0) {
                        showUserTopic();
                    }
                    if (userInfo.getReplies() != null && userInfo.getReplies().getData().size() > 0) {
                        showUserReply();
                    }
                    if (userInfo.getHobbies() != null && userInfo.getHobbies().getData().size() > 0) {
                        showUserHobby();
                    }
                    //账户中存在语音
                    if (userInfo.getVoiceIntroLenght() != null && !userInfo.getVoiceIntroLenght().equals("") && !userInfo.getVoiceIntroLenght().equals("0")) {
                        // A voice intro counts as present when its length is non-null, not empty
                        // and not "0". saveOnlineVoice queues a download if needed and returns the
                        // cached file's path; stripping the temp suffix makes the path point at
                        // the name the finished download is renamed to.
                        final String localVoice = (saveOnlineVoice(userInfo.getVoiceIntro())).replaceAll(".temp", "");
                        playVoiceView.setVisibility(View.VISIBLE);
                        playVoiceView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap goes to onClickAudioPlayer, which starts or stops
                                // playback depending on the player's state.
                                onClickAudioPlayer(localVoice, playVoiceView);
                            }
                        });
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // progress dialog
                dialog.dismiss();
                // On failure the request is only logged and the page stays unfilled.
                LOGD(TAG, "retrofit error: " + error.getMessage());
            }
        });

    }

    @OnClick({R.id.btn_say_hello,
            R.id.btn_follower_him, R.id.llyt_following, R.id.llyt_followers,
            R.id.rlyt_topic_title, R.id.rlyt_tweet_title, R.id.rlyt_reply_title})
    @Override
    public void onClick(View v) {
        // Taps before the profile has loaded, or with a non-positive id, are only logged.
        if (userInfo != null && userInfo.getId() > 0) {
            switch (v.getId()) {
                case R.id.btn_say_hello:
                    // to chat activity
                    LOGD(TAG, "user info uid: " + userInfo.getId());
                    // The chat screen gets the id as a string, plus the name and avatar to show.
                    startActivity(new Intent(this, ChatActivity.class).putExtra(
                            "userId", String.valueOf(userInfo.getId()))
                            .putExtra("nickname", userInfo.getUsername())
                            .putExtra("avatar", userInfo.getAvatar()));
                    break;
                case R.id.btn_follower_him:
                    dialog.setMessage(getString(R.string.requesting));
                    dialog.show();
                    // The action is picked by the button's current label, which followStatus and
                    // unfollowStatus set: the R.string.following label means not yet followed, so
                    // it calls followUser, and the R.string.unfollow label calls unfollowUser.
                    if (followerHimView.getText().equals(getString(R.string.following))) {
                        userModel.followUser(userInfo.getId(), new retrofit.Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject jsonObject, Response response) {
                                dialog.dismiss();
                                jsonObject.get("message").getAsString().trim();
                                // After a successful follow, the button switches to the unfollow
                                // label and style.
                                followStatus();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                dialog.dismiss();
                                LOGD(TAG, "retrofit error: " + error.getMessage());
                            }
                        });
                    } else if (followerHimView.getText().equals(getString(R.string.unfollow))) {
                        userModel.unfollowUser(userInfo.getId(), new retrofit.Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject jsonObject, Response response) {
                                dialog.dismiss();
                                jsonObject.get("message").getAsString().trim();
                                // After a successful unfollow, the button goes back to the follow
                                // label and red style.
                                unfollowStatus();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                dialog.dismiss();
                                LOGD(TAG, "retrofit error: " + error.getMessage());
                            }
                        });
                    }
                    break;
                case R.id.llyt_following:
                    // Each list screen is opened for the loaded profile's id, not for the intent
                    // uid.
                    FollowingActivity.launcher(this, userInfo.getId());
                    break;
                case R.id.llyt_followers:
                    FollowersActivity.launcher(this, userInfo.getId());
                    break;
                case R.id.rlyt_topic_title:
                    UserSpaceTopicActivity.launcher(this, userInfo.getId());
                    break;
                case R.id.rlyt_reply_title:
                    UserSpaceReplyActivity.launcher(this, userInfo.getId());
                    break;
                case R.id.rlyt_tweet_title:
                    System.out.println(userInfo.getImages().getData().size());
                    // The tweet screen opens only when the profile has at least one image.
                    if (userInfo.getImages().getData().size() > 0) {
                        MyTweetActivity.launcher(this, userInfo.getId());
                    }
                    break;
                default:
                    break;
            }
        }
        else {
            LOGD(TAG, "userInfo is not loaded.");
        }
    }

    /**
     * Toggles the voice intro. If a player exists, whether still preparing or playing, it is
     * released and the idle icon restored. Otherwise a new player is created and prepared
     * asynchronously, and it starts in onPrepared.
     */
    public void onClickAudioPlayer(String playPath, final ImageView audioPlayer) {
        System.out.println(playPath);
        if (media != null) {
            //停止播放并释放
            media.release();
            media = null;
            audioPlayState = false;
            audioPlayer.setImageResource(R.drawable.voice_intro_button);
        } else if (!audioPlayState) {
            try {
                media = new MediaPlayer();
                media.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // From Lollipop on, the source is set through the application Context and a parsed
                // Uri; below that, the path string is passed directly. Both paths prepare
                // asynchronously.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    media.setDataSource(getApplicationContext(), Uri.parse(playPath));
                    media.prepareAsync();
                } else {
                    media.setDataSource(playPath);
                    media.prepareAsync();
                }

                media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // A tap during preparation can release the player first; the null check
                        // then skips the start.
                        if (media != null) {
                            //同步准备好后就播放
                            media.start();
                            audioPlayState = true;
                        }
                        audioPlayer.setImageResource(R.drawable.voice_intro_button_playing);
                    }
                });
                media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The player is released at the end, so the next tap builds a fresh one.
                        media.release();
                        media = null;
                        audioPlayState = false;
                        audioPlayer.setImageResource(R.drawable.voice_intro_button);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                if (media.isPlaying()) {
                    //停止播放
                    media.stop();
                    animationPlay.stop();
                }
                media.release();
                media = null;
                animationPlay = null;
                audioPlayState = false;
                audioPlayer.setBackgroundResource(R.drawable.voice_intro_button_playing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the header from userInfo and, for another user's profile, sets up the follow button.
     */
    private void showUserInfo() {
        // initial universal image loader

        new DisplayImageOptions.Builder().imageScaleType(
                ImageScaleType.EXACTLY_STRETCHED)
                .showImageOnLoading(R.drawable.placeholder_avatar)
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                .build();
        if (userInfo.isMaster()) {
            ViewGroup.LayoutParams params = masterIconView.getLayoutParams();
            // The master badge is made square, sized by ImageUtils.getMasterIconWidth(60).
            params.width = params.height = ImageUtils.getMasterIconWidth(60);
            masterIconView.setLayoutParams(params);
            masterIconView.setVisibility(View.VISIBLE);
        } else {
            masterIconView.setVisibility(View.GONE);
        }

        // The background avatar is requested at half the blur container's current width and
        // height; getWidth and getHeight return 0 until the view has been laid out.
        Uri bgUri = Uri.parse(QiniuImageUtils.getImageUrl(
                userInfo.getAvatar(), (avatarContainerBlurView.getWidth() / 2),
                (avatarContainerBlurView.getHeight() / 2)));

        // The foreground avatar is requested at 90 by 90 through QiniuImageUtils.
        Uri uri = Uri.parse(QiniuImageUtils.getImageUrl(userInfo.getAvatar(), 90, 90));

        avatarView.setImageURI(uri);

        avatarBackgroundView.setImageURI(bgUri);
        // Alpha 200 out of 255 makes the container background mostly opaque over the blurred
        // avatar.
        avatarContainerBlurView.getBackground().setAlpha(200);
        usernameView.setText(userInfo.getUsername());

        titleView.setText(R.string.profile);

        if (!TextUtils.isEmpty(userInfo.getGender())) {
            // The gender value is used as a string resource name through
            // ResourceUtils.getStringId, and the matching localized text is shown.
            String gender = getResources().getString(ResourceUtils.getStringId(this, userInfo.getGender()));
            genderView.setText(gender);
            genderView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(userInfo.getBirthday())) {
            //yyyy-mm-dd
            ageView.setText(OMUtils.getAge(userInfo.getBirthday()) + " " + getString(R.string.years_old));
            ageView.setVisibility(View.VISIBLE);
            // The birthday is read as yyyy-mm-dd: for "1990-07-15", substring(5, 7) gives 7 for
            // the month and substring(8, 10) gives 15 for the day.
            constellationView.setText(OMUtils.getConstellation(Integer.parseInt(userInfo.getBirthday().substring(5, 7), 10), Integer.parseInt(userInfo.getBirthday().substring(8, 10), 10), getString(R.string.constellation)));
            constellationView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(userInfo.getRegion())) {
            regionView.setText(userInfo.getRegion());
            regionView.setVisibility(View.VISIBLE);
        }
        signatureView.setText(userInfo.getSignature());
        followingView.setText(String.valueOf(userInfo.getFollowingCount()));
        followersView.setText(String.valueOf(userInfo.getFollowerCount()));
        voteView.setText(String.valueOf(userInfo.getVoteCount()));
        //查看他人资料时显示关注按钮
        if (!isEqualToNumber(userInfo.getId(), currentUserInfo.getId())) {
            socialView.setVisibility(View.VISIBLE);

            LOGD(TAG, "user & current user info: " + followerHimView.getText());
            if (userInfo.getFollowStatus() != null) {
                if (userInfo.getFollowStatus().equals("followed")) {
                    followStatus();
                } else {
                    unfollowStatus();
                }
            }
        }
    }

    /**
     * Style for a user who is already followed: unfollow label in black on bg_btn_nor.
     * setBackground exists only from Jelly Bean, so older versions use setBackgroundDrawable.
     */
    private void followStatus() {
        followerHimView.setText(getString(R.string.unfollow));
        followerHimView.setAllCaps(false);
        followerHimView.setTextColor(getResources().getColor(android.R.color.black));
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            followerHimView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_nor));
        } else {
            followerHimView.setBackground(getResources().getDrawable(R.drawable.bg_btn_nor));
        }
    }

    /**
     * Style for a user who is not followed: the R.string.following label in white on the red
     * background.
     */
    private void unfollowStatus() {
        followerHimView.setText(getString(R.string.following));
        followerHimView.setAllCaps(false);
        followerHimView.setTextColor(getResources().getColor(android.R.color.white));
        followerHimView.setBackgroundColor(getResources().getColor(R.color.bg_red));
    }

    /**
     * toggle user & current user follow status
     */
    private void toggleFollowStatus() {
        // An empty label is left alone; otherwise the button switches to the opposite style of the
        // one its label shows.
        if (!"".equals(followerHimView.getText())) {
            if (followerHimView.getText().equals(getString(R.string.unfollow))) {
                unfollowStatus();
            } else {
                followStatus();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void showUserTweet() {
        //获取用户上传图片
        tweets = userInfo.getImages().getData();
        // i counts the slots filled so far; num is the 10 slots bound from sdv_tweet_1 to
        // sdv_tweet_10.
        int i = 0;
        int num = tweetViews.size();
        System.out.println(tweets);
        // With images, the title row is shown. With none, only the signed-in user's own profile
        // shows a post link; another user's empty profile shows neither.
        if (tweets.size() > 0) {
            tweetRLView.setVisibility(View.VISIBLE);
        } else if (tweets.size() == 0 && isEqualToNumber(uid, currentUserInfo.getId())) {
            tweetTextExtraView.setVisibility(View.VISIBLE);
            tweetExtraView.setText(getString(R.string.post_new_tweet));
            tweetExtraView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(UserSpaceActivityOld.this, PostTweetActivity.class);
                    startActivity(intent);
                }
            });
        }
        // Images fill the slots in list order and the loop breaks once all are used. For example,
        // 12 images fill slots 0 to 9 and the 11th ends the loop.
        for (ImageInfo album : tweets) {
            if (i < num) {
                try {
                    /**
                     * 多图上传显示  按一定比例对图片进行裁剪
                     */
                    Uri imageUri;
                    // Each thumbnail is requested at 300 by 300 through QiniuImageUtils.
                    imageUri = Uri.parse(QiniuImageUtils.getImageUrl(album.getLink(), 300, 300));
                    tweetViews.get(i).setImageURI(imageUri);
                    tweetViews.get(i).setVisibility(View.VISIBLE);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Bugsnag.notify(new RuntimeException("UserSpace: OutOfMemoryError"));
                }
                i++;
            } else break;
        }
        // The container is shown in every case, including when there are no images.
        userSpaceTweetContainerView.setVisibility(View.VISIBLE);
    }

    private void showUserTopic() {
        topicListAdapter.addAll(userInfo.getTopics().getData());
        topicListView.setAdapter(topicListAdapter);
        topicListView.setVisibility(View.VISIBLE);
    }

    private void showUserReply() {
        List<TopicInfo> topicInfoList = new ArrayList<TopicInfo>();
        // Each reply is mapped to its topic, so the reply list reuses the topic adapter, and
        // tapping a row opens that topic.
        for (ReplyInfo replyInfo : userInfo.getReplies().getData()) {
            topicInfoList.add(replyInfo.getTopic().getData());
        }

        replyListAdapter.addAll(topicInfoList);

        replyListView.setAdapter(replyListAdapter);
        replyListView.setVisibility(View.VISIBLE);
    }

    private void showUserHobby() {
        if(userInfo.getHobbies() != null &&
                userInfo.getHobbies().getData().size() > 0) {

            hobbyGridView.setVisibility(View.VISIBLE);
            hobbyExtraView.setVisibility(View.VISIBLE);

            List<HobbyInfo> hobbies = userInfo.getHobbies().getData();

            // Shared hobbies are highlighted only when viewing someone else's profile.
            boolean isChangeBackground = false;
            if (!isEqualToNumber(currentUserInfo.getId(), userInfo.getId()))
                isChangeBackground = true;
            GridViewAdapter adapter = new GridViewAdapter(this, hobbies, isChangeBackground);
            hobbyGridView.setAdapter(adapter);

            if (!isEqualToNumber(currentUserInfo.getId(), userInfo.getId())) {
                String hobby_id;
                int samehobbynum = 0;
                for (HobbyInfo hobbyInfo : hobbies) {
                    hobby_id = String.valueOf(hobbyInfo.getId());
                    if (HOBBY_IDS.contains(hobby_id)) samehobbynum++;
                }
                // same_hobby is formatted with the total and the shared count; for example 5
                // hobbies with 2 in HOBBY_IDS passes 5 and 2.
                hobbyExtraView.setText(String.format(getString(R.string.same_hobby), hobbies.size(), samehobbynum));
            }
        }
    }

    @Override
    public void onClickUserSpaceTopic(TopicInfo topicInfo) {
        // start topic detail activity
        TopicDetailActivity.launcher(this, topicInfo.getId(), topicInfo.getTitle());
    }

    @Override
    public void onReporPopupWindowItemClick(int position) {
        // Popup positions 0 to 3 map to these four reasons in order; any higher position is
        // ignored.
        String[] reportList = {getString(R.string.porn), getString(R.string.scam),
                getString(R.string.sensitive_information), getString(R.string.commercial_spam)};
        if (position < reportList.length) {
            // report user
            dialog.setMessage(getString(R.string.submitting));
            dialog.show();
            // The report targets the intent uid and sends the reason text itself.
            userModel.report(uid, reportList[position], new retrofit.Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // A message of exactly "Success" shows the success text and any other shows
                    // the failure text; either way the dialog closes after 800 ms through a
                    // Handler on the current thread.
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
                    // progress dialog
                    dialog.dismiss();
                    LOGD(TAG, "retrofit error: " + error.getMessage());
                }
            });
            LOGD(TAG, "report message: " + reportList[position]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Delegates are set while resumed and cleared in onPause, so adapter and popup callbacks
        // reach this activity only while it is in the foreground.
        topicListAdapter.setDelegate(this);
        replyListAdapter.setDelegate(this);
        popupWindow.setDelegate(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        topicListAdapter.setDelegate(null);
        replyListAdapter.setDelegate(null);
        popupWindow.setDelegate(null);
        // 停止播放音频
        if (media != null) {
            media.release();
            media = null;
            animationPlay = null;
            audioPlayState = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_space, menu);
        // The publish-photo item is always hidden, and the report item is hidden on the signed-in
        // user's own profile.
        menu.findItem(R.id.action_publish_photo).setVisible(false);
        if (isEqualToNumber(uid, currentUserInfo.getId())) {
            menu.findItem(R.id.action_report).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_publish_photo:
                PhotoPublishActivity.launcher(this);
                return true;
            case R.id.action_report:
                // The report popup is shown against the root layout view.
                popupWindow.popup(view);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks a cache name from the URL's last path segment. If that file is not yet in
     * VOICE_CACHE_DIRECTORY, it creates an empty .temp file and queues a download into it, and the
     * finished file is renamed to the final name. Returns the final path right away, whether or
     * not the download has finished.
     */
    private String saveOnlineVoice(String fileUrl) {
        final String filename;
        int index = fileUrl.lastIndexOf("/");
        if (index >= 0) {
            filename = fileUrl.substring(index + 1);
        } else {
            filename = fileUrl;

        }
        // Example: for a URL ending in "/a:b.amr", the name becomes "a__b.amr" and the temp name
        // "a__b.amr.temp"; a URL with no slash uses the whole string.
        String newFilename = filename.replace(":", "__");
        String tempFilename = newFilename + ".temp";

        if (!storage.isFileExist(Constant.VOICE_CACHE_DIRECTORY, newFilename)) {

            if (storage.createFile(Constant.VOICE_CACHE_DIRECTORY, tempFilename, "")) {
                // If creating the temp file fails, the destination stays the bare temp name
                // instead of a full path.
                tempFilename = storage.getFile(Constant.VOICE_CACHE_DIRECTORY, tempFilename).getPath();
            }
            LOGD(TAG, "temp filename : " + tempFilename);

            // download
            Uri downloadUri = Uri.parse(fileUrl);
            Uri destinationUri = Uri.parse(tempFilename);

            // A final copy of the temp name for the anonymous listener, which renames the file
            // only if the temp file exists.
            final String tempFileCopy = newFilename + ".temp";
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .setDestinationURI(destinationUri)
                    .setPriority(DownloadRequest.Priority.HIGH)
                    .setDownloadListener(new DownloadStatusListener() {
                        @Override
                        public void onDownloadComplete(int id) {
                            if (storage.isFileExist(Constant.VOICE_CACHE_DIRECTORY, tempFileCopy)) {
                                File oldFile = storage.getFile(Constant.VOICE_CACHE_DIRECTORY, tempFileCopy);
                                String newFileName = tempFileCopy.replace(".temp", "");
                                storage.rename(oldFile, newFileName);
                            }
                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                        }

                        @Override
                        public void onProgress(int id, long totalBytes, int progress) {
                        }
                    });

            downloadManager.add(downloadRequest);
        }
        return storage.getFile(Constant.VOICE_CACHE_DIRECTORY, newFilename).toString();
    }

    /**
     * Opens this activity for the given uid, stored under UID_KEY.
     */
    public static void launcher(Context context, int uid) {
        Intent intent = new Intent();

        intent.putExtra(UID_KEY, uid);
        intent.setClass(context, UserSpaceActivityOld.class);
        context.startActivity(intent);
    }

    /**
     * Adapter for the hobby grid; each cell shows a hobby name and, when asked, highlights hobbies
     * the signed-in user shares.
     */
    private static class GridViewAdapter extends OMAdapter<HobbyInfo> {
        private boolean isChangeBackground;

        public GridViewAdapter(Context context, List<HobbyInfo> data, boolean isChangeBackground) {
            super(context, data);
            this.isChangeBackground = isChangeBackground;
        }

        @Override
        public int getItemResource() {
            // Each cell uses the hobby_gridview layout, whose tv_hobby_content text view is filled
            // in getItemView.
            return R.layout.hobby_gridview;
        }

        @Override
        public View getItemView(int position, View convertView, ViewHolder holder) {

            HobbyInfo hobbyInfo = getItem(position);
            TextView nameView = (TextView) holder.getView(R.id.tv_hobby_content);
            String hobby_id = String.valueOf(hobbyInfo.getId());
            nameView.setText(hobbyInfo.getName());

            // A hobby is highlighted with white text on bg_hobby_press only when the flag is set
            // and its id string is in UserSpaceActivity.HOBBY_IDS; otherwise the cell keeps the
            // layout's style.
            if (isChangeBackground && UserSpaceActivity.HOBBY_IDS != null &&
                    UserSpaceActivity.HOBBY_IDS.size() > 0 &&
                    UserSpaceActivity.HOBBY_IDS.contains(hobby_id)) {
                nameView.setTextColor(context.getResources().getColor(
                        android.R.color.white));
                nameView.setBackgroundResource(R.drawable.bg_hobby_press);
            }
            return convertView;
        }
    }

}

/*
 * Shows a pull-to-refresh feed list and handles the clicks its items raise, while subclasses
 * supply the page requests and a flag. The first load comes from lazyLoad, which waits until the
 * view exists and the fragment is visible, then calls the subclass's onPullDownToRefresh. Praise,
 * comment, banner, join and channel clicks go to the models or open detail and chat screens. One
 * MediaPlayer, its animation and the tapped icon are shared across audio clicks, and they are
 * released when the fragment becomes invisible.
 */
package com.jalderio.jalderio.ui.feed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.FeedListAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.common.LazyFragment;
import com.jalderio.jalderio.entities.ChatGroupEntity;
import com.jalderio.jalderio.entities.ShowEntity;
import com.jalderio.jalderio.entities.info.BannerInfo;
import com.jalderio.jalderio.entities.info.ChannelInfo;
import com.jalderio.jalderio.entities.info.ChatGroupInfo;
import com.jalderio.jalderio.entities.info.FeedInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PullEventListener;
import com.jalderio.jalderio.model.ChatModel;
import com.jalderio.jalderio.model.FeedModel;
import com.jalderio.jalderio.model.ShowModel;
import com.jalderio.jalderio.model.TopicModel;
import com.jalderio.jalderio.model.TweetModel;
import com.jalderio.jalderio.ui.WebViewPageActivity;
import com.jalderio.jalderio.ui.show.ChannelDetailActivity;
import com.jalderio.jalderio.ui.show.ShowDetailActivity;
import com.jalderio.jalderio.ui.topic.TopicDetailActivity;
import com.jalderio.jalderio.ui.tweet.TweetDetailActivity;
import com.jalderio.jalderio.util.DialogPlusUtils;
import com.jalderio.jalderio.util.OMUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.logger.Logger;
import com.sromku.simple.storage.Storage;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A subclass supplies both refresh callbacks of OnRefreshListener2, plus getFlag and
 * getFragmentInstance.
 */
public abstract class FeedListFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2, FeedListAdapter.FeedListDelegate, DialogPlusUtils.DialogPlusUtilsDelegate {

  /**
   * ButterKnife.inject fills these in onCreateView, so they are null until the view is created.
   */
  @InjectView(R.id.lv_feed_list) PullToRefreshListView feedListView;
  @InjectView(R.id.loading) ProgressBar spinnerView;
  @InjectView(R.id.empty) TextView emptyView;

  /**
   * Page of the last request, starting at 1. A successful pull-down resets it to 1, pull-up
   * increments it before requesting, and noMoreData or a failure steps it back.
   */
  int pageIndex = 1;

  /**
   * Built with getFlag(), the same suffix the subclass adds to UPDATED_AT when it saves the
   * refresh time.
   */
  PullEventListener pullEventListener;
  /**
   * lazyLoad uses its item count to decide whether a first load is still needed.
   */
  FeedListAdapter adapter;

  FeedModel feedModel;
  TweetModel tweetModel;
  TopicModel topicModel;
  ChatModel chatModel;
  /**
   * Created with new rather than started, and used only to call sendPraiseText.
   */
  ChatActivity chatActivity;
  ShowModel showModel;

  Storage storage;
  /**
   * Maps a feed id to the id of the user who praised it; onClickPraise reads this to skip a repeat
   * praise.
   */
  SharedPreferences sharedPreferences;

  /**
   * Shown while a chat-room join request runs.
   */
  ProgressDialog dialog;
  UserInfo currentUser;

  // 语音播放相关
  protected static boolean audioPlayState = false;
  /**
   * Position of the item whose clip was last tapped. It tells a tap on a new item from a second
   * tap on the same one.
   */
  protected int audioPlayPosition = 0;
  /**
   * Player for the current clip, or null. Completion, onInvisible and a second tap each release
   * it; audioPlayState above is static, so all instances share it.
   */
  protected MediaPlayer media;
  protected AnimationDrawable animationPlay;
  /**
   * Icon of the last tapped clip, which is returned to the idle image when playback stops.
   */
  protected ImageView replyAudio = null;

  // 是否准备好
  protected boolean isPrepared;

  public FeedListFragment() {
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The models are built on attach so they already exist when onCreateView starts the first
    // load.
    feedModel = new FeedModel(activity);
    tweetModel = new TweetModel(activity);
    topicModel = new TopicModel(activity);
    chatModel = new ChatModel(activity);
    showModel = new ShowModel(activity);
  }

  /**
   * Subclasses call this when a pull-up page comes back empty. Page 3 empty moves pageIndex from 3
   * to 2, so the next pull-up asks for page 3 again.
   */
  protected void noMoreData() {
    pageIndex--;
    Context context = getActivity();
    // No toast once the user has left the screen.
    if (context != null)
      Toast.makeText(context, context.getString(R.string.there_is_no_new_data_emoticon), Toast.LENGTH_SHORT).show();
  }

  @Override
  protected void onInvisible() {
    super.onInvisible();

    // Exceptions are caught so that tearing down a player in an odd state cannot break the
    // visibility change.
    try {
      if (media != null) {
        if (media.isPlaying()) {
          media.stop();
          // The animation only runs while the clip plays, so it is stopped only in that case.
          animationPlay.stop();
        }
        media.release();
        media = null;
        animationPlay = null;
        audioPlayState = false;
        if (replyAudio != null)
          replyAudio.setImageResource(R.drawable.voice_intro_playing);
        replyAudio = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.feed_list, container, false);
    ButterKnife.inject(this, view);
    pullEventListener = new PullEventListener(getActivity(), getFlag());
    // This fragment is the adapter's delegate for item clicks, and onResume and onPause set and
    // clear it again.
    adapter = new FeedListAdapter(getActivity(), this, null);
    // The subclass supplies the instance that receives the pull-down and pull-up callbacks.
    feedListView.setOnRefreshListener(this.<FeedListFragment>getFragmentInstance());
    // Pulling stays disabled until the first load ends; the subclass then switches to BOTH, or to
    // pulling down alone after a failure. This stops a pull-up for page 2 before page 1 exists.
    feedListView.setMode(PullToRefreshBase.Mode.DISABLED);
    feedListView.setOnPullEventListener(pullEventListener);
    // Image loading pauses while the list is dragged but goes on during flings.
    feedListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
    storage = OMApplication.getInstance().getStorageInstance();
    currentUser = OMApplication.getInstance().getUserInfo();
    sharedPreferences = getActivity().getSharedPreferences(OMApplication.getPraiseStortFile(), Context.MODE_PRIVATE);
    chatActivity = new ChatActivity();
    dialog = new ProgressDialog(getActivity());
    // lazyLoad returns early until this is set. Calling it here covers a fragment that is already
    // visible when its view is created.
    isPrepared = true;

    lazyLoad();

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    adapter.setDelegate(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    // While paused, the adapter has no delegate, so item clicks reach no handler.
    adapter.setDelegate(null);
  }

  @Override
  protected void lazyLoad() {
    // isVisible comes from LazyFragment; a load needs both the view and visibility.
    if (!isPrepared || !isVisible) {
      return;
    }
    // Only an empty list triggers the load, so coming back to a filled tab does not reload it. The
    // spinner shows until the subclass's callback swaps it for the list.
    if (adapter.getCount() <= 0) {
      feedListView.setVisibility(View.GONE);
      spinnerView.setVisibility(View.VISIBLE);
      onPullDownToRefresh(feedListView);
    }
  }

  @Override
  public void onClickAudioPlayer(String audioURL, int position, ImageView replyAudio) {

    // The icon is stored before the empty-URL check, so it is kept even when nothing plays.
    this.replyAudio = replyAudio;
    final ImageView playAudioImage = this.replyAudio;

    if (TextUtils.isEmpty(audioURL))
      return;

    // The cache name is the part after the last slash, with colons replaced: "x/y/a:b.amr" becomes
    // "a__b.amr".
    int index = audioURL.lastIndexOf("/");
    String filename;
    if (index >= 0) {
      filename = audioURL.substring(index + 1);
    } else {
      filename = audioURL;
    }
    filename = filename.replace(":", "__");

    // The clip must already be in VOICE_CACHE_DIRECTORY; otherwise the user is asked to tap again
    // later.
    if (!storage.isFileExist(Constant.VOICE_CACHE_DIRECTORY, filename)) {
      Toast.makeText(getActivity(), "语音文件下载中，请稍后点击……", Toast.LENGTH_SHORT).show();
      return;
    }

    File file = storage.getFile(Constant.VOICE_CACHE_DIRECTORY, filename);

    // Switching to another item stops and releases the current clip and clears the play state, so
    // the branch below starts a new player.
    if (audioPlayPosition != position && media != null && media.isPlaying()) {
      media.stop();
      media.release();
      audioPlayState = false;
      if (animationPlay != null) {
        animationPlay.stop();
        animationPlay = null;
      }
    }

    // The position is recorded after the switch check so the next tap compares against this item.
    audioPlayPosition = position;

    // 没有播放
    if (!audioPlayState) {
      // With nothing playing, a new player is built; audioPlayState only turns true once
      // onPrepared starts playback.
      try {
        media = new MediaPlayer();
        media.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // From Lollipop on, the player reads the URL itself and prepares asynchronously; older
        // versions prepare the cached file on this thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          Uri uri = Uri.parse(audioURL);
          media.setDataSource(getActivity().getApplication(), uri);
          media.prepareAsync();
        } else {
          //Load audio file
          media.setDataSource(file.getAbsolutePath());
          media.prepare();
        }

        // 播放准备完毕
        media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer mp) {
            // media may have been released and cleared by onInvisible or another tap before
            // preparation ended.
            if (media != null) {
              media.start();
              playAudioImage.setImageResource(R.anim.voice_from_icon);
              // The icon's drawable becomes an AnimationDrawable only after the animation resource
              // is set above.
              animationPlay = (AnimationDrawable) playAudioImage.getDrawable();
              animationPlay.start();
              audioPlayState = true;
            }
          }
        });
        // 播放完成
        media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
            // A finished clip releases the player and resets the icon, so the next tap starts from
            // scratch.
            media.release();
            media = null;
            audioPlayState = false;
            animationPlay.stop();
            animationPlay = null;
            playAudioImage.setImageResource(R.drawable.voice_intro_playing);
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      try {

        // Reached on a second tap on the same item while it plays, which stops and releases it as
        // a toggle.
        if (media.isPlaying()) {
          media.stop();
          animationPlay.stop();
          replyAudio.setImageResource(R.drawable.voice_intro_playing);
        }
        media.release();
        media = null;
        animationPlay = null;
        audioPlayState = false;
        replyAudio.setImageResource(R.drawable.voice_intro_playing);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onClickPraise(final FeedInfo data, ImageView praiseIcon, TextView praiseText) {
    final String feedId = data.getId();
    final String type = data.getType();

    // A feed already stored with the current user's id counts as praised, so nothing happens.
    if (OMUtils.isEqualToNumber(sharedPreferences.getInt(feedId, 0), currentUser.getId()))
      return;

    // 点赞
    praiseIcon.setImageResource(R.drawable.liked);
    // The icon and text change at once, before any request answers.
    praiseText.setText(R.string.feed_liked);
    praiseText.setTextColor(getResources().getColor(R.color.liked));

    // The switch covers Tweet and Topic; any other type, such as VoiceIntro or Avatar, runs the
    // default branch.
    switch (type) {
      default:
        // No message is sent when praising your own item. The text is "Hi" unless the type names
        // an intro or avatar.
        if (!OMUtils.isEqualToNumber(data.getUser().getData().getId(), currentUser.getId())) {
          String text = "Hi";
          if (type.equals("VoiceIntro")) text = getString(R.string.like_intro, data.getUser().getData().getUsername());
          else if (type.equals("Avatar")) text = getString(R.string.like_avatar, data.getUser().getData().getUsername());
          chatActivity.sendPraiseText(data.getUser().getData(), text); // 发送喜欢文消息
        }
        break;
      case "Tweet":
        tweetModel.upvote(data.getTweet().getId(), "true", new Callback<JsonObject>() {
          @Override public void success(JsonObject jsonObject, Response response) {
            String message = jsonObject.get("message").getAsString();
            if (message.equals("Tweet Upvote Added!")) {
              // A credits toast appears only when the server confirms the upvote and granted more
              // than zero credits.
              final int creditsCount = jsonObject.get("meta").getAsJsonObject().get("credits_count").getAsInt();
              if (creditsCount > 0) {
                // The toast is posted to the UI thread through runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                  public void run() {
                    Toast.makeText(getActivity(), getString(R.string.get_credits_count, creditsCount), Toast.LENGTH_SHORT).show();
                  }
                });
              }
            }
          }

          @Override public void failure(RetrofitError error) {
            Toast.makeText(getActivity(), R.string.praise_fail, Toast.LENGTH_SHORT).show();
          }
        });
        break;
      case "Topic":
        // A Topic upvote success needs no action; a failure is only logged.
        topicModel.upvote(data.getTopic().getId(), "true", new Callback<JsonObject>() {
          @Override public void success(JsonObject jsonObject, Response response) {
          }

          @Override public void failure(RetrofitError error) {
            Logger.e("Praise Topic" + error.getMessage());

          }
        });
        break;
    }

    // The praise is recorded whatever the request returns, and commit writes it before returning.
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt(feedId, currentUser.getId());
    editor.commit();
  }

  @Override
  public void onClickComment(FeedInfo data) {
    // Tweet and Topic open their detail screens; other types open a private chat with the author
    // unless the author is the current user.
    switch (data.getType()) {
      default:
        if (!OMUtils.isEqualToNumber(data.getUser().getData().getId(), currentUser.getId())) {
          Intent intent = new Intent(getActivity(), ChatActivity.class);
          intent.putExtra("userId", String.valueOf(data.getUser().getData().getId()));
          intent.putExtra("nickname", String.valueOf(data.getUser().getData().getUsername()));
          intent.putExtra("avatar", String.valueOf(data.getUser().getData().getAvatar()));
          startActivity(intent);
        }
        break;
      case "Tweet":
        // The detail screen gets the tweet id and 0.
        TweetDetailActivity.launcher(getActivity(), data.getTweet().getId(), 0);
        break;
      case "Topic":
        TopicDetailActivity.launcher(getActivity(), data.getTopic().getId(), data.getTopic().getTitle());
        break;
    }
  }

  @Override
  public void onClickBanner(String bannerType, String payLoad, FeedInfo data) {
    // payLoad is the page URL for "web", the room id for "chat_room", and a numeric id for "show"
    // and "channel". Integer.parseInt throws on a non-numeric id. "web" reads the cover and title
    // of the banner with this payload. Unknown banner types do nothing.
    switch (bannerType) {
      case "web":
        // The first banner is the fallback, and with several matching payloads the last one wins;
        // an empty banner list makes get(0) throw.
        BannerInfo banner = data.getBanners().get(0);
        for (BannerInfo each : data.getBanners()) if (payLoad.equals(each.getPayload())) banner = each;
        WebViewPageActivity.launcher(getActivity(), banner.getCover(), payLoad, banner.getTitle(), true);
        break;
      case "chat_room": //放入聊天详情页
        chatModel.getChatRoom(payLoad, new Callback<ChatGroupEntity.ChatGroupObj>() {
          @Override
          public void success(ChatGroupEntity.ChatGroupObj chatGroupObj, Response response) {
            //若用户已加入对话框直接进入
            if (chatGroupObj.getData().isJoin) {
              goChat(chatGroupObj.getData());
            } else {
              View contenView = getActivity().getLayoutInflater().inflate(R.layout.join_chat_room, null);
              DialogPlusUtils.popJoinChatRoom(getActivity(), FeedListFragment.this, DialogPlus.Gravity.CENTER, chatGroupObj.getData(), contenView);
            }
          }

          @Override
          public void failure(RetrofitError error) {
          }
        });
        break;
      case "show":
        showModel.getShowById(Integer.parseInt(payLoad), new Callback<ShowEntity.ShowObject>() {
          @Override
          public void success(ShowEntity.ShowObject data, Response response) {
            ShowDetailActivity.launcher(getActivity(), data.getData().getId(), data.getData().getTitle());
          }

          @Override
          public void failure(RetrofitError error) {
            Logger.e(error.getMessage());
          }
        });
        break;
      case "channel":
        showModel.getChannelById(Integer.parseInt(payLoad), "", new Callback<ShowEntity.ChannelObject>() {
          @Override
          public void success(ShowEntity.ChannelObject data, Response response) {
            // Event channels open sorted by ranking, the others by newest.
            String orderBy = data.getData().isEvent() ? "ranking" : "newest";
            ChannelDetailActivity.launcher(getActivity(), data.getData().getId(), orderBy);
          }

          @Override
          public void failure(RetrofitError error) {
          }
        });
        break;
    }
  }

  //群组存在时进入群聊，否则提示未找到
  public void goChat(final ChatGroupInfo chatGroupInfo) {
    // Only groups that EMGroupManager returns open a chat; otherwise a not-found toast shows.
    EMGroup group = EMGroupManager.getInstance().getGroup(chatGroupInfo.getId());
    if (group != null) {
      startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("chatType", ChatActivity.CHATTYPE_GROUP).putExtra("groupId", chatGroupInfo.getId()));
    } else {
      Toast.makeText(getActivity(), R.string.chat_group_is_not_found, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onClickJoinChatRoomButton(final ChatGroupInfo chatGroupInfo) {
    // The progress dialog stays up until the delayed runnable below dismisses it.
    dialog.setMessage(getString(R.string.requesting));
    dialog.show();
    chatModel.joinChatRooms(chatGroupInfo.getId(), new Callback<JsonObject>() {
      @Override
      public void success(final JsonObject jsonObject, Response response) {
        // The server's result flag decides between entering the chat and showing an error.
        final boolean isSuccess = jsonObject.get("result").getAsBoolean();
        EMGroupManager.getInstance().getGroup(chatGroupInfo.getId());
        // The chat opens 2000 ms after the join answer arrives, and goChat then looks the group
        // up.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            dialog.dismiss();
            // The user may have left the page meanwhile.
            if (getActivity() == null)
              return;
            if (isSuccess) {
              goChat(chatGroupInfo);
            } else {
              // Only the exact message "Chatroom is full" gets its own toast; any other refusal
              // gets the generic error.
              if (jsonObject.get("message").getAsString().equals("Chatroom is full"))
                Toast.makeText(getActivity(), getString(R.string.chat_room_full), Toast.LENGTH_SHORT).show();
              else
                Toast.makeText(getActivity(), getString(R.string.join_chat_room_error), Toast.LENGTH_SHORT).show();
            }
          }
        }, 2000);
      }

      @Override
      public void failure(RetrofitError error) {
        Logger.d(error.getMessage());
        Toast.makeText(getActivity(), getString(R.string.join_chat_room_error), Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override
  public void onClickChannelSubscribe(ChannelInfo data) {
    // A channel click always opens the channel sorted by newest.
    ChannelDetailActivity.launcher(getActivity(), data.getId(), "newest");
  }

  /**
   * Suffix for this list's refresh-time key and the value given to PullEventListener.
   */
  protected abstract String getFlag();

  /**
   * Returns the fragment registered as the list's refresh listener.
   */
  protected abstract <T extends FeedListFragment> T getFragmentInstance();


}

/*
 * Binds the views of UserSpaceActivity's layout to its fields and wires its click handlers. inject
 * looks up every view by id in the source, casts it to the field's type and stores it on the
 * target. Five ids get a DebouncingOnClickListener that forwards to target.onClick, which tells
 * the buttons apart by view id. The four tweet thumbnails are gathered into one ordered list.
 * reset nulls every field that inject set, so it belongs after inject, once the views should no
 * longer be held.
 */
package com.jalderio.jalderio.ui.user;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalderio.jalderio.R;
import com.rockerhieu.emojicon.EmojiconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserSpaceActivity$$ViewInjector {
  /**
   * findRequiredView fails with the quoted description when the id is absent from source, so a
   * layout missing any of these ids stops injection at that view. Each cast must match the view
   * class declared in the layout, or a ClassCastException follows. The single local view is reused
   * for every lookup, which is safe because each value is stored or given a listener before the
   * next lookup.
   */
  public static void inject(ButterKnife.Finder finder, final UserSpaceActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.civ_avatar, "field 'avatarView'");
    target.avatarView = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.iv_master_icon, "field 'masterIconView'");
    target.masterIconView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rlyt_avatar_container, "field 'avatarContainerView'");
    target.avatarContainerView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rlyt_avatar_container_blur, "field 'avatarContainerBlurView'");
    target.avatarContainerBlurView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_username, "field 'userNameView'");
    target.userNameView = (EmojiconTextView) view;
    view = finder.findRequiredView(source, R.id.iv_gender, "field 'genderView'");
    target.genderView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_age, "field 'ageView'");
    target.ageView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_constellation, "field 'constellationView'");
    target.constellationView = (TextView) view;
    view = finder.findRequiredView(source, R.id.llyt_social_container, "field 'socialView'");
    target.socialView = (LinearLayout) view;
    // This id is both stored in a field and given a click listener, which the description string
    // records so a failure names both uses.
    view = finder.findRequiredView(source, R.id.btn_follower_him, "field 'followerHimView' and method 'onClick'");
    target.followerHimView = (Button) view;
    // DebouncingOnClickListener collapses rapid repeated taps into one doClick call. This matters
    // for the follow button, whose handler starts a network request and changes the button text.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          // Every click binding forwards to the same onClick, which branches on v.getId().
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_following, "field 'followingView'");
    target.followingView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_followers, "field 'followersView'");
    target.followersView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_vote, "field 'voteView'");
    target.voteView = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_tweet_title, "field 'tweetRLView'");
    target.tweetRLView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_tweet_title, "field 'tweetTitleView'");
    target.tweetTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_tweet_extra, "field 'tweetExtraView'");
    target.tweetExtraView = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_tweet_text_extra, "field 'tweetTextExtraView'");
    target.tweetTextExtraView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.llyt_user_space_tweet_container, "field 'userSpaceTweetContainerView'");
    target.userSpaceTweetContainerView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_user_id, "field 'userIdView'");
    target.userIdView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_signature, "field 'signatureView'");
    target.signatureView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_reg_at, "field 'regAtView'");
    target.regAtView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_user_location, "field 'locationView'");
    target.locationView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_hobby_title, "field 'hobbyTitleView'");
    target.hobbyTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_hobby_extra, "field 'hobbyExtraView'");
    target.hobbyExtraView = (TextView) view;
    view = finder.findRequiredView(source, R.id.gv_user_hobby, "field 'hobbyGridView'");
    target.hobbyGridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.rlyt_channels, "field 'channelsView'");
    target.channelsView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.lv_channel_list, "field 'channelListView'");
    target.channelListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.iv_play_voice, "field 'playVoiceView'");
    target.playVoiceView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.llyt_profile_info, "field 'profileInfoView'");
    target.profileInfoView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.llyt_no_data, "field 'noDataView'");
    target.noDataView = (LinearLayout) view;
    // These four ids are needed only for clicks, so no field keeps them. The listener alone holds
    // the reference.
    view = finder.findRequiredView(source, R.id.llyt_following, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_followers, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_say_hello, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.rlyt_tweet_title, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClick(view);
        }
      });
    // The list order, sdv_tweet_1 to sdv_tweet_4, is the order in which showUserTweet fills
    // thumbnails by index. It holds exactly four views, which caps how many tweets are shown.
    target.tweetViews = ButterKnife.Finder.listOf(
        (SimpleDraweeView) finder.findRequiredView(source, R.id.sdv_tweet_1, "tweetViews"),
        (SimpleDraweeView) finder.findRequiredView(source, R.id.sdv_tweet_2, "tweetViews"),
        (SimpleDraweeView) finder.findRequiredView(source, R.id.sdv_tweet_3, "tweetViews"),
        (SimpleDraweeView) finder.findRequiredView(source, R.id.sdv_tweet_4, "tweetViews")
    );
  }

  /**
   * Clears the same fields inject assigned, including the thumbnail list. Listeners already set on
   * the views are left in place.
   */
  public static void reset(UserSpaceActivity target) {
    target.titleView = null;
    target.avatarView = null;
    target.masterIconView = null;
    target.avatarContainerView = null;
    target.avatarContainerBlurView = null;
    target.userNameView = null;
    target.genderView = null;
    target.ageView = null;
    target.constellationView = null;
    target.socialView = null;
    target.followerHimView = null;
    target.followingView = null;
    target.followersView = null;
    target.voteView = null;
    target.tweetRLView = null;
    target.tweetTitleView = null;
    target.tweetExtraView = null;
    target.tweetTextExtraView = null;
    target.userSpaceTweetContainerView = null;
    target.userIdView = null;
    target.signatureView = null;
    target.regAtView = null;
    target.locationView = null;
    target.hobbyTitleView = null;
    target.hobbyExtraView = null;
    target.hobbyGridView = null;
    target.channelsView = null;
    target.channelListView = null;
    target.playVoiceView = null;
    target.profileInfoView = null;
    target.noDataView = null;
    target.tweetViews = null;
  }
}

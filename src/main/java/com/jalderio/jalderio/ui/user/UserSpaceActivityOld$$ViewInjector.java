/*
 * Binds the views of UserSpaceActivityOld's layout to its fields and to its click handler, and
 * clears those fields again. inject looks up each id in source through the Butter Knife Finder,
 * casts the view to the field's type and assigns it on target. Seven ids also get a debouncing
 * click listener that forwards to target.onClick, where the activity tells sources apart by view
 * id. reset sets every bound field back to null. The activity reads these fields without null
 * checks, so it relies on inject having run first.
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

/**
 * Holds no state of its own; both static methods act only on the target activity passed in.
 */
public class UserSpaceActivityOld$$ViewInjector {
  /**
   * source is the object whose view hierarchy is searched; the activity passes itself through
   * ButterKnife.inject(this). Lookups run in the order below, so the first id that fails stops the
   * method with an exception and leaves every later field unset.
   */
  public static void inject(ButterKnife.Finder finder, final UserSpaceActivityOld target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the quoted text
    // names the field or method in that failure message. The cast that follows throws
    // ClassCastException if the layout uses a different widget type for this id.
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_tweet_title, "field 'tweetTitleView'");
    target.tweetTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_tweet_title, "field 'tweetRLView'");
    target.tweetRLView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_hobby_title, "field 'hobbyTitleView'");
    target.hobbyTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_topic_title, "field 'topicTitleView'");
    target.topicTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_reply_title, "field 'replyTitleView'");
    target.replyTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.llyt_social_container, "field 'socialView'");
    target.socialView = (LinearLayout) view;
    // This id is both stored in a field and wired to onClick, so the activity can read and change
    // the follow button's label and still receive its taps in the same handler.
    view = finder.findRequiredView(source, R.id.btn_follower_him, "field 'followerHimView' and method 'onClick'");
    target.followerHimView = (Button) view;
    // DebouncingOnClickListener drops further clicks that arrive before it re-enables itself, so a
    // quick double tap sends one request or opens one screen, not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Every listener below calls this same target method; the activity decides what to do by
          // switching on v.getId().
          target.onClick(p0);
        }
      }
    );
    // The avatar is a Fresco SimpleDraweeView, which the activity loads by passing a Uri to
    // setImageURI.
    view = finder.findRequiredView(source, R.id.sdv_avatar, "field 'avatarView'");
    target.avatarView = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.iv_master_icon, "field 'masterIconView'");
    target.masterIconView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_username, "field 'usernameView'");
    target.usernameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_gender, "field 'genderView'");
    target.genderView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_age, "field 'ageView'");
    target.ageView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_constellation, "field 'constellationView'");
    target.constellationView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_region, "field 'regionView'");
    target.regionView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_signature, "field 'signatureView'");
    target.signatureView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_following, "field 'followingView'");
    target.followingView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_followers, "field 'followersView'");
    target.followersView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_vote, "field 'voteView'");
    target.voteView = (TextView) view;
    view = finder.findRequiredView(source, R.id.lv_user_topic, "field 'topicListView'");
    target.topicListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.lv_user_reply, "field 'replyListView'");
    target.replyListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.gv_user_hobby, "field 'hobbyGridView'");
    target.hobbyGridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.rlyt_avatar_container, "field 'avatarContainerView'");
    target.avatarContainerView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.avatar_background, "field 'avatarBackgroundView'");
    target.avatarBackgroundView = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.rlyt_avatar_container_blur, "field 'avatarContainerBlurView'");
    target.avatarContainerBlurView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.llyt_user_space_tweet_container, "field 'userSpaceTweetContainerView'");
    target.userSpaceTweetContainerView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_play_voice, "field 'playVoiceView'");
    target.playVoiceView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_hobby_extra, "field 'hobbyExtraView'");
    target.hobbyExtraView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_tweet_extra, "field 'tweetExtraView'");
    target.tweetExtraView = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_tweet_text_extra, "field 'tweetTextExtraView'");
    target.tweetTextExtraView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.self_user_space_line, "field 'selfUserSpaceLineView'");
    target.selfUserSpaceLineView = (ImageView) view;
    // From here on the ids are wired only to onClick and kept in no field: the following and
    // followers rows, the say-hello button and the three section title rows.
    view = finder.findRequiredView(source, R.id.llyt_following, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.llyt_followers, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.btn_say_hello, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.rlyt_topic_title, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.rlyt_reply_title, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.rlyt_tweet_title, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      }
    );
    // The ten tweet image views go into one list in id order, so index 0 is sdv_tweet_1 and index
    // 9 is sdv_tweet_10. The activity fills images by that index, and the list size of 10 caps how
    // many images it shows.
    target.tweetViews = ButterKnife.Finder.listOf(
    (SimpleDraweeView) finder.findRequiredView(source, R.id.sdv_tweet_1, "tweetViews"),
      (SimpleDraweeView) finder.findRequiredView(source, R.id.sdv_tweet_2, "tweetViews"),
      (SimpleDraweeView) finder.findRequiredView(source, R.id.sdv_tweet_3, "tweetViews"),
      (SimpleDraweeView) finder.findRequiredView(source, R.id.sdv_tweet_4, "tweetViews"),
      (SimpleDraweeView) finder.findRequiredView(source, R.id.sdv_tweet_5, "tweetViews"),
      (SimpleDraweeView) finder.findRequiredView(source, R.id.sdv_tweet_6, "tweetViews"),
      (SimpleDraweeView) finder.findRequiredView(source, R.id.sdv_tweet_7, "tweetViews"),
      (SimpleDraweeView) finder.findRequiredView(source, R.id.sdv_tweet_8, "tweetViews"),
      (SimpleDraweeView) finder.findRequiredView(source, R.id.sdv_tweet_9, "tweetViews"),
      (SimpleDraweeView) finder.findRequiredView(source, R.id.sdv_tweet_10, "tweetViews")    );
  }

  /**
   * Clears each field bound in inject, including the image list. Click listeners attached in
   * inject are not removed here and stay on their views.
   */
  public static void reset(UserSpaceActivityOld target) {
    target.titleView = null;
    target.tweetTitleView = null;
    target.tweetRLView = null;
    target.hobbyTitleView = null;
    target.topicTitleView = null;
    target.replyTitleView = null;
    target.socialView = null;
    target.followerHimView = null;
    target.avatarView = null;
    target.masterIconView = null;
    target.usernameView = null;
    target.genderView = null;
    target.ageView = null;
    target.constellationView = null;
    target.regionView = null;
    target.signatureView = null;
    target.followingView = null;
    target.followersView = null;
    target.voteView = null;
    target.topicListView = null;
    target.replyListView = null;
    target.hobbyGridView = null;
    target.avatarContainerView = null;
    target.avatarBackgroundView = null;
    target.avatarContainerBlurView = null;
    target.userSpaceTweetContainerView = null;
    target.playVoiceView = null;
    target.hobbyExtraView = null;
    target.tweetExtraView = null;
    target.tweetTextExtraView = null;
    target.selfUserSpaceLineView = null;
    target.tweetViews = null;
  }
}

/*
 * Binds the views of PostTweetActivity's layout to its fields and sends clicks on four of them to
 * its onClick. inject looks up each view by id through the given finder, casts it to the field's
 * type, stores it, and attaches the click wrappers. reset sets the same twelve fields back to
 * null. inject must run after the activity's layout is set, because every lookup is required.
 */
package com.jalderio.jalderio.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.devsmart.android.ui.HorizontalListView;
import com.jalderio.jalderio.R;
import com.rockerhieu.emojicon.EmojiconEditText;

public class PostTweetActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostTweetActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source. A
    // layout missing one of these views therefore stops injection instead of leaving a null field
    // behind.
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.hlv_publish_image, "field 'publishImageView'");
    target.publishImageView = (HorizontalListView) view;
    view = finder.findRequiredView(source, R.id.et_tweet_content, "field 'tweetDescriptionView'");
    target.tweetDescriptionView = (EmojiconEditText) view;
    view = finder.findRequiredView(source, R.id.rlyt_publish_image, "field 'imageLayoutView' and method 'onClick'");
    target.imageLayoutView = (RelativeLayout) view;
    // The DebouncingOnClickListener wrapper filters out rapid repeat clicks and passes the rest to
    // the activity's single onClick. That method chooses the action by the clicked view's id, so
    // all four views share one handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rlyt_publish_voice, "field 'voiceLayoutView' and method 'onClick'");
    target.voiceLayoutView = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_publish_image_text, "field 'imageTextView'");
    target.imageTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_image_right_arrow, "field 'imageRightArrow'");
    target.imageRightArrow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_publish_voice_text, "field 'voiceTextView'");
    target.voiceTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.llyt_publish_voice, "field 'publishVoiceView' and method 'onClick'");
    target.publishVoiceView = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_voice_length, "field 'voiceLengthView'");
    target.voiceLengthView = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_reply_audio, "field 'playAudioImageView'");
    target.playAudioImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_refresh_voice, "field 'refreshVoiceImageView' and method 'onClick'");
    target.refreshVoiceImageView = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears exactly the twelve fields that inject assigns. The click listeners stay attached to the
   * views themselves.
   */
  public static void reset(PostTweetActivity target) {
    target.titleView = null;
    target.publishImageView = null;
    target.tweetDescriptionView = null;
    target.imageLayoutView = null;
    target.voiceLayoutView = null;
    target.imageTextView = null;
    target.imageRightArrow = null;
    target.voiceTextView = null;
    target.publishVoiceView = null;
    target.voiceLengthView = null;
    target.playAudioImageView = null;
    target.refreshVoiceImageView = null;
  }
}

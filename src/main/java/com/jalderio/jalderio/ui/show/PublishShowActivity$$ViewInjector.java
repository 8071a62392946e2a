/*
 * Binds the activity's view fields by looking up each id in the source through the finder and
 * casting the result to the field's type, and sends clicks on four of those views to the
 * activity's single onClick, which tells them apart by view id. The activity calls inject right
 * after setContentView, so every id must already be in the inflated layout. reset sets the same
 * thirteen fields back to null.
 */
package com.jalderio.jalderio.ui.show;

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

public class PublishShowActivity$$ViewInjector {
  /**
   * findRequiredView fails rather than returning null when an id is absent, and the quoted text
   * names the field and method in that failure message. Each cast must match the widget type in
   * the layout, or a ClassCastException is thrown here.
   */
  public static void inject(final ButterKnife.Finder finder, final PublishShowActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.etv_title, "field 'showTitle'");
    target.showTitle = (EmojiconEditText) view;
    view = finder.findRequiredView(source, R.id.hlv_publish_image, "field 'publishImageView'");
    target.publishImageView = (HorizontalListView) view;
    view = finder.findRequiredView(source, R.id.et_tweet_content, "field 'tweetDescriptionView'");
    target.tweetDescriptionView = (EmojiconEditText) view;
    view = finder.findRequiredView(source, R.id.rlyt_publish_image, "field 'imageLayoutView' and method 'onClick'");
    target.imageLayoutView = (RelativeLayout) view;
    // The debouncing wrapper drops clicks that arrive in quick succession and forwards the rest to
    // onClick, so a double tap does not open the voice or photo screen twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Tapping the voice row opens the recorder, and the activity's switch tells it apart from the
    // photo row only by its id.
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
    // The recorded clip row gets its own listener because tapping it toggles playback and does not
    // open the recorder.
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
    // The refresh icon reopens the recorder with the current clip, still through the same onClick.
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
   * Clears exactly the fields inject assigned. The click listeners stay attached to the views
   * themselves.
   */
  public static void reset(PublishShowActivity target) {
    target.titleView = null;
    target.showTitle = null;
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

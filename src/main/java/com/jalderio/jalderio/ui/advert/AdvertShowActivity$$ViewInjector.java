/*
 * Binds AdvertShowActivity's views from the given finder and source. The container and countdown
 * text are looked up as required views and stored in the activity's fields. Clicks on the
 * container and on the skip button both go to the activity's onClick. reset clears the two stored
 * fields so the activity stops holding those views after unbinding.
 */
package com.jalderio.jalderio.ui.advert;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalderio.jalderio.R;

public class AdvertShowActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AdvertShowActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rylt_container, "field 'containerView' and method 'onClick'");
    target.containerView = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.countdownView = (TextView) finder.findRequiredView(source, R.id.tv_countdown, "field 'countdownView'");
    // The skip button is not kept in a field; only its click handler is attached.
    view = finder.findRequiredView(source, R.id.tv_skip, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(AdvertShowActivity target) {
    target.containerView = null;
    target.countdownView = null;
  }
}

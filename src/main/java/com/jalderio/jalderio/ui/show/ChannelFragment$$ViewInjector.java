/*
 * Binds three views from an inflated layout onto a ChannelFragment's fields and clears them again.
 * inject looks up each required view by id through the Finder and casts it to the field's type.
 * reset nulls the same three fields so the fragment no longer holds views from a destroyed layout.
 */
package com.jalderio.jalderio.ui.show;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;

public class ChannelFragment$$ViewInjector {
  /**
   * The description string given to findRequiredView names the field, so a missing id can be
   * reported against the field it was meant for.
   */
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.show.ChannelFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_channel_list, "field 'channelListView'");
    target.channelListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'spinnerView'");
    target.spinnerView = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  public static void reset(com.jalderio.jalderio.ui.show.ChannelFragment target) {
    target.channelListView = null;
    target.spinnerView = null;
    target.emptyView = null;
  }
}

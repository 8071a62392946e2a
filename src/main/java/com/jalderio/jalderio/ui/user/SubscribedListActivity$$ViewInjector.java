/*
 * Binds the four views SubscribedListActivity needs to its fields by id, and clears them again.
 */
package com.jalderio.jalderio.ui.user;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;

public class SubscribedListActivity$$ViewInjector {
  /**
   * Each lookup is required, so a layout without one of these ids makes ButterKnife throw, naming
   * the field from the description string; each found view is cast to its field's type.
   */
  public static void inject(ButterKnife.Finder finder, final SubscribedListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.lv_channel_list, "field 'channelListView'");
    target.channelListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'spinnerView'");
    target.spinnerView = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  /**
   * Sets all four view fields back to null so the activity no longer holds the views.
   */
  public static void reset(SubscribedListActivity target) {
    target.titleView = null;
    target.channelListView = null;
    target.spinnerView = null;
    target.emptyView = null;
  }
}

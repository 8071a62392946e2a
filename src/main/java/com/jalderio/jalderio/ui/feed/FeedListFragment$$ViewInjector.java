/*
 * Binds three views of FeedListFragment to its fields. inject looks each one up by id in the given
 * source and casts it to the field's type, and reset sets the same fields back to null.
 */
package com.jalderio.jalderio.ui.feed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;

public class FeedListFragment$$ViewInjector {
  /**
   * The quoted text names the field in the error raised when source has no view with that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.feed.FeedListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_feed_list, "field 'feedListView'");
    target.feedListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'spinnerView'");
    target.spinnerView = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  public static void reset(com.jalderio.jalderio.ui.feed.FeedListFragment target) {
    target.feedListView = null;
    target.spinnerView = null;
    target.emptyView = null;
  }
}

/*
 * Binds PickedListFragment's pull-to-refresh list, loading spinner and empty-state text fields to
 * the lv_user_list, loading and empty views in a source view. findRequiredView fails if any of
 * them is missing, and reset sets all three fields back to null.
 */
package com.jalderio.jalderio.ui.picked;

import android.view.View;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;

public class PickedListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.picked.PickedListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_user_list, "field 'userListView'");
    target.userListView = (com.handmark.pulltorefresh.library.PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'spinnerView'");
    target.spinnerView = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = (android.widget.TextView) view;
  }

  public static void reset(PickedListFragment target) {
    target.userListView = null;
    target.spinnerView = null;
    target.emptyView = null;
  }
}

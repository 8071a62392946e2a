/*
 * Binds the four widgets that FollowingActivity declares with @InjectView to views looked up by id
 * in source, and casts each one to its field type. findRequiredView takes a description of the
 * field, so a missing view can be reported by name. reset sets the same four fields back to null.
 */
package com.jalderio.jalderio.ui.user;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;

public class FollowingActivity$$ViewInjector {
  /**
   * Each lookup writes straight into the package-private field on target, so the field names and
   * types here must match those declared in FollowingActivity.
   */
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.user.FollowingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_user_list, "field 'userListView'");
    target.userListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'spinnerView'");
    target.spinnerView = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
  }

  public static void reset(com.jalderio.jalderio.ui.user.FollowingActivity target) {
    target.userListView = null;
    target.spinnerView = null;
    target.emptyView = null;
    target.titleView = null;
  }
}

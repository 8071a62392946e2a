package com.jalderio.jalderio.ui.user;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;

public class BlackListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BlackListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.lv_black_list, "field 'blackListView'");
    target.blackListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'spinnerView'");
    target.spinnerView = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  /**
   * Nulls every bound view so the target holds no view after reset.
   */
  public static void reset(BlackListActivity target) {
    target.titleView = null;
    target.blackListView = null;
    target.spinnerView = null;
    target.emptyView = null;
  }
}

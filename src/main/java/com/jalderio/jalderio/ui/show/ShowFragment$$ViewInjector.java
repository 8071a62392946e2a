/*
 * Binds ShowFragment's list, spinner and empty-text fields to the views with matching ids in a
 * source, casting each to its field type. ShowFragment runs inject from onCreateView and reset
 * from onDestroyView.
 */
package com.jalderio.jalderio.ui.show;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;

public class ShowFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShowFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_show_list, "field 'showListView'");
    target.showListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'spinnerView'");
    target.spinnerView = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  /**
   * Clears all three fields so that the fragment holds no views after its layout is discarded.
   */
  public static void reset(ShowFragment target) {
    target.showListView = null;
    target.spinnerView = null;
    target.emptyView = null;
  }
}

/*
 * Looks up the group list, loading spinner and empty-state text in a layout by id and stores each,
 * cast to its field type, in a GroupListFragment. reset sets the same three fields back to null.
 */
package com.jalderio.jalderio.ui.group;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;

public class GroupListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.group.GroupListFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field name goes into that error
    // message.
    view = finder.findRequiredView(source, R.id.lv_group_list, "field 'groupListView'");
    target.groupListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'spinnerView'");
    target.spinnerView = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  /**
   * Clears each view reference so the fragment holds none after its view is torn down.
   */
  public static void reset(com.jalderio.jalderio.ui.group.GroupListFragment target) {
    target.groupListView = null;
    target.spinnerView = null;
    target.emptyView = null;
  }
}

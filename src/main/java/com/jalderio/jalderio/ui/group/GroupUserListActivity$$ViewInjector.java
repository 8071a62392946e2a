/*
 * Looks up the toolbar title, empty-state text and user list in a layout by id and stores each,
 * cast to its field type, in a GroupUserListActivity. reset clears them.
 */
package com.jalderio.jalderio.ui.group;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;

public class GroupUserListActivity$$ViewInjector {
  /**
   * findRequiredView fails when an id is absent, and the quoted field name goes into that error
   * message.
   */
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.group.GroupUserListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) view;
    view = finder.findRequiredView(source, R.id.lv_user_list, "field 'groupUserListView'");
    target.groupUserListView = (PullToRefreshListView) view;
  }

  /**
   * Sets the three view fields back to null.
   */
  public static void reset(com.jalderio.jalderio.ui.group.GroupUserListActivity target) {
    target.title = null;
    target.emptyView = null;
    target.groupUserListView = null;
  }
}

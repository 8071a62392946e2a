/*
 * Binds the recommend-user screen's views to RecommendUserListActivity. inject looks up each view
 * by id in source, assigns the list and title fields, and routes both the follow-all and skip
 * buttons to the activity's single onClick through debouncing listeners. reset clears only the two
 * fields, so the click listeners stay on the views.
 */
package com.jalderio.jalderio.ui.passport;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;

public class RecommendUserListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.passport.RecommendUserListActivity target, Object source) {
    View view;
    // The quoted text names the binding in the error ButterKnife raises when a required id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.lv_recommend_user_list, "field 'recommendUserListView'");
    target.recommendUserListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_follow_all, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_skip, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  /**
   * Leaves the button listeners in place, because they belong to the views rather than to target
   * fields.
   */
  public static void reset(com.jalderio.jalderio.ui.passport.RecommendUserListActivity target) {
    target.recommendUserListView = null;
    target.title = null;
  }
}

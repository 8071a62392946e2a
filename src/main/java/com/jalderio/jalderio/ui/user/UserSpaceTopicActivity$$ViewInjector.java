/*
 * Binds the four views that UserSpaceTopicActivity reads to its fields, looking each one up by id
 * on the given source, and reset clears the same four fields again. inject has to run after the
 * layout is set, because every lookup here is required.
 */
package com.jalderio.jalderio.ui.user;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;

public class UserSpaceTopicActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.user.UserSpaceTopicActivity target, Object source) {
    View view;
    // findRequiredView fails and names the quoted field if the id is absent from the source, so a
    // layout that lacks any of these four views stops inject.
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'spinnerView'");
    target.spinnerView = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.lv_topic_list, "field 'topicListView'");
    target.topicListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  public static void reset(com.jalderio.jalderio.ui.user.UserSpaceTopicActivity target) {
    target.titleView = null;
    target.spinnerView = null;
    target.topicListView = null;
    target.emptyView = null;
  }
}

/*
 * Binds the hobby category screen's toolbar title and list: inject finds each view by id in the
 * source, casts it and stores it on the activity, and reset nulls both fields.
 */
package com.jalderio.jalderio.ui.hobby;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;

public class HobbyListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HobbyListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    // The quoted text names the field in the error raised when this id is missing.
    view = finder.findRequiredView(source, R.id.lv_hobby_categories, "field 'hobbyListView'");
    target.hobbyListView = (ListView) view;
  }

  public static void reset(HobbyListActivity target) {
    target.titleView = null;
    target.hobbyListView = null;
  }
}

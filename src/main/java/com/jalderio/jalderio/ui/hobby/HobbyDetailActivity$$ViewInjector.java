/*
 * Binds the hobby detail screen's toolbar title and list: inject finds each view by id in the
 * source, casts it and stores it on the activity's fields, and reset sets both back to null.
 */
package com.jalderio.jalderio.ui.hobby;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;

public class HobbyDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HobbyDetailActivity target, Object source) {
    View view;
    // The quoted text names the field in the error that findRequiredView raises when the layout
    // lacks this id.
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.lv_hobby_details, "field 'hobbyDetailListView'");
    target.hobbyDetailListView = (ListView) view;
  }

  public static void reset(HobbyDetailActivity target) {
    target.titleView = null;
    target.hobbyDetailListView = null;
  }
}

/*
 * Binds RecommendUserActivity's titleView field to the tv_toolbar_title view, failing if that view
 * is missing. reset sets the field back to null.
 */
package com.jalderio.jalderio.ui.picked;

import android.view.View;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;

public class RecommendUserActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.picked.RecommendUserActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (android.widget.TextView) view;
  }

  public static void reset(RecommendUserActivity target) {
    target.titleView = null;
  }
}

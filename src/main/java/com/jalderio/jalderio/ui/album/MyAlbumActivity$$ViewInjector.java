/*
 * Binds MyAlbumActivity's title text and photo grid from the given finder and source into its
 * fields. reset sets both fields back to null. No click handlers are attached here.
 */
package com.jalderio.jalderio.ui.album;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;

public class MyAlbumActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, MyAlbumActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.gv_container, "field 'gridView'");
    target.gridView = (GridView) view;
  }

  public static void reset(MyAlbumActivity target) {
    target.titleView = null;
    target.gridView = null;
  }
}

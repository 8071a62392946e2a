/*
 * Binds the pager view to PhotoViewActivity's pager field through the ButterKnife finder, which
 * fails if the id is absent from the source. The reset method sets that field back to null.
 */
package com.jalderio.jalderio.ui.album;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;

public class PhotoViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.album.PhotoViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
  }

  public static void reset(com.jalderio.jalderio.ui.album.PhotoViewActivity target) {
    target.pager = null;
  }
}

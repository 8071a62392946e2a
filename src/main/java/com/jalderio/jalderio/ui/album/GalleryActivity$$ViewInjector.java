/*
 * Binds GalleryActivity's views from the given finder and source. The pager and the done button
 * are looked up as required views and stored in fields. Clicks on the done and delete buttons both
 * go to the activity's onClick. reset clears the two stored fields; the delete button is never
 * kept in a field.
 */
package com.jalderio.jalderio.ui.album;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.king.photo.zoom.ViewPagerFixed;
import com.jalderio.jalderio.R;

public class GalleryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GalleryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vpf_container, "field 'pager'");
    target.pager = (ViewPagerFixed) view;
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'okView' and method 'onClick'");
    target.okView = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_del, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(GalleryActivity target) {
    target.pager = null;
    target.okView = null;
  }
}

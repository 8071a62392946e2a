/*
 * Binds PickedFragment's tab strip and pager fields to the tabs and viewpager views found in a
 * source view. findRequiredView fails if either view is absent, and reset sets both fields back to
 * null.
 */
package com.jalderio.jalderio.ui.picked;

import android.view.View;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;

public class PickedFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.picked.PickedFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = (com.astuetz.PagerSlidingTabStrip) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'pager'");
    target.pager = (android.support.v4.view.ViewPager) view;
  }

  public static void reset(PickedFragment target) {
    target.tabs = null;
    target.pager = null;
  }
}

/*
 * Binds a UserFilterPopupWindow's layout: it looks up the four filter RadioGroups by id and stores
 * them in the window's fields. It then attaches one debounced listener each to the cancel and OK
 * buttons, both forwarding to the same onClick. reset clears only the four group fields.
 */
package com.jalderio.jalderio.widget;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalderio.jalderio.R;

public class UserFilterPopupWindow$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.widget.UserFilterPopupWindow target, Object source) {
    View view;
    // Each lookup throws if its id is missing from the inflated view; the quoted text names the
    // field in the error.
    view = finder.findRequiredView(source, R.id.rg_gender, "field 'genderView'");
    target.genderView = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.rg_age_interval, "field 'ageIntervalView'");
    target.ageIntervalView = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.rg_last_login_interval, "field 'lastLoginIntervalView'");
    target.lastLoginIntervalView = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.rg_max_distance, "field 'maxDistanceView'");
    target.maxDistanceView = (RadioGroup) view;
    // Both buttons share target.onClick, which tells them apart by v.getId(), so the ids here must
    // match the cases there.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The same debounce applies here, so a fast double tap on OK reaches the delegate once.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Listeners stay attached to the buttons after reset.
   */
  public static void reset(com.jalderio.jalderio.widget.UserFilterPopupWindow target) {
    target.genderView = null;
    target.ageIntervalView = null;
    target.lastLoginIntervalView = null;
    target.maxDistanceView = null;
  }
}

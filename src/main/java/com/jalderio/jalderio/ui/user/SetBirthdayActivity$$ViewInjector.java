/*
 * Binds SetBirthdayActivity's three label fields to views found by id in the given source, and
 * sends clicks on the choose-birthday button to the activity's onClick; reset clears those fields
 * again.
 */
package com.jalderio.jalderio.ui.user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalderio.jalderio.R;

public class SetBirthdayActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.user.SetBirthdayActivity target, Object source) {
    View view;
    // findRequiredView throws if no view has this id, and it names the field from the description
    // string; the cast throws if the view is not a TextView.
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_age, "field 'agetView'");
    target.agetView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_constellation, "field 'constellationView'");
    target.constellationView = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_choose_birthday, "method 'onClick'");
    // The debouncing listener drops taps that come in quick succession, so a burst of taps reaches
    // onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears only the fields; the click listener set on the button stays in place.
   */
  public static void reset(com.jalderio.jalderio.ui.user.SetBirthdayActivity target) {
    target.titleView = null;
    target.agetView = null;
    target.constellationView = null;
  }
}

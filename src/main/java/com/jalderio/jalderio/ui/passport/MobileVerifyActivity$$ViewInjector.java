/*
 * Binds MobileVerifyActivity's title, mobile number display and verification code views from a
 * layout source and sends clicks on the next image to the activity's onClick; reset clears all
 * three fields.
 */
package com.jalderio.jalderio.ui.passport;

import android.view.View;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;

public class MobileVerifyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.passport.MobileVerifyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_mobile_number, "field 'mobileNumberView'");
    // Cast to TextView, not EditText: the number is only displayed here and is not editable.
    target.mobileNumberView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.et_verifycode, "field 'verifycodeView'");
    target.verifycodeView = (android.widget.EditText) view;
    // Each required lookup fails with an error naming the quoted method if the id is absent.
    // Debouncing keeps a quick double tap from sending two checks.
    view = finder.findRequiredView(source, R.id.iv_next, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the click listener stays on the view.
   */
  public static void reset(com.jalderio.jalderio.ui.passport.MobileVerifyActivity target) {
    target.titleView = null;
    target.mobileNumberView = null;
    target.verifycodeView = null;
  }
}

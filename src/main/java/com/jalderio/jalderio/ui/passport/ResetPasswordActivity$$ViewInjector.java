/*
 * Binds the reset-password screen's views to ResetPasswordActivity. inject finds each required
 * view by id in source, assigns the title and the three input fields, and routes both the get-code
 * and submit image views to the activity's single onClick. The listeners are debounced, so a rapid
 * second tap is dropped. reset clears the four fields but leaves the listeners on their views.
 */
package com.jalderio.jalderio.ui.passport;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;

public class ResetPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.passport.ResetPasswordActivity target, Object source) {
    View view;
    // If a layout lacks any of these ids, inject fails at this lookup rather than later with a
    // null field.
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_mobile_number, "field 'mobileNumberView'");
    target.mobileNumberView = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_verifycode, "field 'verifycodeView'");
    target.verifycodeView = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'newPasswordView'");
    target.newPasswordView = (EditText) view;
    // Both buttons share one onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.iv_get_verifycode, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_submit, "method 'onClick'");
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
   * Only the fields are cleared; the listeners attached above stay on their views.
   */
  public static void reset(com.jalderio.jalderio.ui.passport.ResetPasswordActivity target) {
    target.titleView = null;
    target.mobileNumberView = null;
    target.verifycodeView = null;
    target.newPasswordView = null;
  }
}

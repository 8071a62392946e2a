/*
 * Binds SetSignatureActivity's title label and signature edit field to views found by id in the
 * source; reset nulls both fields.
 */
package com.jalderio.jalderio.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;

public class SetSignatureActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.user.SetSignatureActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    // Throws if the id is missing or if the view there is not an EditText.
    view = finder.findRequiredView(source, R.id.et_signature, "field 'signatureView'");
    target.signatureView = (EditText) view;
  }

  public static void reset(com.jalderio.jalderio.ui.user.SetSignatureActivity target) {
    target.titleView = null;
    target.signatureView = null;
  }
}

/*
 * Binds SplashActivity's splash field: inject finds the required lv_splash view in source and
 * casts it to LinearLayout, and reset sets the field back to null.
 */
package com.jalderio.jalderio.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;

public class SplashActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SplashActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_splash, "field 'splash'");
    target.splash = (LinearLayout) view;
  }

  public static void reset(SplashActivity target) {
    target.splash = null;
  }
}

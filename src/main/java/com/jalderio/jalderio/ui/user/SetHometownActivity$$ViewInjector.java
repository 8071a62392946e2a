/*
 * Binds SetHometownActivity's title, hometown label and city picker fields to views found by id in
 * the source, and reset sets the same three fields back to null.
 */
package com.jalderio.jalderio.ui.user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.widget.CityPicker;

public class SetHometownActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.user.SetHometownActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_hometown, "field 'hometownView'");
    target.hometownView = (TextView) view;
    // The cast throws if the view at this id is not a CityPicker, and findRequiredView throws if
    // the id is absent.
    view = finder.findRequiredView(source, R.id.cp_city_picker, "field 'cityPickerView'");
    target.cityPickerView = (CityPicker) view;
  }

  public static void reset(com.jalderio.jalderio.ui.user.SetHometownActivity target) {
    target.titleView = null;
    target.hometownView = null;
    target.cityPickerView = null;
  }
}

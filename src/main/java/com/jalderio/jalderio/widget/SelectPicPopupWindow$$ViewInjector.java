/*
 * Binds a SelectPicPopupWindow's layout to its fields and click handler: it looks up the content
 * container and list inside the inflated view, then routes taps on the cancel button to the
 * window's onClick; reset only clears the two view fields.
 */
package com.jalderio.jalderio.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalderio.jalderio.R;

public class SelectPicPopupWindow$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.widget.SelectPicPopupWindow target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source view, using the quoted text in
    // the error message, so a layout without these ids fails at bind time.
    view = finder.findRequiredView(source, R.id.llyt_popup, "field 'contentView'");
    target.contentView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.lv_select_pic_list, "field 'selectPicListView'");
    target.selectPicListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    // ButterKnife's debouncing listener drops a second tap that arrives right after the first, so
    // a quick double tap runs onClick once.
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
   * Click listeners are left on the views; only the field references are dropped.
   */
  public static void reset(com.jalderio.jalderio.widget.SelectPicPopupWindow target) {
    target.contentView = null;
    target.selectPicListView = null;
  }
}

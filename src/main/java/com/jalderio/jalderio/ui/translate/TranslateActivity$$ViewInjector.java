/*
 * Binds TranslateActivity's fourteen view fields by id, casting each to its field type, and routes
 * clicks on the copy icon to the activity's onClick. Reset sets those fields back to null, leaving
 * the click binding alone.
 */
package com.jalderio.jalderio.ui.translate;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalderio.jalderio.R;

public class TranslateActivity$$ViewInjector {
  /**
   * Every lookup is required, so a layout lacking any of these ids fails during injection with the
   * quoted field or method name in the error.
   */
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.translate.TranslateActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.sv_search, "field 'searchView'");
    target.searchView = (SearchView) view;
    view = finder.findRequiredView(source, R.id.llyt_no_info, "field 'noTranslateInfoView'");
    target.noTranslateInfoView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_no_info, "field 'noInfoTextView'");
    target.noInfoTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.llyt_translate_info, "field 'translateInfoView'");
    target.translateInfoView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.tv_translate_query, "field 'translateQueryView'");
    target.translateQueryView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_tanslate_word, "field 'translateWordView'");
    target.translateWordView = (TextView) view;
    view = finder.findRequiredView(source, R.id.lv_explains, "field 'explainsListView'");
    target.explainsListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.lv_phrases, "field 'phrasesListView'");
    target.phrasesListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.tv_us_phonetic, "field 'usPhoneticView'");
    target.usPhoneticView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_uk_phonetic, "field 'ukPhoneticView'");
    target.ukPhoneticView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_phonetic, "field 'phoneticView'");
    target.phoneticView = (TextView) view;
    view = finder.findRequiredView(source, R.id.llyt_explains, "field 'explainsInfoView'");
    target.explainsInfoView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.llyt_phrases, "field 'phrasesInfoView'");
    target.phrasesInfoView = (LinearLayout) view;
    // The copy icon is not stored in a field; it is looked up only to attach a click listener.
    // DebouncingOnClickListener drops a further click that arrives before the previously accepted
    // one has been handled, so a quick double tap copies and toasts once.
    view = finder.findRequiredView(source, R.id.iv_copy, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          // The view passed on is the clicked icon itself, which is why onClick can switch on its
          // id.
          target.onClick(view);
        }
      });
  }

  /**
   * Clears the same fourteen fields that inject sets.
   */
  public static void reset(com.jalderio.jalderio.ui.translate.TranslateActivity target) {
    target.titleView = null;
    target.searchView = null;
    target.noTranslateInfoView = null;
    target.noInfoTextView = null;
    target.translateInfoView = null;
    target.translateQueryView = null;
    target.translateWordView = null;
    target.explainsListView = null;
    target.phrasesListView = null;
    target.usPhoneticView = null;
    target.ukPhoneticView = null;
    target.phoneticView = null;
    target.explainsInfoView = null;
    target.phrasesInfoView = null;
  }
}

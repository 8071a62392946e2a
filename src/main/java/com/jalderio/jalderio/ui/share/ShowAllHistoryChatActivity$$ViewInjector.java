/*
 * Binds the views and click handler of ShowAllHistoryChatActivity. finder.findRequiredView looks
 * up each id in source, and the results are cast into the target's list and title fields. The
 * new-chat row passes its clicks on to target.onClick. reset clears only the two view fields and
 * leaves the click listener on its view.
 */
package com.jalderio.jalderio.ui.share;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalderio.jalderio.R;

public class ShowAllHistoryChatActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.share.ShowAllHistoryChatActivity target, Object source) {
    View view;
    // The description string is only used in the error raised when the id is not found in source.
    view = finder.findRequiredView(source, R.id.lv_all_history, "field 'allHistoryListView'");
    target.allHistoryListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.rlyt_new_chat, "method 'onClick'");
    // DebouncingOnClickListener drops a click that comes too soon after the previous one, so a
    // double tap opens the picker once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(com.jalderio.jalderio.ui.share.ShowAllHistoryChatActivity target) {
    target.allHistoryListView = null;
    target.titleView = null;
  }
}

/*
 * Binds ChatRoomActivity's title, list, spinner and empty-text fields to views found by id in a
 * source, and sets them back to null on reset. Each lookup uses findRequiredView, so a missing id
 * fails with the quoted field description rather than leaving the field null.
 */
package com.jalderio.jalderio.ui.chat;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;

public class ChatRoomActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChatRoomActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.lv_chat_room_list, "field 'chatRoomListView'");
    target.chatRoomListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'spinnerView'");
    target.spinnerView = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  /**
   * Clears the same four fields, so the activity no longer holds its views.
   */
  public static void reset(ChatRoomActivity target) {
    target.titleView = null;
    target.chatRoomListView = null;
    target.spinnerView = null;
    target.emptyView = null;
  }
}

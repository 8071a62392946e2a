/*
 * Binds the message screen's pager and its two tab icons, and sends clicks on either icon to
 * MessageFragment.onClick. reset clears all three fields.
 */
package com.jalderio.jalderio.ui.message;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalderio.jalderio.R;

public class MessageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MessageFragment target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the inflated view lacks this id.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.iv_chat, "field 'chatView' and method 'onClick'");
    target.chatView = (ImageView) view;
    // DebouncingOnClickListener ignores a repeat click until the current one has been dispatched,
    // then forwards the view to the fragment's handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_friends, "field 'friendsView' and method 'onClick'");
    target.friendsView = (ImageView) view;
    // Both icons share one handler, which tells them apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(MessageFragment target) {
    target.pager = null;
    target.chatView = null;
    target.friendsView = null;
  }
}

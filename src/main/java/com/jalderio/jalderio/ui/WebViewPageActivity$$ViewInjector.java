/*
 * Binds WebViewPageActivity's two views: inject finds the required tv_toolbar_title and wv_content
 * views in source and casts them to EmojiconTextView and WebView for titleView and webView, and
 * reset nulls both fields.
 */
package com.jalderio.jalderio.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;
import com.rockerhieu.emojicon.EmojiconTextView;

public class WebViewPageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WebViewPageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (EmojiconTextView) view;
    view = finder.findRequiredView(source, R.id.wv_content, "field 'webView'");
    target.webView = (WebView) view;
  }

  public static void reset(WebViewPageActivity target) {
    target.titleView = null;
    target.webView = null;
  }
}

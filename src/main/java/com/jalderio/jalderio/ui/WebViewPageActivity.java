/*
 * Shows a web page inside the app, with the page title in the toolbar and menu actions to refresh,
 * share into a chat or open the page in an outside browser. launcher packs a cover, URL, title and
 * public flag into the intent, and onCreate reads them back, sets up the WebView and loads the URL
 * with the header built by getHeader. The WebChromeClient replaces the loading text with the page
 * title. On public pages it also reveals the send-to-chat item in the menu that
 * onCreateOptionsMenu keeps. The back key steps through the page history before leaving the
 * screen.
 */
package com.jalderio.jalderio.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalderio.jalderio.BuildConfig;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMConfig;
import com.jalderio.jalderio.common.OAuth;
import com.jalderio.jalderio.common.Token;
import com.jalderio.jalderio.common.TokenKeeper;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.common.qualified.ShareType;
import com.jalderio.jalderio.entities.info.ShareInApp;
import com.jalderio.jalderio.ui.share.ShowAllHistoryChatActivity;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.HashMap;
import java.util.Map;

public class WebViewPageActivity extends OMActivity {

    /**
     * Intent extra keys shared by launcher, which writes them, and onCreate, which reads them
     * back.
     */
    private static final String URL_KEY = "url";
    private static final String TITLE_KEY = "title";
    private static final String IS_PUBLIC_KEY = "is_public";
    private static final String COVER_KEY = "cover";

    private String url;
    private String title;
    private String cover;
    /**
     * Whether the page may be shared to chat or opened in a browser; false when the extra is
     * absent.
     */
    private boolean isPublic;

    @InjectView(R.id.wv_content)
    public WebView webView;

    @InjectView(R.id.tv_toolbar_title)
    EmojiconTextView titleView;

    /**
     * Menu kept from onCreateOptionsMenu so onReceivedTitle can change an item later; null until
     * the menu has been created.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_page);
        ButterKnife.inject(this);

        final Toolbar toolbar = getActionBarToolbar();
        //add back
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewPageActivity.this.finish();
            }
        });

        // Without a url extra nothing is read or loaded: the fields stay null, isPublic stays
        // false and the WebView loads nothing.
        if (getIntent() != null && getIntent().hasExtra(URL_KEY)) {
            cover = getIntent().getStringExtra(COVER_KEY);
            url = getIntent().getStringExtra(URL_KEY);
            title = getIntent().getStringExtra(TITLE_KEY);
            isPublic = getIntent().getBooleanExtra(IS_PUBLIC_KEY, false);

            // The loading text stays until onReceivedTitle supplies the page title.
            titleView.setText(R.string.loading);

            // The WebView's default agent with "OMBroswer/" and the build's version name appended
            // after a space.
            String userAgent = String.format("%s OMBroswer/%s", getUserAgent(), BuildConfig.VERSION_NAME);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link followed inside the page loads in this same WebView instead of
                    // leaving the app.
                    webView.loadUrl(url);
                    return true;
                }
                
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // default handling cancels the load on certificate errors
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // A load error is only reported in a short toast; nothing retries the load.
                    Toast.makeText(WebViewPageActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                }
            });
            webView.getSettings().setUserAgentString(userAgent);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8"); 
            webView.getSettings().setDomStorageEnabled(true); 
            // Only this first load carries the header from getHeader; links followed later through
            // the WebViewClient load without it.
            webView.loadUrl(url, getHeader());
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);

                    titleView.setText(title);

                    // On a public page the send-to-chat item appears once a title arrives, but
                    // only if the menu exists by then.
                    if (isPublic && menu != null) {
                        menu.findItem(R.id.action_send_to_chat).setVisible(true);
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; the default handling leaves the activity only when
        // there is no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); 
            return true;
        } else {
            return  super.onKeyDown(keyCode,event);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_webview_page, menu);

        this.menu = menu;

        // Non-public pages hide both outside actions; public pages show open-in-browser here and
        // leave send-to-chat to onReceivedTitle.
        if (isPublic) {
            menu.findItem(R.id.action_open_broswer).setVisible(true);
        } else {
            menu.findItem(R.id.action_open_broswer).setVisible(false);
            menu.findItem(R.id.action_send_to_chat).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // The loading text shows again until the reloaded page reports its title.
                titleView.setText(R.string.loading);
                webView.reload();
                return true;
            case R.id.action_send_to_chat:
                // The share title is the title passed in or, when that is empty, whatever the
                // toolbar shows: the page title, or the loading text if no title has arrived yet.
                ShareInApp share = new ShareInApp(ShareType.SHARE_TYPE_WEB, url,
                        cover, !TextUtils.isEmpty(title) ? title : titleView.getText().toString());
                ShowAllHistoryChatActivity.launcher(this, share);
                return true;
            case R.id.action_open_broswer:
                // With an empty URL this item does nothing beyond consuming the selection.
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    // When an activity can handle the link it starts directly; otherwise the
                    // intent is wrapped in a chooser.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        startActivity(Intent.createChooser(intent, "请选择浏览器"));
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Before KitKat the default agent is read from a temporary WebView's settings; from KitKat on,
     * WebSettings.getDefaultUserAgent supplies it without creating a view.
     */
    private String getUserAgent(){
        String userAgent="";
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
            WebView webview = new WebView(this);
            WebSettings webSettings = webview.getSettings();
            userAgent = webSettings.getUserAgentString();
        }else{
            userAgent =  WebSettings.getDefaultUserAgent(this);
        }
        return userAgent;
    }

    private Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<>();
        // The user's token goes to the app's own server alone, never to an outside page.
        if (Uri.parse(OMConfig.getEndpoint()).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
            // The host match is case-insensitive. A page on the endpoint's host gets an
            // Authorization value of "Bearer " plus the access token from the password-grant token
            // keeper, and any other host gets an empty map.
            OAuth oauth = new OAuth(this, new TokenKeeper(AuthType.AUTH_TYPE_PASSWORD));
            Token token = oauth.getToken();
            header.put("Authorization", "Bearer " + token.getAccessToken());
        }

        return header;
    }

    public static void launcher(Context context, String url) {
        // Short form with no cover or title and not public, so the menu hides both sharing and the
        // outside browser.
        launcher(context, "", url, "", false);
    }

    public static void launcher(Context context, String cover, String url, String title, boolean isPublic) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewPageActivity.class);
        // FLAG_ACTIVITY_NO_USER_ACTION keeps the launching activity from receiving onUserLeaveHint
        // for this switch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra(COVER_KEY, cover);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(IS_PUBLIC_KEY, isPublic);
        context.startActivity(intent);
    }
}

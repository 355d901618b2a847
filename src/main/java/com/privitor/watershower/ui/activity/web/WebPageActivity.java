/*
 * Non-fullscreen screen showing one page from its launch intent: the title goes to the back bar,
 * and the URL loads with JavaScript on. A RemoteInvokeService built with the intent's id is
 * exposed to page scripts under the name "android".
 */
package com.privitor.watershower.ui.activity.web;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.base.BaseAppActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_web_page)
public class WebPageActivity extends BaseAppActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ID = "id";
    public static final String JS_NAME = "android";

    @ViewInject(R.id.web_view)
    private WebView web_view;

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initParams() {
        initBackBar(getIntent().getStringExtra(EXTRA_TITLE));
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.addJavascriptInterface(new RemoteInvokeService(this, getIntent().getStringExtra(EXTRA_ID)), JS_NAME);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; the activity closes only when there is no page to go
        // back to.
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the base teardown so its page stops with the screen.
        web_view.destroy();
        super.onDestroy();
    }
}

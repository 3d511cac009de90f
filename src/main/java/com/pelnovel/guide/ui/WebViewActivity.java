/*
 * Builds a web view screen: it sets up the action bar from the intent, enables JavaScript on the
 * view, then passes the view, its swipe container and the intent's address to
 * WebviewRefreshListener.configRefresh.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.listener.WebviewRefreshListener;

/**
 * 网页显示，extras: "url" 网址，"title" 标题
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ActionBarHelper.setActionbar(this, getIntent().getStringExtra("title"), null, null);
        WebView webView = (WebView) findViewById(R.id.web_view_content);
        webView.getSettings().setJavaScriptEnabled(true);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.web_view_swipe_container);
        // An intent without "url" passes null here, since getStringExtra returns null for a
        // missing extra.
        WebviewRefreshListener.configRefresh(webView, refreshLayout, getIntent().getStringExtra("url"));
    }
}

/*
 * Wires a WebView to a SwipeRefreshLayout so that a pull reloads the page and each finished load
 * hides the spinner.
 */
package com.pelnovel.guide.listener;

import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 下拉刷新网页：加载url，下拉时重新加载，页面加载完成后停止刷新动画
 */
public class WebviewRefreshListener {

    public static void configRefresh(final WebView webView, final SwipeRefreshLayout refreshLayout, String url) {
        // Replaces any WebViewClient set earlier on this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                refreshLayout.setRefreshing(false);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        // Loaded last, after both listeners are in place, so the first load's finish also stops
        // the spinner.
        webView.loadUrl(url);
    }
}

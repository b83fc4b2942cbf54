package com.dravodex.adianteapps.lib.core.view.webview;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A web view placed in the given container, for pages that the app builds itself.
 */
public class LocalWebView {

    /**
     * What the host of a LocalWebView is told; the pages shown so far need no callbacks.
     */
    public interface LocalWebViewListener {
    }

    private final WebView webView;

    public LocalWebView(Context context, LocalWebViewListener listener, ViewGroup webViewContainer) {
        webView = new WebView(context);
        webViewContainer.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads a whole page; its relative links resolve against baseUrl.
     */
    public void loadFullHtmlContents(String baseUrl, String html) {
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }
}

/*
 * Keeps link navigation inside the WebView: each requested URL is loaded into it, and returning
 * true reports the load as handled.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewController extends WebViewClient{
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl (url);
        return true;
    }
}

// Small working replacement of the JsBridge library's BridgeWebViewClient for this app: the
// WebViewClient that the app's web screens extend for a BridgeWebView. With no bridge handlers in
// use, page loading is the plain WebViewClient's.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

/**
 * Overrides no WebViewClient method, so it handles no bridge URLs, unlike the library's.
 */
public class BridgeWebViewClient extends WebViewClient {

    protected final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }
}

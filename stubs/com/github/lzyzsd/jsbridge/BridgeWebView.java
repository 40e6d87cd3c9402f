// Small working replacement of the JsBridge library's BridgeWebView for this app: the app's web
// screens use it as a plain android.webkit.WebView (pages, history, settings, JavaScript
// interfaces) and register no bridge handlers, so it adds nothing to WebView.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Unlike the library's class, these constructors neither turn on JavaScript nor set a
 * BridgeWebViewClient.
 */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

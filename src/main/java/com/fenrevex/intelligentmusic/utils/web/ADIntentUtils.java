/*
 * Sorts each link an ad page opens. http and https stay in the WebView, and any other URL is
 * parsed as an intent, limited to browsable targets with no explicit component, and started. When
 * no app takes it, the link's browser fallback page or the store page of its named package is
 * opened instead.
 */
package com.fenrevex.intelligentmusic.utils.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Decides where a link in an ad page goes: web pages stay in the WebView, other schemes (app
 * links, "intent:", "market:", "tel:" ...) go to the app that handles them.
 */
public class ADIntentUtils {
    private final Activity activity;

    public ADIntentUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true when the app took the URL over, so the WebView must not load it.
     */
    public boolean shouldOverrideUrlLoadingByApp(WebView view, String url) {
        // An empty URL is left to the WebView.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Locale.US keeps the lower-casing, and so the scheme check, independent of the device
        // language.
        String lower = url.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return false;
        }
        Intent intent;
        try {
            // URI_INTENT_SCHEME parses "intent:" URIs as well as plain ones such as "tel:" or
            // "market:".
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A URL that can't be parsed still returns true, so the WebView won't try to load it.
            return true;
        }
        // Only links a browser may open: no explicit component of another app.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component and selector makes the intent resolve by action and data alone.
        intent.setComponent(null);
        intent.setSelector(null);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app for it: an "intent:" link may name a web page to show instead.
            String fallback = intent.getStringExtra("browser_fallback_url");
            // The fallback is only used when it is an http or https page.
            if (!TextUtils.isEmpty(fallback) && view != null
                    && (fallback.toLowerCase(Locale.US).startsWith("http://")
                    || fallback.toLowerCase(Locale.US).startsWith("https://"))) {
                view.loadUrl(fallback);
            } else if (intent.getPackage() != null) {
                openStore(intent.getPackage());
            }
        }
        // Every non-web URL counts as handled, whether or not an app opened it.
        return true;
    }

    private void openStore(String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Two overloads named a forward WebView script injection to ScriptInjector, one plain and one with
 * allowed origins and a callback.
 */
package com.iab.omid.library.applovin.utils;

import android.webkit.WebView;

import webview.ScriptInjector;

import java.util.Set;

public class i_2 {

    public void a(WebView webView, String script) {
        ScriptInjector.inject(webView, script);
    }

    public void a(
            WebView webView,
            String script,
            Set<String> allowedOrigins,
            ScriptInjector.ScriptCallback callback) {
        ScriptInjector.injectWithCallback(webView, script, allowedOrigins, callback);
    }
}

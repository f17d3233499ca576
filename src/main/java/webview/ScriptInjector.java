package webview;

import android.net.Uri;
import android.webkit.WebView;

import java.util.Set;

/** Runs scripts in a web view's page. */
public final class ScriptInjector {
    private ScriptInjector() {
    }

    public static void inject(WebView webView, String script) {
        webView.evaluateJavascript(script, null);
    }

    /** Runs the script only when the page's origin (scheme://host[:port]) is allowed. */
    public static void injectWithCallback(WebView webView, String script, Set<String> allowedOrigins,
            ScriptCallback callback) {
        Uri page = Uri.parse(String.valueOf(webView.getUrl()));
        String origin = page.getScheme() + "://" + page.getHost() + (page.getPort() == -1 ? "" : ":" + page.getPort());
        if (allowedOrigins.contains(origin)) {
            webView.evaluateJavascript(script, callback::onResult);
        }
    }

    public interface ScriptCallback {
        void onResult(String result);
    }
}

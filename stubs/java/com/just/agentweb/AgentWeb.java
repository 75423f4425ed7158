// Stand-in for AgentWeb (not served): hands on to the android.webkit.WebView it wraps; the app's AgentWebFragment makes it.
package com.just.agentweb;

import android.webkit.WebView;

public class AgentWeb {
    /** Gives the WebView the page shows in. */
    public interface WebCreator {
        WebView getWebView();
    }

    /** Loads pages into the WebView. */
    public interface IUrlLoader {
        void reload();
    }

    private final WebView webView;

    public AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public IUrlLoader getUrlLoader() {
        return webView::reload;
    }
}

/*
 * Creates WebViews set up for article content and keeps each one, so releaseResources can destroy
 * them all at once.
 */
package org.telmetix.apicsmagazine.content;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the renderers of the articles: Android's own WebView.
 */
@Singleton
public class RendererFactory
{
    private final List<WebView> _webViews = new ArrayList<WebView>();

    @Inject
    public RendererFactory()
    {
    }

    public WebView createWebView(Context context)
    {
        final WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // File access is on because the reading view loads articles from file URIs.
        webView.getSettings().setAllowFileAccess(true);
        // Keeping the reference is what lets releaseResources reach this view later.
        _webViews.add(webView);
        return webView;
    }

    /**
     * Destroys the renderers made so far.
     */
    public void releaseResources()
    {
        for (WebView webView : _webViews)
        {
            webView.destroy();
        }
        // Clearing the list means a second call does not destroy the same views again.
        _webViews.clear();
    }
}

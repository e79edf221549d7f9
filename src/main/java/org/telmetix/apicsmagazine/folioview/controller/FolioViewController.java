/*
 * Builds and drives the reading screen for one folio: a drawer layout holding the
 * table-of-contents list and an article WebView. The WebView is made by RendererFactory and
 * bridged to its page through a ReadingApiMediator. NavigationController owns the focused index:
 * tapping an entry closes the drawer and calls goTo, and update reads getFocusIndex. The
 * constructor subscribes to the folio's changed signal. onDestroy must be called to unsubscribe
 * and deactivate the mediator.
 */
package org.telmetix.apicsmagazine.folioview.controller;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.telmetix.apicsmagazine.content.RendererFactory;
import org.telmetix.apicsmagazine.folioview.gesture.FolioViewGestureDetector;
import org.telmetix.apicsmagazine.folioview.view.FolioDrawerLayout;
import org.telmetix.apicsmagazine.jsapi.ReadingApiMediator;
import org.telmetix.apicsmagazine.model.Article;
import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.signal.Signal;
import org.telmetix.apicsmagazine.utils.concurrent.ThreadUtils;

/**
 * The reading view: the focused article in a WebView, and the table of contents in the drawer.
 */
public class FolioViewController
{
    private final Folio _folio;
    private final NavigationController _navigationController;
    private final ThreadUtils _threadUtils;
    private final WebView _webView;
    private final ReadingApiMediator _mediator;
    private final ArrayAdapter<String> _tocAdapter;
    private final FolioDrawerLayout _view;
    /**
     * Remembers the loaded article, so update reloads the WebView only when focus moves or the
     * focused article becomes parsed, not on every change.
     */
    private Article _shownArticle = null;

    private final Signal.Handler<Folio> _folioChangedHandler = new Signal.Handler<Folio>()
    {
        @Override
        public void onDispatch(Folio folio)
        {
            // update touches views, so the work is posted to the UI thread whatever thread the
            // signal dispatches on.
            _threadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    update();
                }
            });
        }
    };

    public FolioViewController(Folio folio, Activity activity, RendererFactory rendererFactory,
            NavigationController navigationController, FolioViewGestureDetector gestureDetector, ThreadUtils threadUtils)
    {
        _folio = folio;
        _navigationController = navigationController;
        _threadUtils = threadUtils;

        // The factory keeps this WebView, so the factory's releaseResources destroys it; onDestroy
        // here does not.
        _webView = rendererFactory.createWebView(activity);
        _mediator = new ReadingApiMediator(_webView);
        // Added before any URL is loaded, so the bridge is present for the first article page.
        _webView.addJavascriptInterface(_mediator, "nativeBridge");

        _tocAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        final ListView toc = new ListView(activity);
        toc.setBackgroundColor(Color.rgb(238, 238, 238));
        toc.setAdapter(_tocAdapter);
        toc.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The list position equals the article's index in the folio, because update adds
                // one entry per article in order.
                _view.closeDrawer(Gravity.LEFT);
                _navigationController.goTo(position);
            }
        });

        // The click listener above reads _view only when an entry is tapped, and by then it is
        // set.
        _view = new FolioDrawerLayout(activity, _webView, toc, gestureDetector);
        _folio.getChangedSignal().add(_folioChangedHandler);
        // Runs once directly, on the calling thread, to fill the list and show the focused article
        // before any change arrives.
        update();
    }

    public View getView()
    {
        return _view;
    }

    public void onDestroy()
    {
        // Unsubscribing stops later folio changes from updating views that are being torn down.
        _folio.getChangedSignal().remove(_folioChangedHandler);
        _mediator.deactivateServices();
        _view.removeAllViews();
    }

    /**
     * Lists the articles' titles (their ids until read, or when untitled) and shows the focused
     * article once it is read.
     */
    private void update()
    {
        // The list is rebuilt on each update, so titles that become known after parsing replace
        // the ids.
        _tocAdapter.clear();
        for (Article article : _folio.getArticles())
        {
            _tocAdapter.add(article.isParsed() && article.getTitle() != null ? article.getTitle() : article.getId());
        }

        // The focus index must lie within the folio's article list, or get throws.
        final Article article = _folio.getArticles().get(_navigationController.getFocusIndex());
        // An article that is not yet parsed leaves the previous page showing. A later update loads
        // it once it is parsed.
        if (article != _shownArticle && article.isParsed())
        {
            _shownArticle = article;
            _webView.loadUrl(Uri.fromFile(article.getContentFile()).toString());
        }
    }
}

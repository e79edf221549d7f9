/*
 * Connects an article's WebView to the reading service by registering that service under its own
 * name, with the reading API's event names.
 */
package org.telmetix.apicsmagazine.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

/**
 * Joins the readingService to an article's WebView.
 */
public class ReadingApiMediator extends JsApiMediator {
	@Inject ReadingApi _readingApi;

	public ReadingApiMediator(WebView webView) {
		super(webView);
		_services.put(_readingApi.getName(), _readingApi);
	}

	/**
	 * Event type names for the reading API's ready and actions events.
	 */
	protected String getJsApiReadyEventType() { return "ReadingAPIReady"; }
	protected String getJsApiActionsEventType() { return "ReadingAPIActions"; }
}

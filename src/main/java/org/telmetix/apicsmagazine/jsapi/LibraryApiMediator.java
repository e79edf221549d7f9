/*
 * Mediator for the library WebView: it registers eight injected services by name and answers to
 * the LibraryAPIReady and LibraryAPIActions events.
 */
package org.telmetix.apicsmagazine.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

public class LibraryApiMediator extends JsApiMediator {
	/**
	 * These fields have no initializers, so the values injected during super(webView) are not
	 * reset before the constructor body reads them.
	 */
	@Inject AnalyticsApi _analyticsApi;
	@Inject AuthenticationApi _authenticationApi;
	@Inject ConfigurationApi _configurationApi;
	@Inject DeviceApi _deviceApi;
	@Inject DialogApi _dialogApi;
	@Inject LibraryApi _libraryApi;
	@Inject SettingsApi _settingsApi;
	@Inject TransactionApi _transactionApi;
	
	public LibraryApiMediator(WebView webView) {
		super(webView);
		// Insertion order sets the order of activation and of the _initialize message; a second
		// service with the same name would replace the first.
		_services.put(_authenticationApi.getName(), _authenticationApi);
		_services.put(_libraryApi.getName(), _libraryApi);
		_services.put(_transactionApi.getName(), _transactionApi);
		_services.put(_dialogApi.getName(), _dialogApi);
		_services.put(_deviceApi.getName(), _deviceApi);
		_services.put(_configurationApi.getName(), _configurationApi);
		_services.put(_analyticsApi.getName(), _analyticsApi);
		_services.put(_settingsApi.getName(), _settingsApi);
	}

	protected String getJsApiReadyEventType() { return "LibraryAPIReady"; }
	protected String getJsApiActionsEventType() { return "LibraryAPIActions"; }
}

/*
 * Fills the eight @Inject service fields of LibraryApiMediator and then, through the JsApiMediator
 * members binding, the inherited ThreadUtils field. It is members-only, with a null provide key
 * and no get(), because the mediator is built with a WebView argument and injects itself from the
 * JsApiMediator constructor. attach resolves every binding by key, getDependencies reports all
 * nine as field dependencies, and injectMembers applies them.
 */
package org.telmetix.apicsmagazine.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class LibraryApiMediator$$InjectAdapter extends Binding<LibraryApiMediator>
		implements MembersInjector<LibraryApiMediator> {
	private Binding<AnalyticsApi> _analyticsApi;
	private Binding<AuthenticationApi> _authenticationApi;
	private Binding<ConfigurationApi> _configurationApi;
	private Binding<DeviceApi> _deviceApi;
	private Binding<DialogApi> _dialogApi;
	private Binding<LibraryApi> _libraryApi;
	private Binding<SettingsApi> _settingsApi;
	private Binding<TransactionApi> _transactionApi;
	private Binding<JsApiMediator> supertype;

	public LibraryApiMediator$$InjectAdapter() {
		super(null,
				"members/org.telmetix.apicsmagazine.jsapi.LibraryApiMediator",
				false, LibraryApiMediator.class);
	}

	@Override
	public void attach(Linker linker) {
		_authenticationApi = (Binding<AuthenticationApi>) linker.requestBinding(
				"org.telmetix.apicsmagazine.jsapi.AuthenticationApi",
				LibraryApiMediator.class);
		_libraryApi = (Binding<LibraryApi>) linker
				.requestBinding("org.telmetix.apicsmagazine.jsapi.LibraryApi",
						LibraryApiMediator.class);
		_transactionApi = (Binding<TransactionApi>) linker.requestBinding(
				"org.telmetix.apicsmagazine.jsapi.TransactionApi",
				LibraryApiMediator.class);
		_dialogApi = (Binding<DialogApi>) linker
				.requestBinding("org.telmetix.apicsmagazine.jsapi.DialogApi",
						LibraryApiMediator.class);
		_deviceApi = (Binding<DeviceApi>) linker
				.requestBinding("org.telmetix.apicsmagazine.jsapi.DeviceApi",
						LibraryApiMediator.class);
		_settingsApi = (Binding<SettingsApi>) linker
				.requestBinding("org.telmetix.apicsmagazine.jsapi.SettingsApi",
						LibraryApiMediator.class);
		_configurationApi = (Binding<ConfigurationApi>) linker
				.requestBinding(
						"org.telmetix.apicsmagazine.jsapi.ConfigurationApi",
						LibraryApiMediator.class);
		_analyticsApi = (Binding<AnalyticsApi>) linker
				.requestBinding("org.telmetix.apicsmagazine.jsapi.AnalyticsApi",
						LibraryApiMediator.class);
		// The members/ key asks for JsApiMediator's field injector rather than a provider, so the
		// superclass fields are filled without constructing another mediator.
		supertype = (Binding<JsApiMediator>) linker
				.requestBinding(
						"members/org.telmetix.apicsmagazine.jsapi.JsApiMediator",
						LibraryApiMediator.class, false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		// All nine bindings go into injectMembersBindings and none into getBindings, because every
		// dependency is a field rather than a constructor argument.
		injectMembersBindings.add(_authenticationApi);
		injectMembersBindings.add(_libraryApi);
		injectMembersBindings.add(_transactionApi);
		injectMembersBindings.add(_dialogApi);
		injectMembersBindings.add(_deviceApi);
		injectMembersBindings.add(_settingsApi);
		injectMembersBindings.add(_configurationApi);
		injectMembersBindings.add(_analyticsApi);
		injectMembersBindings.add(supertype);
	}

	@Override
	public void injectMembers(LibraryApiMediator object) {
		// The LibraryApiMediator constructor reads these service fields right after super(webView)
		// returns, so they must be filled by the inject call made inside that super constructor.
		object._authenticationApi = _authenticationApi.get();
		object._libraryApi = _libraryApi.get();
		object._transactionApi = _transactionApi.get();
		object._dialogApi = _dialogApi.get();
		object._deviceApi = _deviceApi.get();
		object._settingsApi = _settingsApi.get();
		object._configurationApi = _configurationApi.get();
		object._analyticsApi = _analyticsApi.get();
		// Sets _threadUtils, which JsApiMediator.sendToBridge needs in order to post to the UI
		// thread.
		supertype.injectMembers(object);
	}

}

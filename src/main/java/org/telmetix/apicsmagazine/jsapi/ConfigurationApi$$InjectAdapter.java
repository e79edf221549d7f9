/*
 * Supplies ConfigurationApi to a Dagger 1 object graph. attach resolves the DeviceUtils,
 * ExternalIntentHandler and JsApiService members bindings by string key, and it must run before
 * get or injectMembers, which use them. get passes the two utilities to the constructor in the
 * order it declares them, device utilities first, and then injects the inherited JsApiService
 * members.
 */
package org.telmetix.apicsmagazine.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.telmetix.apicsmagazine.utils.DeviceUtils;
import org.telmetix.apicsmagazine.utils.ExternalIntentHandler;

/** A binding for {@link ConfigurationApi ConfigurationApi}.
 */
public final class ConfigurationApi$$InjectAdapter extends Binding<ConfigurationApi> implements MembersInjector<ConfigurationApi>, Provider<ConfigurationApi> {
	private Binding<DeviceUtils> deviceUtils;
	private Binding<ExternalIntentHandler> externalIntentHandler;
	private Binding<JsApiService> supertype;

	public ConfigurationApi$$InjectAdapter() {
		// The false flag marks the binding as non-singleton, matching ConfigurationApi, which has
		// no @Singleton annotation, so each get builds a separate instance.
		super("org.telmetix.apicsmagazine.jsapi.ConfigurationApi", "members/org.telmetix.apicsmagazine.jsapi.ConfigurationApi", false, ConfigurationApi.class);
	}

	@Override
	public void attach(final Linker linker)
	{
		deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("org.telmetix.apicsmagazine.utils.DeviceUtils", ConfigurationApi.class);
		externalIntentHandler = (Binding<ExternalIntentHandler>)linker.requestBinding("org.telmetix.apicsmagazine.utils.ExternalIntentHandler", ConfigurationApi.class);
		// The members/ key asks only for JsApiService's field injection, not for a way to
		// construct one.
		supertype = (Binding<JsApiService>)linker.requestBinding("members/org.telmetix.apicsmagazine.jsapi.JsApiService", ConfigurationApi.class, false, true);
	}

	@Override
	public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
		getBindings.add(deviceUtils);
		getBindings.add(externalIntentHandler);
		injectMembersBindings.add(supertype);
	}

	@Override
	public ConfigurationApi get() {
		final ConfigurationApi result = new ConfigurationApi(deviceUtils.get(), externalIntentHandler.get());
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(final ConfigurationApi object) {
		supertype.injectMembers(object);
	}
}

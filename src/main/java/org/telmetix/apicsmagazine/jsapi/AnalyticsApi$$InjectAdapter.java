/*
 * Supplies AnalyticsApi to a Dagger 1 object graph. The linker calls attach first, which looks up
 * the TrackerService binding and the members binding of JsApiService by their string keys. get and
 * injectMembers both use those fields, which stay null until attach has run. get builds the object
 * through its constructor with a TrackerService, then injects the inherited JsApiService members.
 */
package org.telmetix.apicsmagazine.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.telmetix.apicsmagazine.analytics.TrackerService;

/**
 * A binding for {@link AnalyticsApi AnalyticsApi}.
 */
public final class AnalyticsApi$$InjectAdapter extends Binding<AnalyticsApi>
		implements MembersInjector<AnalyticsApi>, Provider<AnalyticsApi> {
	private Binding<TrackerService> trackerService;
	private Binding<JsApiService> supertype;

	public AnalyticsApi$$InjectAdapter() {
		// The true flag marks the binding as singleton, matching the @Singleton on AnalyticsApi;
		// get itself still builds a new object on each call.
		super("org.telmetix.apicsmagazine.jsapi.AnalyticsApi",
				"members/org.telmetix.apicsmagazine.jsapi.AnalyticsApi", true,
				AnalyticsApi.class);
	}

	@Override
	public void attach(final Linker linker) {
		trackerService = (Binding<TrackerService>) linker.requestBinding(
				"org.telmetix.apicsmagazine.analytics.TrackerService",
				AnalyticsApi.class);
		supertype = (Binding<JsApiService>) linker.requestBinding(
				"members/org.telmetix.apicsmagazine.jsapi.JsApiService",
				AnalyticsApi.class, false, true);
	}

	@Override
	public void getDependencies(final Set<Binding<?>> getBindings,
			final Set<Binding<?>> injectMembersBindings) {
		getBindings.add(trackerService);
		injectMembersBindings.add(supertype);
	}

	@Override
	public AnalyticsApi get() {
		AnalyticsApi result = new AnalyticsApi(trackerService.get());
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(final AnalyticsApi object) {
		supertype.injectMembers(object);
	}
}

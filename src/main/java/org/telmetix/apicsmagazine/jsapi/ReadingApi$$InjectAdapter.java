/*
 * Builds the singleton ReadingApi for the graph. get() passes the FolioViewModel binding's value
 * to the public constructor, then injectMembers forwards the new object to the FolioApiService
 * members binding, because ReadingApi adds no @Inject fields. The view model is listed in
 * getBindings because it is a constructor argument, and the inherited field injection is listed in
 * injectMembersBindings.
 */
package org.telmetix.apicsmagazine.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.telmetix.apicsmagazine.folioview.model.FolioViewModel;

public final class ReadingApi$$InjectAdapter extends Binding<ReadingApi>
		implements MembersInjector<ReadingApi>, Provider<ReadingApi> {
	private Binding<FolioViewModel> folioViewModel;
	private Binding<FolioApiService> supertype;

	public ReadingApi$$InjectAdapter() {
		// The true flag makes the graph keep one instance, as the @Singleton annotation on
		// ReadingApi requires.
		super("org.telmetix.apicsmagazine.jsapi.ReadingApi",
				"members/org.telmetix.apicsmagazine.jsapi.ReadingApi", true,
				ReadingApi.class);
	}

	@Override
	public void attach(Linker linker) {
		folioViewModel = (Binding<FolioViewModel>) linker.requestBinding(
				"org.telmetix.apicsmagazine.folioview.model.FolioViewModel",
				ReadingApi.class);
		supertype = (Binding<FolioApiService>) linker
				.requestBinding(
						"members/org.telmetix.apicsmagazine.jsapi.FolioApiService",
						ReadingApi.class, false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		getBindings.add(folioViewModel);
		injectMembersBindings.add(supertype);
	}

	@Override
	public ReadingApi get() {
		ReadingApi result = new ReadingApi(folioViewModel.get());
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(ReadingApi object) {
		supertype.injectMembers(object);
	}

}

/*
 * Builds the singleton LibraryApi for the graph. get() passes the LibraryModel binding's value to
 * the constructor, then injectMembers hands the new object to the FolioApiService members binding,
 * because LibraryApi declares no @Inject fields of its own. The constructor dependency goes into
 * getBindings and the inherited field injection into injectMembersBindings.
 */
package org.telmetix.apicsmagazine.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.telmetix.apicsmagazine.library.model.LibraryModel;

public final class LibraryApi$$InjectAdapter extends Binding<LibraryApi>
		implements MembersInjector<LibraryApi>, Provider<LibraryApi> {
	private Binding<LibraryModel> libraryModel;
	private Binding<FolioApiService> supertype;

	public LibraryApi$$InjectAdapter() {
		// The true flag marks this binding as a singleton, matching the @Singleton annotation on
		// LibraryApi.
		super("org.telmetix.apicsmagazine.jsapi.LibraryApi",
				"members/org.telmetix.apicsmagazine.jsapi.LibraryApi", true,
				LibraryApi.class);
	}

	@Override
	public void attach(Linker linker) {
		libraryModel = (Binding<LibraryModel>) linker.requestBinding(
				"org.telmetix.apicsmagazine.library.model.LibraryModel",
				LibraryApi.class);
		supertype = (Binding<FolioApiService>) linker
				.requestBinding(
						"members/org.telmetix.apicsmagazine.jsapi.FolioApiService",
						LibraryApi.class, false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		getBindings.add(libraryModel);
		injectMembersBindings.add(supertype);
	}

	@Override
	public LibraryApi get() {
		LibraryApi result = new LibraryApi(libraryModel.get());
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(LibraryApi object) {
		supertype.injectMembers(object);
	}

}

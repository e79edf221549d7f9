/*
 * Supplies AuthenticationApi to a Dagger 1 object graph. attach must run first: it resolves the
 * AuthenticationProvider binding and the members binding of JsApiService by string key, and the
 * other methods use those fields. getDependencies reports the provider as a get dependency and the
 * supertype as a members dependency. get constructs the object with the provided
 * AuthenticationProvider and then injects the inherited JsApiService members.
 */
package org.telmetix.apicsmagazine.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.telmetix.apicsmagazine.auth.AuthenticationProvider;

/**
 * A binding for {@link AuthenticationApi AuthenticationApi}.
 */
public final class AuthenticationApi$$InjectAdapter extends Binding<AuthenticationApi> implements MembersInjector<AuthenticationApi>, Provider<AuthenticationApi> {
  private Binding<AuthenticationProvider> authenticationProvider;
  private Binding<JsApiService> supertype;

  public AuthenticationApi$$InjectAdapter() {
    // The true flag marks this binding as singleton, matching the @Singleton on AuthenticationApi.
    super("org.telmetix.apicsmagazine.jsapi.AuthenticationApi", "members/org.telmetix.apicsmagazine.jsapi.AuthenticationApi", true, AuthenticationApi.class);
  }

  @Override
  public void attach(Linker linker) {
    authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("org.telmetix.apicsmagazine.auth.AuthenticationProvider", AuthenticationApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/org.telmetix.apicsmagazine.jsapi.JsApiService", AuthenticationApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(authenticationProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AuthenticationApi get() {
    AuthenticationApi result = new AuthenticationApi(authenticationProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AuthenticationApi object) {
    supertype.injectMembers(object);
  }
}

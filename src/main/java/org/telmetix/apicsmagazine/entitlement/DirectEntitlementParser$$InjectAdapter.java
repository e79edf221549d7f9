/*
 * Dagger binding that builds DirectEntitlementParser through its no-argument constructor and then
 * fills in the members declared on BaseXmlParser. attach must run before get or injectMembers,
 * since both use the supertype binding it looks up.
 */
package org.telmetix.apicsmagazine.entitlement;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DirectEntitlementParser$$InjectAdapter extends Binding<DirectEntitlementParser> implements Provider<DirectEntitlementParser>, MembersInjector<DirectEntitlementParser> {
  private Binding<org.telmetix.apicsmagazine.utils.BaseXmlParser> supertype;

  public DirectEntitlementParser$$InjectAdapter() {
    super("org.telmetix.apicsmagazine.entitlement.DirectEntitlementParser", "members/org.telmetix.apicsmagazine.entitlement.DirectEntitlementParser", true, DirectEntitlementParser.class);
  }

  @Override
  public void attach(Linker linker) {
    // Requests the members-only binding of BaseXmlParser, so the injection of inherited fields is
    // handed to that binding rather than repeated here.
    supertype = (Binding<org.telmetix.apicsmagazine.utils.BaseXmlParser>) linker.requestBinding("members/org.telmetix.apicsmagazine.utils.BaseXmlParser", DirectEntitlementParser.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public DirectEntitlementParser get() {
    DirectEntitlementParser result = new DirectEntitlementParser();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DirectEntitlementParser object) {
    // Only superclass members are injected, because DirectEntitlementParser declares no injected
    // fields of its own.
    supertype.injectMembers(object);
  }

}

/*
 * Dagger binding that constructs DirectEntitlementService by constructor injection. attach looks
 * up one binding for each constructor argument, getDependencies reports all of them as
 * dependencies needed at creation time, and get resolves each one and passes it in. attach must
 * have run before get, or the binding fields are still null.
 */
package org.telmetix.apicsmagazine.entitlement;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DirectEntitlementService$$InjectAdapter extends Binding<DirectEntitlementService> implements Provider<DirectEntitlementService> {
  private Binding<org.telmetix.apicsmagazine.signal.SignalFactory> signalFactory;
  private Binding<org.telmetix.apicsmagazine.utils.HttpUtils> httpUtils;
  private Binding<org.telmetix.apicsmagazine.configuration.SettingsService> settingsService;
  private Binding<org.telmetix.apicsmagazine.utils.DeviceUtils> deviceUtils;
  private Binding<org.telmetix.apicsmagazine.entitlement.DirectEntitlementParser> xmlParser;

  public DirectEntitlementService$$InjectAdapter() {
    super("org.telmetix.apicsmagazine.entitlement.DirectEntitlementService", "members/org.telmetix.apicsmagazine.entitlement.DirectEntitlementService", true, DirectEntitlementService.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each request uses the argument's type name as its key and names DirectEntitlementService as
    // the class that needs it.
    signalFactory = (Binding<org.telmetix.apicsmagazine.signal.SignalFactory>) linker.requestBinding("org.telmetix.apicsmagazine.signal.SignalFactory", DirectEntitlementService.class);
    httpUtils = (Binding<org.telmetix.apicsmagazine.utils.HttpUtils>) linker.requestBinding("org.telmetix.apicsmagazine.utils.HttpUtils", DirectEntitlementService.class);
    settingsService = (Binding<org.telmetix.apicsmagazine.configuration.SettingsService>) linker.requestBinding("org.telmetix.apicsmagazine.configuration.SettingsService", DirectEntitlementService.class);
    deviceUtils = (Binding<org.telmetix.apicsmagazine.utils.DeviceUtils>) linker.requestBinding("org.telmetix.apicsmagazine.utils.DeviceUtils", DirectEntitlementService.class);
    xmlParser = (Binding<org.telmetix.apicsmagazine.entitlement.DirectEntitlementParser>) linker.requestBinding("org.telmetix.apicsmagazine.entitlement.DirectEntitlementParser", DirectEntitlementService.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into getBindings because each is needed to create the object; nothing is added
    // to injectMembersBindings, since the service has no injected fields.
    getBindings.add(signalFactory);
    getBindings.add(httpUtils);
    getBindings.add(settingsService);
    getBindings.add(deviceUtils);
    getBindings.add(xmlParser);
  }

  @Override
  public DirectEntitlementService get() {
    // The argument order must match the constructor: signal factory, HTTP utilities, settings,
    // device utilities, then the parser.
    DirectEntitlementService result = new DirectEntitlementService(signalFactory.get(), httpUtils.get(), settingsService.get(), deviceUtils.get(), xmlParser.get());
    return result;
  }

}

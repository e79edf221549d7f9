/*
 * Supplies DeviceApi to a Dagger 1 object graph. attach resolves bindings for DeviceUtils,
 * NetworkUtils, PurchasingServiceFactory and JsApiService's members by string key. Every other
 * method reads those fields, so attach must come first. getDependencies reports the three
 * utilities as get dependencies and the supertype as a members dependency, and get passes the
 * utilities to the constructor in that order before injecting the inherited members.
 */
package org.telmetix.apicsmagazine.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.telmetix.apicsmagazine.purchasing.PurchasingServiceFactory;
import org.telmetix.apicsmagazine.utils.DeviceUtils;
import org.telmetix.apicsmagazine.utils.NetworkUtils;

/**
 * A binding for {@link DeviceApi DeviceApi}.
 */
public final class DeviceApi$$InjectAdapter extends Binding<DeviceApi> implements MembersInjector<DeviceApi>, Provider<DeviceApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<NetworkUtils> networkUtils;
  private Binding<PurchasingServiceFactory> purchasingServiceFactory;
  private Binding<JsApiService> supertype;

  public DeviceApi$$InjectAdapter() {
    // The true flag marks the binding as singleton, matching the @Singleton on DeviceApi; get
    // still makes a new instance whenever it is called.
    super("org.telmetix.apicsmagazine.jsapi.DeviceApi", "members/org.telmetix.apicsmagazine.jsapi.DeviceApi", true, DeviceApi.class);
  }

  @Override
  public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("org.telmetix.apicsmagazine.utils.DeviceUtils", DeviceApi.class);
    networkUtils = (Binding<NetworkUtils>) linker.requestBinding("org.telmetix.apicsmagazine.utils.NetworkUtils", DeviceApi.class);
    purchasingServiceFactory = (Binding<PurchasingServiceFactory>) linker.requestBinding("org.telmetix.apicsmagazine.purchasing.PurchasingServiceFactory", DeviceApi.class);
    // The members/ key requests only JsApiService's field injection, which injectMembers then
    // applies to each new DeviceApi.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/org.telmetix.apicsmagazine.jsapi.JsApiService", DeviceApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(deviceUtils);
    getBindings.add(networkUtils);
    getBindings.add(purchasingServiceFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public DeviceApi get() {
    DeviceApi result = new DeviceApi(deviceUtils.get(), networkUtils.get(), purchasingServiceFactory.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DeviceApi object) {
    supertype.injectMembers(object);
  }
}

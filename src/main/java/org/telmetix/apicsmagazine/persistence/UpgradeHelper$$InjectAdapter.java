/*
 * Supplies UpgradeHelper instances through the dependency graph. attach looks up four bindings
 * from the linker, keyed by fully qualified class name. getDependencies reports those bindings as
 * member-injection dependencies. get builds the object with its no-argument constructor and then
 * hands it to injectMembers, which fills the four injected fields. attach must run before get or
 * injectMembers, or the binding fields are still null.
 */
package org.telmetix.apicsmagazine.persistence;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.telmetix.apicsmagazine.entitlement.EntitlementService;
import org.telmetix.apicsmagazine.utils.FileUtils;
import org.telmetix.apicsmagazine.utils.SharedPreferencesFactory;
import org.telmetix.apicsmagazine.utils.concurrent.BackgroundExecutor;

/**
 * A per-class injector for org.telmetix.apicsmagazine.persistence.UpgradeHelper.
 */
public final class UpgradeHelper$$InjectAdapter extends Binding<UpgradeHelper>
    implements MembersInjector<UpgradeHelper>, Provider<UpgradeHelper> {
  /**
   * Each field stays null until attach runs, and each is read by injectMembers on every injection.
   */
  private Binding<SharedPreferencesFactory> _sharedPreferencesFactory;
  private Binding<EntitlementService> _entitlementService;
  private Binding<FileUtils> _fileUtils;
  private Binding<BackgroundExecutor> _backgroundExecutor;

  public UpgradeHelper$$InjectAdapter() {
    // The arguments are the provide key, the members key, the singleton flag (true, to match the
    // class's @Singleton) and the class that requires this binding.
    super("org.telmetix.apicsmagazine.persistence.UpgradeHelper", "members/org.telmetix.apicsmagazine.persistence.UpgradeHelper", true, UpgradeHelper.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each lookup is keyed by the dependency's fully qualified name, with UpgradeHelper.class
    // passed as the class that needs it.
    _sharedPreferencesFactory = (Binding<SharedPreferencesFactory>) linker.requestBinding("org.telmetix.apicsmagazine.utils.SharedPreferencesFactory", UpgradeHelper.class);
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("org.telmetix.apicsmagazine.entitlement.EntitlementService", UpgradeHelper.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("org.telmetix.apicsmagazine.utils.FileUtils", UpgradeHelper.class);
    _backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("org.telmetix.apicsmagazine.utils.concurrent.BackgroundExecutor", UpgradeHelper.class);
  }

  /**
   * Used internally to retrieve a list of dependencies of the class
   * for which this is an adapter.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These go into the member-injection set rather than getBindings because UpgradeHelper takes
    // them as fields, not as constructor arguments.
    injectMembersBindings.add(_sharedPreferencesFactory);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_backgroundExecutor);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<org.telmetix.apicsmagazine.persistence.UpgradeHelper>}.
   */
  @Override
  public UpgradeHelper get() {
    UpgradeHelper result = new UpgradeHelper();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UpgradeHelper object) {
    // Each get() asks the linked binding for its value.
    object._sharedPreferencesFactory = _sharedPreferencesFactory.get();
    object._entitlementService = _entitlementService.get();
    object._fileUtils = _fileUtils.get();
    object._backgroundExecutor = _backgroundExecutor.get();
  }
}

/*
 * Describes AppModule to the Dagger runtime: the classes the graph may inject members into, how to
 * create the module, and the single binding it contributes. getBindings registers
 * ProvideAuthenticationProviderProvidesAdapter under the AuthenticationProvider key. The linker
 * then calls attach to resolve the EntitlementService binding, getDependencies to report it, and
 * get to produce the value. get must come after attach, because the field it reads is set there.
 */
package org.telmetix.apicsmagazine;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import org.telmetix.apicsmagazine.auth.AuthenticationProvider;
import org.telmetix.apicsmagazine.entitlement.EntitlementService;

/**
 * Dagger's adapter for AppModule: its entry points and its one provides method.
 */
public final class AppModule$$ModuleAdapter extends ModuleAdapter<AppModule> {
  /**
   * Keys prefixed with "members/" name the classes whose fields the graph may inject. The list
   * matches the injects array on AppModule entry for entry and in the same order, so the two must
   * be changed together.
   */
  private static final String[] INJECTS = {
      "members/org.telmetix.apicsmagazine.folioview.FolioActivity",
      "members/org.telmetix.apicsmagazine.jsapi.JsApiMediator",
      "members/org.telmetix.apicsmagazine.jsapi.LibraryApiMediator",
      "members/org.telmetix.apicsmagazine.jsapi.ReadingApiMediator",
      "members/org.telmetix.apicsmagazine.persistence.UpgradeHelper",
      "members/org.telmetix.apicsmagazine.entitlement.EntitlementService",
      "members/org.telmetix.apicsmagazine.library.model.LibraryModel",
      "members/org.telmetix.apicsmagazine.persistence.PersistenceManager",
      "members/org.telmetix.apicsmagazine.folioview.model.FolioViewModel",
      "members/org.telmetix.apicsmagazine.utils.DeviceUtils",
      "members/org.telmetix.apicsmagazine.configuration.SettingsService",
      "members/org.telmetix.apicsmagazine.utils.concurrent.BackgroundExecutor" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public AppModule$$ModuleAdapter() {
    // Passes the module class, the injectable keys, no static injections and no includes, with
    // overrides false, complete true and library false.
    super(AppModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public AppModule newModule() {
    return new AppModule();
  }

  @Override
  public void getBindings(BindingsGroup bindings, AppModule module) {
    // The key is the fully qualified type name, and it has to match the string used when this
    // binding is requested.
    bindings.contributeProvidesBinding("org.telmetix.apicsmagazine.auth.AuthenticationProvider",
        new ProvideAuthenticationProviderProvidesAdapter(module));
  }

  /**
   * Binds AuthenticationProvider to the graph's EntitlementService.
   */
  public static final class ProvideAuthenticationProviderProvidesAdapter extends ProvidesBinding<AuthenticationProvider> {
    /**
     * The module instance whose provideAuthenticationProvider method get calls.
     */
    private final AppModule module;
    private Binding<EntitlementService> entitlementService;

    public ProvideAuthenticationProviderProvidesAdapter(AppModule module) {
      super("org.telmetix.apicsmagazine.auth.AuthenticationProvider", false, "org.telmetix.apicsmagazine.AppModule", "provideAuthenticationProvider");
      this.module = module;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Runs during linking. Until it does, entitlementService is null and get would throw.
      entitlementService = (Binding<EntitlementService>) linker.requestBinding("org.telmetix.apicsmagazine.entitlement.EntitlementService", AppModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the dependency lets the graph link and check the EntitlementService binding
      // together with this one.
      getBindings.add(entitlementService);
    }

    @Override
    public AuthenticationProvider get() {
      // Each call asks the EntitlementService binding for its instance and hands it to the module.
      // EntitlementService is annotated Singleton, so the same object comes back each time.
      return module.provideAuthenticationProvider(entitlementService.get());
    }
  }
}

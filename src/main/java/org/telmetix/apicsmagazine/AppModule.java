/*
 * Declares the Dagger module for the app: the classes the graph may inject members into, and one
 * provides method that exposes EntitlementService as the AuthenticationProvider.
 */
package org.telmetix.apicsmagazine;

import dagger.Module;
import dagger.Provides;

import org.telmetix.apicsmagazine.auth.AuthenticationProvider;
import org.telmetix.apicsmagazine.entitlement.EntitlementService;

/**
 * The application's module; its adapter is written by hand (AppModule$$ModuleAdapter).
 */
@Module(injects = {
        org.telmetix.apicsmagazine.folioview.FolioActivity.class,
        org.telmetix.apicsmagazine.jsapi.JsApiMediator.class,
        org.telmetix.apicsmagazine.jsapi.LibraryApiMediator.class,
        org.telmetix.apicsmagazine.jsapi.ReadingApiMediator.class,
        org.telmetix.apicsmagazine.persistence.UpgradeHelper.class,
        EntitlementService.class,
        org.telmetix.apicsmagazine.library.model.LibraryModel.class,
        org.telmetix.apicsmagazine.persistence.PersistenceManager.class,
        org.telmetix.apicsmagazine.folioview.model.FolioViewModel.class,
        org.telmetix.apicsmagazine.utils.DeviceUtils.class,
        org.telmetix.apicsmagazine.configuration.SettingsService.class,
        org.telmetix.apicsmagazine.utils.concurrent.BackgroundExecutor.class })
public class AppModule
{
    // No new object is made. The provider is the EntitlementService instance itself, so its
    // sign-in state and authentication-changed signal are shared by both types.
    @Provides
    AuthenticationProvider provideAuthenticationProvider(EntitlementService entitlementService)
    {
        return entitlementService;
    }
}

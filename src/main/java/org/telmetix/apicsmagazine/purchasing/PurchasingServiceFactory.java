package org.telmetix.apicsmagazine.purchasing;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.MainApplication;

/**
 * Finds the store's billing service. Purchasing is on only where that service is on the device.
 */
@Singleton
public class PurchasingServiceFactory
{
    private static final String STORE_PACKAGE = "com.android.vending";
    private static final String BILLING_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    @Inject
    public PurchasingServiceFactory()
    {
    }

    /**
     * @return The store's billing service, or null when the device has none
     */
    public ServiceInfo getPurchasingService()
    {
        final Intent intent = new Intent(BILLING_ACTION).setPackage(STORE_PACKAGE);
        final ResolveInfo info = MainApplication.getAppContext().getPackageManager().resolveService(intent, 0);
        return info != null ? info.serviceInfo : null;
    }
}

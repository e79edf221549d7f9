package org.telmetix.apicsmagazine.purchasing;

import android.content.pm.ServiceInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stand-in for the store's billing, which is not rebuilt here: it answers unpaid, with no
 * purchasing service, so purchasing stays off.
 */
@Singleton
public class PurchasingServiceFactory
{
    @Inject
    public PurchasingServiceFactory()
    {
    }

    /**
     * @return Always null: no purchasing service
     */
    public ServiceInfo getPurchasingService()
    {
        return null;
    }
}

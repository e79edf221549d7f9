/*
 * Maps the two volume ids onto StorageLocations and reports media changes. The constructor
 * registers a receiver on the application context for mount, unmount, removal and eject
 * broadcasts. Each broadcast dispatches the storage changed signal with null and does not say
 * which volume changed, so listeners must recheck their locations.
 */
package org.telmetix.apicsmagazine.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.MainApplication;
import org.telmetix.apicsmagazine.signal.Signal;
import org.telmetix.apicsmagazine.signal.SignalFactory;

/**
 * The volumes folios are stored on: "internal" (the app's own storage) and "external".
 */
@Singleton
public class StorageUtils
{
    public static final String INTERNAL = "internal";
    public static final String EXTERNAL = "external";

    private final Signal<Void> _storageChangedSignal;

    @Inject
    public StorageUtils(SignalFactory signalFactory)
    {
        _storageChangedSignal = signalFactory.createSignal();

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file URI as data, and a filter with no scheme matches no intent
        // that has data, so without this line nothing would arrive.
        filter.addDataScheme("file");
        MainApplication.getAppContext().registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                _storageChangedSignal.dispatch(null);
            }
        }, filter);
    }

    /**
     * @return The volume's location, or null for an unknown volume
     */
    public StorageLocation getLocation(String volumeId)
    {
        final Context context = MainApplication.getAppContext();
        if (INTERNAL.equals(volumeId))
        {
            return new StorageLocation(context.getFilesDir(), false);
        }
        else if (EXTERNAL.equals(volumeId))
        {
            // getExternalFilesDir can return null when external storage is unavailable;
            // StorageLocation.canWrite then reports false.
            return new StorageLocation(context.getExternalFilesDir(null), true);
        }
        return null;
    }

    /**
     * Dispatched when a media volume is mounted or goes away.
     */
    public Signal<Void> getStorageChangedSignal()
    {
        return _storageChangedSignal;
    }
}

package org.telmetix.apicsmagazine.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.MainApplication;
import org.telmetix.apicsmagazine.signal.Signal;
import org.telmetix.apicsmagazine.signal.SignalFactory;

/**
 * The device's network state; connectivity broadcasts are dispatched on the network changed signal.
 */
@Singleton
public class NetworkUtils
{
    private final Signal<NetworkInfo> _networkChangedSignal;

    @Inject
    public NetworkUtils(SignalFactory signalFactory)
    {
        _networkChangedSignal = signalFactory.createSignal();
        MainApplication.getAppContext().registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                _networkChangedSignal.dispatch(getNetworkInfo());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isOnline()
    {
        final NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return The active network, or null when there is none
     */
    public NetworkInfo getNetworkInfo()
    {
        final ConnectivityManager manager = (ConnectivityManager)MainApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    /**
     * Dispatched with the active network (null when none) on each connectivity change.
     */
    public Signal<NetworkInfo> getNetworkChangedSignal()
    {
        return _networkChangedSignal;
    }
}

package org.telmetix.apicsmagazine.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public enum NetworkType
{
    WIFI,
    MOBILE,
    ETHERNET,
    UNKNOWN;

    /**
     * @return The network's type, UNKNOWN for no network or another kind
     */
    public static NetworkType getNetworkType(NetworkInfo info)
    {
        if (info == null)
        {
            return UNKNOWN;
        }
        switch (info.getType())
        {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return ETHERNET;
            default:
                return UNKNOWN;
        }
    }
}

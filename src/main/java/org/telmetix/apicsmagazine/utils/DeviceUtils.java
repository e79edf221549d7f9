/*
 * Reads facts about the installed app and the device from the application context and Build, and
 * maps between the app's orientation types and Android's. Only the install id has state. It lives
 * in the private "DevicePrefs" preferences. getDeviceId and clearDeviceId synchronize on this
 * singleton, so a read-then-create cannot interleave with a clear.
 */
package org.telmetix.apicsmagazine.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.MainApplication;
import org.telmetix.apicsmagazine.foliomodel.SupportedOrientations;
import org.telmetix.apicsmagazine.model.Orientation;

/**
 * Facts about the app and the device.
 */
@Singleton
public class DeviceUtils
{
    private static final String DEVICE_ID_KEY = "deviceId";

    private final SharedPreferencesFactory _sharedPreferencesFactory;

    @Inject
    public DeviceUtils(SharedPreferencesFactory sharedPreferencesFactory)
    {
        _sharedPreferencesFactory = sharedPreferencesFactory;
    }

    public String getApplicationId()
    {
        return MainApplication.getAppContext().getPackageName();
    }

    public String getMarketingVersion()
    {
        final Context context = MainApplication.getAppContext();
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // If the package cannot find itself, the result is null rather than an exception, so
            // callers must accept a null version.
            return null;
        }
    }

    /**
     * @return This install's id, made once and kept until clearDeviceId
     */
    public synchronized String getDeviceId()
    {
        final SharedPreferences preferences = getPreferences();
        String deviceId = preferences.getString(DEVICE_ID_KEY, null);
        if (deviceId == null)
        {
            // apply writes the file later, but it updates the in-memory preferences at once, so a
            // second call in this process reads the same id back.
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_ID_KEY, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * Drops the kept id, so the next getDeviceId makes a new one.
     */
    public synchronized void clearDeviceId()
    {
        getPreferences().edit().remove(DEVICE_ID_KEY).apply();
    }

    public String getDeviceName()
    {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public Orientation getCurrentOrientation()
    {
        final int orientation = MainApplication.getAppContext().getResources().getConfiguration().orientation;
        // Any other value, such as undefined or square, maps to PORTRAIT.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    /**
     * @param lock Hold a single orientation fixed instead of following the sensor within it
     */
    public void setRequestedOrientation(Activity activity, SupportedOrientations orientations, boolean lock)
    {
        // Other orientation sets leave rotation unspecified, so the system decides. In that case
        // lock has no effect.
        int requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if (orientations == SupportedOrientations.PORTRAIT_ONLY)
        {
            requested = lock ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        else if (orientations == SupportedOrientations.LANDSCAPE_ONLY)
        {
            requested = lock ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        activity.setRequestedOrientation(requested);
    }

    private SharedPreferences getPreferences()
    {
        // Every call asks for the same file name, so all callers share one stored id.
        return _sharedPreferencesFactory.getSharedPreferences("DevicePrefs", Context.MODE_PRIVATE);
    }
}

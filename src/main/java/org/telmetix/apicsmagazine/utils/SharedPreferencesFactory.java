/*
 * Hands out the application context's named preferences, so classes can obtain them through
 * injection instead of needing a context.
 */
package org.telmetix.apicsmagazine.utils;

import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.MainApplication;

@Singleton
public class SharedPreferencesFactory
{
    @Inject
    public SharedPreferencesFactory()
    {
    }

    public SharedPreferences getSharedPreferences(String name, int mode)
    {
        return MainApplication.getAppContext().getSharedPreferences(name, mode);
    }
}

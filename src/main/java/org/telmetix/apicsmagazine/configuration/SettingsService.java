/*
 * Loads key/value settings from a properties file in the app's assets, once, when the singleton is
 * constructed, and serves them by key. A missing or unreadable file is only logged. The settings
 * then stay empty, so every getString returns null.
 */
package org.telmetix.apicsmagazine.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.MainApplication;
import org.telmetix.apicsmagazine.debug.log.DpsLog;
import org.telmetix.apicsmagazine.debug.log.DpsLogCategory;

/**
 * The settings the app ships in assets/settings.properties; keys are paths such as
 * "Endpoints/DirectEntitlement".
 */
@Singleton
public class SettingsService
{
    private static final String SETTINGS_FILE = "settings.properties";

    private final Properties _settings = new Properties();

    @Inject
    public SettingsService()
    {
        try
        {
            // Needs the application context, so the service can only be constructed after
            // MainApplication.onCreate has run.
            InputStream stream = MainApplication.getAppContext().getAssets().open(SETTINGS_FILE);
            try
            {
                _settings.load(stream);
            }
            finally
            {
                // Closed in finally so the asset stream is released even when load fails.
                stream.close();
            }
        }
        catch (IOException e)
        {
            DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Could not read %s", SETTINGS_FILE);
        }
    }

    public String getString(String key)
    {
        return _settings.getProperty(key);
    }

    public int getInteger(String key)
    {
        // Throws NumberFormatException when the key is absent (a null value) or its value is not a
        // decimal integer. There is no default.
        return Integer.parseInt(getString(key));
    }
}

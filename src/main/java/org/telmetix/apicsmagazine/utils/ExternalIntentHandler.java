package org.telmetix.apicsmagazine.utils;

import android.content.Intent;
import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.MainApplication;

/**
 * Tells whether another installed app can open a URI.
 */
@Singleton
public class ExternalIntentHandler
{
    @Inject
    public ExternalIntentHandler()
    {
    }

    /**
     * @return True when an installed activity resolves ACTION_VIEW on the URI
     */
    public boolean canHandleUri(Uri uri)
    {
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent.resolveActivity(MainApplication.getAppContext().getPackageManager()) != null;
    }
}

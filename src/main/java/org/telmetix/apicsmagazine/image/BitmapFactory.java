package org.telmetix.apicsmagazine.image;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The reader decodes no bitmaps of its own: its renderer, the WebView, decodes and holds the
 * articles' images.
 */
@Singleton
public class BitmapFactory
{
    @Inject
    public BitmapFactory()
    {
    }

    /**
     * Called when the reader closes.
     */
    public void releaseResources(boolean keepPool)
    {
        // nothing caches bitmaps here, so there is nothing to release
    }
}

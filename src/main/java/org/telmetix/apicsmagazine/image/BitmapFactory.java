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
     * Called when the reader closes: nothing is cached here, so this asks the runtime to reclaim
     * the memory of the bitmaps the closed reader's views dropped.
     */
    public void releaseResources(boolean keepPool)
    {
        System.gc();
    }
}

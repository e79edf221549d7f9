/*
 * Injectable single shared instance with no state or behaviour.
 */
package org.telmetix.apicsmagazine.image;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BitmapPool
{
    @Inject
    public BitmapPool()
    {
    }
}

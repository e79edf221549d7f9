/*
 * A stateless singleton that the graph can construct. Its only member is its constructor.
 */
package org.telmetix.apicsmagazine.content;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MediaPlaybackManager
{
    @Inject
    public MediaPlaybackManager()
    {
    }
}

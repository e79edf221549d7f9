package org.telmetix.apicsmagazine.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The key that the model's setters require: only code the graph hands this key to may change a
 * model object.
 */
@Singleton
public class ModificationKey
{
    @Inject
    public ModificationKey()
    {
    }
}

package org.telmetix.apicsmagazine.model;

import org.telmetix.apicsmagazine.utils.ModificationKey;

/**
 * Base of the model's content: its setters take the key it was made with, and refuse any other.
 */
public class ContentImpl
{
    private final ModificationKey modificationKey;
    private final String _id;
    private final String _localStorageId;
    private boolean _installed = false;

    protected ContentImpl(ModificationKey key, String id, String localStorageId)
    {
        modificationKey = key;
        _id = id;
        _localStorageId = localStorageId;
    }

    public String getId()
    {
        return _id;
    }

    public String getLocalStorageId()
    {
        return _localStorageId;
    }

    public boolean isInstalled()
    {
        return _installed;
    }

    public void setInstalled(ModificationKey key, boolean installed)
    {
        checkKey(key);
        _installed = installed;
    }

    /**
     * @throws IllegalArgumentException when the key is not the one this content was made with
     */
    protected void checkKey(ModificationKey key)
    {
        if (key != modificationKey)
        {
            throw new IllegalArgumentException("Wrong modification key for " + _localStorageId);
        }
    }
}

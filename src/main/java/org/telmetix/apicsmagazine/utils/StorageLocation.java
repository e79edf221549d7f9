package org.telmetix.apicsmagazine.utils;

import android.os.Environment;

import java.io.File;

/**
 * A volume folios are stored on: the app's own storage, or the external storage.
 */
public class StorageLocation
{
    private final File _root;
    private final boolean _external;

    public StorageLocation(File root, boolean external)
    {
        _root = root;
        _external = external;
    }

    /**
     * @return True when the root exists and is writable (and, when external, the storage is mounted)
     */
    public boolean canWrite()
    {
        if (_external && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            return false;
        }
        return _root != null && _root.isDirectory() && _root.canWrite();
    }
}

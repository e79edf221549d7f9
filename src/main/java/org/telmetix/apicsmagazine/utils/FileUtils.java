package org.telmetix.apicsmagazine.utils;

import java.io.File;
import java.io.FileFilter;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FileUtils
{
    @Inject
    public FileUtils()
    {
    }

    public File createFile(File parent, String name)
    {
        return new File(parent, name);
    }

    /**
     * Deletes the file, or the folder with all it holds; with a filter, only what it accepts.
     * @return True when everything was deleted
     */
    public boolean recursiveDelete(File file, FileFilter filter)
    {
        boolean deleted = true;
        final File[] children = file.listFiles(filter);
        if (children != null)
        {
            for (File child : children)
            {
                deleted &= recursiveDelete(child, filter);
            }
        }
        return file.delete() && deleted;
    }
}

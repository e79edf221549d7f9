package org.telmetix.apicsmagazine.model;

import java.io.File;

import org.telmetix.apicsmagazine.utils.ModificationKey;

/**
 * An article of a folio: its folder is read lazily (FolioParse) for its title and HTML content.
 */
public class Article extends FolioPart
{
    private final File _root;
    private String _title = null;
    private File _contentFile = null;

    public Article(ModificationKey key, String id, String folioId, File root)
    {
        super(key, id, folioId);
        _root = root;
    }

    public File getRoot()
    {
        return _root;
    }

    public String getTitle()
    {
        return _title;
    }

    public File getContentFile()
    {
        return _contentFile;
    }

    /**
     * @return True once FolioParse has read the article's data
     */
    public synchronized boolean isParsed()
    {
        return _contentFile != null;
    }

    public synchronized void setParsedData(ModificationKey key, String title, File contentFile)
    {
        checkKey(key);
        _title = title;
        _contentFile = contentFile;
    }
}

package org.telmetix.apicsmagazine.foliomodel.parser;

/**
 * A folio manifest or an article file that can't be read.
 */
public class FolioReaderException extends Exception
{
    private static final long serialVersionUID = 1L;

    public FolioReaderException(String message)
    {
        super(message);
    }

    public FolioReaderException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

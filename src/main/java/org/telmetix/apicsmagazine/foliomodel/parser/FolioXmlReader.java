/*
 * Parses a folio manifest into a Folio holding its Articles. readTopLevelFolioXml expects a root
 * folio element with a required id, and reads its optional title, orientation and binding. It then
 * reads each article child, whose id is also required, and builds each Article with a folder named
 * by that id under the folio directory. A parse or I/O failure, a missing id or an unknown
 * orientation becomes a FolioReaderException. The input stream is closed in every case.
 */
package org.telmetix.apicsmagazine.foliomodel.parser;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.foliomodel.SupportedOrientations;
import org.telmetix.apicsmagazine.model.Article;
import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.persistence.PersistenceManager;
import org.telmetix.apicsmagazine.utils.BaseXmlParser;
import org.telmetix.apicsmagazine.utils.ModificationKey;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a folio's manifest: {@code <folio id title orientation binding>} holding one
 * {@code <article id>} per article, in reading order; each article's folder is named by its id.
 */
@Singleton
public class FolioXmlReader extends BaseXmlParser
{
    private final ModificationKey _modificationKey;
    private final PersistenceManager _persistenceManager;

    @Inject
    public FolioXmlReader(ModificationKey modificationKey, PersistenceManager persistenceManager)
    {
        _modificationKey = modificationKey;
        _persistenceManager = persistenceManager;
    }

    /**
     * @param folioDir The folio's folder; the articles' folders are under it
     * @throws FolioReaderException when the manifest can't be read or lacks what a folio needs
     */
    public Folio readTopLevelFolioXml(InputStream stream, Uri folioDir) throws FolioReaderException
    {
        try
        {
            // nextTag skips whitespace and comments to reach the root element. require then throws
            // unless that element is a start tag named folio.
            final XmlPullParser parser = createParser(stream);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "folio");

            final String id = requireAttribute(parser, "id");
            final String title = parser.getAttributeValue(null, "title");
            // A missing orientation means BOTH.
            final SupportedOrientations orientations = readOrientations(parser.getAttributeValue(null, "orientation"));
            // Only the exact value "right" makes rightBinding true. Any other value, or none,
            // leaves it false.
            final boolean rightBinding = "right".equals(parser.getAttributeValue(null, "binding"));
            // Only the URI's path is used, so any scheme or query in folioDir is ignored.
            final File root = new File(folioDir.getPath());

            final List<Article> articles = new ArrayList<Article>();
            // Reads sibling elements until nextTag returns the closing folio tag. Each child must
            // be an article element with no children of its own, because the next tag after its
            // start must be its end.
            while (parser.nextTag() == XmlPullParser.START_TAG)
            {
                parser.require(XmlPullParser.START_TAG, null, "article");
                final String articleId = requireAttribute(parser, "id");
                // Each Article gets its own id, the folio id, and the folder root/articleId. For
                // example, folder /data/f1 and id a2 give /data/f1/a2.
                articles.add(new Article(_modificationKey, articleId, id, new File(root, articleId)));
                parser.nextTag();
                parser.require(XmlPullParser.END_TAG, null, "article");
            }

            // Articles are passed in manifest order. A folio element with no children yields a
            // folio with no articles.
            return new Folio(_modificationKey, _persistenceManager, id, title, root, orientations, rightBinding, articles);
        }
        catch (XmlPullParserException e)
        {
            // Both exceptions are wrapped, with the folder named in the message, so callers handle
            // one checked type.
            throw new FolioReaderException("Unreadable folio manifest in " + folioDir, e);
        }
        catch (IOException e)
        {
            throw new FolioReaderException("Unreadable folio manifest in " + folioDir, e);
        }
        finally
        {
            try
            {
                // A failure while closing is ignored so it cannot replace the result or an
                // exception already thrown.
                stream.close();
            }
            catch (IOException e)
            {
                // nothing more to read
            }
        }
    }

    /**
     * An empty attribute counts as missing. The message names the current element, for example
     * "<article> has no id".
     */
    private static String requireAttribute(XmlPullParser parser, String name) throws FolioReaderException
    {
        final String value = parser.getAttributeValue(null, name);
        if (value == null || value.isEmpty())
        {
            throw new FolioReaderException("<" + parser.getName() + "> has no " + name);
        }
        return value;
    }

    /**
     * @param value portrait, landscape, both (the default) or none
     */
    private static SupportedOrientations readOrientations(String value) throws FolioReaderException
    {
        // Matching is exact and case-sensitive, so "Portrait" is rejected as unknown.
        if (value == null || value.equals("both"))
        {
            return SupportedOrientations.BOTH;
        }
        else if (value.equals("portrait"))
        {
            return SupportedOrientations.PORTRAIT_ONLY;
        }
        else if (value.equals("landscape"))
        {
            return SupportedOrientations.LANDSCAPE_ONLY;
        }
        else if (value.equals("none"))
        {
            return SupportedOrientations.NONE;
        }
        throw new FolioReaderException("Unknown folio orientation: " + value);
    }
}

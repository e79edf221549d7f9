/*
 * Parses a folio's articles on an executor, starting with the focused one so it becomes readable
 * first. work copies the folio's article list, moves the focus to the front, and reads each
 * unparsed article's Article.xml for its title and content file. The folio's changed signal is
 * dispatched after each article read. A cancel is noticed before the next article, and an
 * exception stops the loop, leaving later articles unparsed.
 */
package org.telmetix.apicsmagazine.library.operation;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.telmetix.apicsmagazine.foliomodel.parser.FolioReaderException;
import org.telmetix.apicsmagazine.model.Article;
import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.utils.BaseXmlParser;
import org.telmetix.apicsmagazine.utils.ModificationKey;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads each article's own file ({@code <articleId>/Article.xml}: {@code <article title content>})
 * starting at the focused article, then the others in order; the folio's change signal is
 * dispatched after each article read.
 */
public class FolioParse extends Operation<FolioParse.Progress>
{
    /**
     * File name read inside each article's folder.
     */
    public static final String ARTICLE_FILE = "Article.xml";

    /**
     * The progress type of the parse; no progress is reported.
     */
    public static class Progress
    {
    }

    private final ModificationKey _modificationKey;
    private final Folio _folio;
    private final int _focusIndex;
    private final BaseXmlParser _xmlParser = new BaseXmlParser();

    FolioParse(ModificationKey modificationKey, Folio folio, int focusIndex)
    {
        _modificationKey = modificationKey;
        _folio = folio;
        _focusIndex = focusIndex;
    }

    public String getFolioId()
    {
        return _folio.getId();
    }

    @Override
    protected void work() throws Exception
    {
        // The copy can be reordered, since the folio's own list cannot be modified.
        final List<Article> articles = new ArrayList<Article>(_folio.getArticles());
        // With 5 articles and focus 3, the order becomes 3, 0, 1, 2, 4. A focus of 0, a negative
        // one, or one at or past the size keeps the original order.
        if (_focusIndex > 0 && _focusIndex < articles.size())
        {
            articles.add(0, articles.remove(_focusIndex));
        }

        for (Article article : articles)
        {
            // Cancellation is checked only between articles; one already being parsed finishes.
            if (isCancelled())
            {
                return;
            }
            // Already parsed articles are skipped without a signal, so a second parse of the same
            // folio dispatches only for new work.
            if (!article.isParsed())
            {
                parseArticle(article);
                _folio.getChangedSignal().dispatch(_folio);
            }
        }
    }

    private void parseArticle(Article article) throws Exception
    {
        final InputStream stream = new FileInputStream(new File(article.getRoot(), ARTICLE_FILE));
        try
        {
            final XmlPullParser parser = _xmlParser.createParser(stream);
            parser.nextTag();
            // The first tag must be an article element; the parser throws otherwise.
            parser.require(XmlPullParser.START_TAG, null, "article");
            final String content = parser.getAttributeValue(null, "content");
            // The content attribute is required and names a file relative to the article's folder.
            // The title attribute may be absent and is then stored as null.
            if (content == null)
            {
                throw new FolioReaderException("Article " + article.getId() + " names no content file");
            }
            final File contentFile = new File(article.getRoot(), content);
            // The named file must exist as a regular file; a directory or a missing path fails the
            // article.
            if (!contentFile.isFile())
            {
                throw new FolioReaderException("Article " + article.getId() + " has no file " + content);
            }
            // Uses the shared modification key, which the article's setter checks.
            article.setParsedData(_modificationKey, parser.getAttributeValue(null, "title"), contentFile);
        }
        finally
        {
            // Closes the stream after success or failure alike.
            stream.close();
        }
    }
}

/*
 * Builds a right-bound folio of two articles whose first names a missing content file, opens it in
 * FolioActivity and checks the reader parses the focused last article first, reports the broken
 * one in a toast and finishes. The table of contents still lists the untitled second article, by
 * its id.
 */
package org.telmetix.apicsmagazine.folioview;

import static org.junit.Assert.*;
import static org.telmetix.apicsmagazine.folioview.FolioReaderTest.layout;
import static org.telmetix.apicsmagazine.folioview.FolioReaderTest.write;

import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.telmetix.apicsmagazine.model.Folio;

@RunWith(RobolectricTestRunner.class)
public class FolioParseTest
{
    @Test
    public void parseStartsAtFocusAndBrokenArticleClosesReader() throws Exception
    {
        // The folder goes under the app's files directory, so the activity can read the files
        // written below.
        final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken");
        write(dir, "Folio.xml", "<folio id='broken' binding='right'><article id='a'/><article id='b'/></folio>");
        write(dir, "a/Article.xml", "<article title='A' content='missing.html'/>");
        write(dir, "b/Article.xml", "<article content='b.html'/>");
        write(dir, "b/b.html", "<p>B</p>");

        // setup() runs the activity through create, start and resume; drain then waits for
        // background parsing and the main-looper work it posts.
        final FolioActivity activity = FolioPersistenceTest.open("folio_dir", dir.getPath()).setup().get();
        FolioPersistenceTest.drain(activity);

        // right binding: the focus is the last article, read before the broken first one
        final Folio folio = activity._viewModel.getCurrentFolio();
        // Index 1 is article b, the focus under right binding, and index 0 is the broken article
        // a.
        assertTrue(folio.getArticles().get(1).isParsed());
        assertFalse(folio.getArticles().get(0).isParsed());
        assertEquals("Article a has no file missing.html", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // the untitled article is listed by its id
        assertEquals("b", ((ListView)layout(activity).getChildAt(1)).getAdapter().getItem(1));
    }
}

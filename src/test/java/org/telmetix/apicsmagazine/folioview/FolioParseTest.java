package org.telmetix.apicsmagazine.folioview;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.telmetix.apicsmagazine.model.Folio;

@RunWith(RobolectricTestRunner.class)
public class FolioParseTest
{
    private static void write(File file, String text) throws Exception
    {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void parseStartsAtFocusAndBrokenArticleClosesReader() throws Exception
    {
        final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken");
        write(new File(dir, "Folio.xml"), "<folio id='broken' binding='right'><article id='a'/><article id='b'/></folio>");
        write(new File(dir, "a/Article.xml"), "<article title='A' content='missing.html'/>");
        write(new File(dir, "b/Article.xml"), "<article content='b.html'/>");
        write(new File(dir, "b/b.html"), "<p>B</p>");

        final FolioActivity activity = FolioPersistenceTest.open("folio_dir", dir.getPath()).setup().get();
        FolioPersistenceTest.drain(activity);

        // right binding: the focus is the last article, read before the broken first one
        final Folio folio = activity._viewModel.getCurrentFolio();
        assertTrue(folio.getArticles().get(1).isParsed());
        assertFalse(folio.getArticles().get(0).isParsed());
        assertEquals("Article a has no file missing.html", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // the untitled article is listed by its id
        final ViewGroup layout = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("b", ((ListView)layout.getChildAt(1)).getAdapter().getItem(1));
    }
}

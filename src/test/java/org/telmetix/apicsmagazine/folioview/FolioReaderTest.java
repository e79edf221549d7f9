/*
 * Drives FolioActivity through its screens: opening a folio folder or a saved id, the
 * table-of-contents drawer, going back, taps that close the drawer or show and hide the action
 * bar, orientation locking, relaunching on a new folio, and finishing when external storage is
 * unmounted. Shared helpers write folio files, find the drawer layout, which holds the WebView at
 * child 0 and the TOC ListView at child 1, check which page the WebView loaded, and send taps.
 */
package org.telmetix.apicsmagazine.folioview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.telmetix.apicsmagazine.folioview.FolioPersistenceTest.EXAMPLE;
import static org.telmetix.apicsmagazine.folioview.FolioPersistenceTest.drain;
import static org.telmetix.apicsmagazine.folioview.FolioPersistenceTest.open;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.telmetix.apicsmagazine.LibraryActivity;
import org.telmetix.apicsmagazine.R;
import org.telmetix.apicsmagazine.folioview.view.FolioDrawerLayout;
import org.telmetix.apicsmagazine.model.ContentImpl;
import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.utils.ModificationKey;
import org.telmetix.apicsmagazine.utils.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class FolioReaderTest
{
    /**
     * Parent folders are created first, so a name may hold subfolders such as "a/Article.xml";
     * returning dir lets the last write be chained into getPath().
     */
    static File write(File dir, String name, String text) throws Exception
    {
        new File(dir, name).getParentFile().mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /** A folio folder with one readable article. */
    private static String folio(String id, String orientation) throws Exception
    {
        // Each id gets its own folder under the files directory; the orientation value goes
        // straight into Folio.xml's orientation attribute.
        final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), id);
        write(dir, "Folio.xml", "<folio id='" + id + "' orientation='" + orientation + "'><article id='a'/></folio>");
        write(dir, "a/Article.xml", "<article title='A' content='a.html'/>");
        return write(dir, "a/a.html", "<p>A</p>").getPath();
    }

    static FolioDrawerLayout layout(FolioActivity activity)
    {
        // The drawer layout is the first child of the activity's content view.
        return (FolioDrawerLayout)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void assertShown(FolioActivity activity, String article)
    {
        // An article is shown when the WebView's last loaded URL is the file URI of
        // EXAMPLE/<article>/index.html.
        assertEquals(Uri.fromFile(new File(EXAMPLE, article + "/index.html")).toString(),
                shadowOf((WebView)layout(activity).getChildAt(0)).getLastLoadedUrl());
    }

    private static void tap(FolioActivity activity, float x)
    {
        // Down and up are 10 ms apart at y 200; the looper is then advanced 10 ms past the
        // double-tap timeout, so anything run after that timeout has happened before the caller
        // asserts.
        final long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
    }

    @Test
    public void folioFolderOpensReadingViewElseFinishes() throws Exception
    {
        final FolioActivity activity = open("folio_dir", EXAMPLE.getPath()).setup().get();
        drain(activity);
        assertFalse(activity.isFinishing());
        assertShown(activity, "welcome");
        // The page gets a JavaScript interface named nativeBridge.
        assertNotNull(shadowOf((WebView)layout(activity).getChildAt(0)).getJavascriptInterface("nativeBridge"));
        // the folio read from its folder joined the library: its id opens it in the same run
        assertFalse(open("folioId", "example").create().get().isFinishing());

        final File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // No extra at all: the activity finishes.
        assertTrue(Robolectric.buildActivity(FolioActivity.class).create().get().isFinishing());
        // A folder with no Folio.xml at its root, since it is written only on the next line: the
        // activity finishes.
        assertTrue(open("folio_dir", dir.getPath()).create().get().isFinishing());
        // A Folio.xml holding only an empty folio element: the activity finishes too.
        assertTrue(open("folio_dir", write(dir, "Folio.xml", "<folio/>").getPath()).create().get().isFinishing());
    }

    @Test
    public void tocMenuAndTapsDriveTheReader() throws Exception
    {
        // going back works before the menu is made
        final FolioActivity unshown = open("folio_dir", EXAMPLE.getPath()).create().get();
        // This activity was only created, so no options menu exists; the TOC click and back item
        // below check that navigation works without one.
        drain(unshown);
        ((ListView)layout(unshown).getChildAt(1)).performItemClick(null, 1, 1);
        // The RoboMenuItem carries only the item id, since no menu was ever built.
        unshown.onOptionsItemSelected(new RoboMenuItem(R.id.mi_back_to_previous_page));
        assertShown(unshown, "welcome");

        final FolioActivity activity = open("folio_dir", EXAMPLE.getPath()).setup().get();
        drain(activity);
        final FolioDrawerLayout layout = layout(activity);
        final ListView toc = (ListView)layout.getChildAt(1);
        // A PopupMenu supplies a real Menu for onCreateOptionsMenu to fill, so the visibility of
        // its items can be checked.
        final Menu menu = new PopupMenu(activity, layout).getMenu();
        activity.onCreateOptionsMenu(menu);
        final MenuItem back = menu.findItem(R.id.mi_back_to_previous_page);
        // TOC entry 1 is the second article's title.
        assertEquals("Second article", toc.getAdapter().getItem(1));
        assertFalse(back.isVisible());

        // The menu key opens the drawer.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(layout.isDrawerOpen(Gravity.LEFT));
        // Choosing an entry closes the drawer, shows that article and makes the back item visible.
        toc.performItemClick(null, 1, 1);
        assertFalse(layout.isDrawerOpen(Gravity.LEFT));
        assertShown(activity, "second");
        assertTrue(back.isVisible());

        // Going back returns to the first article and hides the back item again.
        activity.onOptionsItemSelected(back);
        assertShown(activity, "welcome");
        assertFalse(back.isVisible());

        // a tap beside the open drawer closes it; then each tap shows or hides the HUD
        activity.onOptionsItemSelected(menu.findItem(R.id.mi_hide_toc));
        assertTrue(layout.isDrawerOpen(Gravity.LEFT));
        // x = width - 1 lies beside the open drawer; this tap only closes it, and the action bar
        // stays hidden.
        tap(activity, layout.getWidth() - 1);
        assertFalse(layout.isDrawerOpen(Gravity.LEFT));
        assertFalse(activity.getActionBar().isShowing());
        // With the drawer closed, each tap flips the action bar between shown and hidden.
        tap(activity, 10);
        assertTrue(activity.getActionBar().isShowing());
        tap(activity, 10);
        assertFalse(activity.getActionBar().isShowing());

        // The home item is added to the menu with android.R.id.home; selecting it starts
        // LibraryActivity.
        activity.onOptionsItemSelected(menu.add(0, android.R.id.home, 0, "Up"));
        assertEquals(LibraryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orientationIsLockedAndNoneFinishes() throws Exception
    {
        // A folio with orientation "portrait" locks the screen to portrait.
        FolioActivity activity = open("folio_dir", folio("p", "portrait")).create().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // Orientation "none" shows the no_supported_orientations toast and finishes.
        activity = open("folio_dir", folio("n", "none")).create().get();
        assertEquals(activity.getString(R.string.no_supported_orientations), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newFolioRecreatesAndStorageLossFinishes() throws Exception
    {
        final ActivityController<FolioActivity> controller = open("folio_dir", EXAMPLE.getPath()).setup();
        final FolioActivity first = controller.get();
        // The new intent points at a different folio folder than the running one.
        final Intent intent = new Intent().putExtra("folio_dir", folio("other", "both"));
        controller.newIntent(intent);
        // Idling lets the recreation started by newIntent run before the activities are compared.
        shadowOf(Looper.getMainLooper()).idle();
        // (a device relaunches with the intent set; Robolectric's controller with its first one)
        assertSame(intent, first.getIntent());
        // controller.get() now returns the recreated activity, holding the new folio.
        final FolioActivity activity = controller.get();
        assertNotSame(first, activity);
        final Folio folio = activity._viewModel.getCurrentFolio();

        // The folio's private modificationKey is read through reflection because setVolumeId needs
        // the key the folio was built with.
        final Field key = ContentImpl.class.getDeclaredField("modificationKey");
        key.setAccessible(true);
        // Marking the folio as stored on external storage makes the unmount below relevant to it.
        folio.setVolumeId((ModificationKey)key.get(folio), StorageUtils.EXTERNAL);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With the storage state set to unmounted and the broadcast delivered by idling the
        // looper, the activity finishes.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

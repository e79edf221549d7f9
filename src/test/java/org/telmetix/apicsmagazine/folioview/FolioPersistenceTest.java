/*
 * Tests that reading state is saved on pause and restored when a folio is opened by id, and that a
 * version 5 database is upgraded. It also holds helpers the other folio tests share: open builds
 * an activity controller carrying one intent extra, drain waits for the activity's executor and
 * main looper, and EXAMPLE is the sample folio folder. saveExample stores a folio row through
 * PersistenceManager, as an earlier reading session would.
 */
package org.telmetix.apicsmagazine.folioview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.telmetix.apicsmagazine.MainApplication;
import org.telmetix.apicsmagazine.foliomodel.SupportedOrientations;
import org.telmetix.apicsmagazine.model.Article;
import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.model.ScrollPosition;
import org.telmetix.apicsmagazine.persistence.PersistenceManager;
import org.telmetix.apicsmagazine.utils.ModificationKey;

@RunWith(RobolectricTestRunner.class)
public class FolioPersistenceTest
{
    /**
     * Made absolute so it equals the paths the activity stores and the file URIs the reader loads.
     */
    static final File EXAMPLE = new File("example/folio").getAbsoluteFile();

    /**
     * Returns the controller without running any lifecycle step, so a caller chooses create()
     * alone or the full setup().
     */
    static ActivityController<FolioActivity> open(String extra, String value)
    {
        return Robolectric.buildActivity(FolioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class).putExtra(extra, value));
    }

    /**
     * A countdown queued on the activity's executor runs after the tasks queued before it; once it
     * has run, idling the main looper runs whatever those tasks posted back. The wait fails after
     * 5 seconds.
     */
    static void drain(FolioActivity activity) throws InterruptedException
    {
        final CountDownLatch latch = new CountDownLatch(1);
        activity._executor.execute(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PersistenceManager persistence()
    {
        return MainApplication.getApplication().getApplicationGraph().get(PersistenceManager.class);
    }

    /** The example folio's state, as saved when it was read before. */
    private static void saveExample(int focusIndex) throws Exception
    {
        // The same key goes to the constructor and to both setters, which take it as their first
        // argument.
        final ModificationKey key = new ModificationKey();
        final Folio folio = new Folio(key, persistence(), "example", null, EXAMPLE, SupportedOrientations.BOTH,
                false, new ArrayList<Article>());
        folio.setVolumeId(key, "internal");
        folio.setScrollPosition(key, new ScrollPosition(focusIndex));
        // persist() writes the folio through PersistenceManager, so the activity opened by id in
        // the next test finds it.
        folio.persist();
    }

    @Test
    public void pauseSavesReadingState() throws Exception
    {
        final ActivityController<FolioActivity> controller = open("folio_dir", EXAMPLE.getPath()).setup();
        // goTo(1) moves to the second article, so pausing should store focus index 1.
        controller.get()._navigationController.goTo(1);
        controller.pause();
        drain(controller.get());

        // The cursor's columns are read as 0 the folder path, 1 the volume id and 2 the focus
        // index.
        final Cursor cursor = persistence().querySavedFolios();
        assertTrue(cursor.moveToFirst());
        assertEquals(EXAMPLE.getPath(), cursor.getString(0));
        assertEquals("internal", cursor.getString(1));
        assertEquals(1, cursor.getInt(2));
        cursor.close();
    }

    @Test
    public void folioIdOpensSavedFolioAtSavedArticle() throws Exception
    {
        // Saved with focus 1, so opening by id is expected to show the "second" article.
        saveExample(1);

        final FolioActivity activity = open("folioId", "example").setup().get();
        drain(activity);

        assertFalse(activity.isFinishing());
        FolioReaderTest.assertShown(activity, "second");
    }

    @Test
    public void version5DatabaseIsUpgradedAndWritable() throws Exception
    {
        final File file = RuntimeEnvironment.getApplication().getDatabasePath(PersistenceManager.DATABASE_NAME);
        file.getParentFile().mkdirs();
        final SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Creates the version 5 schema by hand; its folio table has no volumeId column, so the
        // upgrade must add one.
        old.execSQL("CREATE TABLE `folio` (`id` VARCHAR , `isFree` SMALLINT , `entitlementType` VARCHAR , `installedVersion` INTEGER , `isInstalled` SMALLINT , `localStorageId` VARCHAR , `localRoot` BLOB , `scrollPosition` BLOB , PRIMARY KEY (`localStorageId`) );");
        old.execSQL("CREATE TABLE `article` (`id` VARCHAR , `folioId` VARCHAR , `localStorageId` VARCHAR , PRIMARY KEY (`localStorageId`) );");
        // One old row with only a few columns filled, to check how the upgrade fills the new
        // column for existing data.
        old.execSQL("INSERT INTO `folio` (`id`, `installedVersion`, `localStorageId`, `localRoot`) VALUES ('old', 0, 'old', x'00');");
        // Version 5 is stored so the next open through PersistenceManager upgrades the file.
        old.setVersion(5);
        old.close();

        // Saving the example opens the database through PersistenceManager, which runs the upgrade
        // and shows the upgraded table accepts writes.
        saveExample(0);

        final SQLiteDatabase db = persistence().getReadableDatabase();
        assertEquals(7, db.getVersion());
        // The old row, which had no volumeId before, now reads "internal".
        assertEquals("internal", DatabaseUtils.stringForQuery(db, "SELECT `volumeId` FROM `folio` WHERE `id` = ?", new String[] { "old" }));
        final Cursor cursor = persistence().querySavedFolios();
        // After the upgrade and one save, the saved-folio query is expected to return exactly one
        // row.
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}

package org.telmetix.apicsmagazine.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.MainApplication;
import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.model.ScrollPosition;

/**
 * The library database: one `folio` row per folio read, keyed by its localStorageId, holding its
 * folder, volume and reading position (the focused article's index; NULL for the beginning).
 */
@Singleton
public class PersistenceManager extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "library.db";
    public static final int DATABASE_VERSION = 7;

    private final UpgradeHelper _upgradeHelper;

    @Inject
    public PersistenceManager(UpgradeHelper upgradeHelper)
    {
        super(MainApplication.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
        _upgradeHelper = upgradeHelper;
    }

    /**
     * Also run after an upgrade, for a table the old database never had or the upgrade dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS `folio` (`id` VARCHAR , `isInstalled` SMALLINT , `localStorageId` VARCHAR , `localRoot` VARCHAR , `volumeId` VARCHAR , `scrollPosition` INTEGER , PRIMARY KEY (`localStorageId`) );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        _upgradeHelper.upgradeDatabase(db, oldVersion, newVersion);
        onCreate(db);
    }

    public void saveFolio(Folio folio) throws SQLException
    {
        final ScrollPosition position = folio.getScrollPosition();
        final ContentValues values = new ContentValues();
        values.put("id", folio.getId());
        values.put("isInstalled", folio.isInstalled());
        values.put("localStorageId", folio.getLocalStorageId());
        values.put("localRoot", folio.getRoot().getPath());
        values.put("volumeId", folio.getVolumeId());
        values.put("scrollPosition", position == ScrollPosition.BEGINNING ? null : position.getFocusIndex());
        try
        {
            final SQLiteDatabase db = getWritableDatabase();
            if (db.update("folio", values, "`localStorageId` = ?", new String[] { folio.getLocalStorageId() }) == 0)
            {
                db.insertOrThrow("folio", null, values);
            }
        }
        catch (android.database.SQLException e)
        {
            throw new SQLException("Failed to save folio " + folio.getId(), e);
        }
    }

    /**
     * @return The saved folios' `localRoot`, `volumeId` and `scrollPosition`, in this order; the
     *         caller closes it
     */
    public Cursor querySavedFolios()
    {
        return getReadableDatabase().rawQuery("SELECT `localRoot`, `volumeId`, `scrollPosition` FROM `folio` WHERE typeof(`localRoot`) = ?;", new String[] { "text" });
    }
}

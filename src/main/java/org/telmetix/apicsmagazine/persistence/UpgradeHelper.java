/*
 * Migrates app state between releases, both for the app itself and for its SQLite schema.
 * upgradeViewer compares the version stored in the "UpgradePrefs" preferences with
 * MainApplication.VIEWER_VERSION. On a real upgrade it queues entitlement calls for old versions
 * and then records the current version. It also schedules one-time file cleanups on the injected
 * BackgroundExecutor, and each cleanup sets a done flag in the same preferences when it finishes.
 * upgradeDatabase applies cumulative schema steps chosen by the old schema number. When a
 * "cleanDataOnFirstUpgrade" file is present under the "library" assets folder, it also wipes files
 * and drops tables.
 */
package org.telmetix.apicsmagazine.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.MainApplication;
import org.telmetix.apicsmagazine.entitlement.EntitlementService;
import org.telmetix.apicsmagazine.utils.FileUtils;
import org.telmetix.apicsmagazine.utils.SharedPreferencesFactory;
import org.telmetix.apicsmagazine.utils.Version;
import org.telmetix.apicsmagazine.utils.concurrent.BackgroundExecutor;

/**
 * One shared instance, so every caller reads and writes the same preference keys through a single
 * helper.
 */
@Singleton
public class UpgradeHelper {

    /**
     * Package-private so the injection adapter can assign the fields directly; they are null until
     * injection, so no method may run before then.
     */
    @Inject SharedPreferencesFactory _sharedPreferencesFactory;
    @Inject EntitlementService _entitlementService;
    @Inject FileUtils _fileUtils;
    @Inject BackgroundExecutor _backgroundExecutor;

    public UpgradeHelper() { }

    public void upgradeViewer() {
        Version currentVersion = MainApplication.VIEWER_VERSION;
        Version oldVersion = getOldVersion();

        // The cleanup is scheduled before the version check, so it is retried on every call until
        // its done flag is saved, whether or not the version changed.
        cleanUpLegacyViewerFoliosIfNeeded();
        boolean shouldCleanDataOnFirstUpgrade = false;
        try {
            // The flag is true only if the asset file is listed; if listing the folder throws an
            // IOException, the flag stays false and no wipe happens.
            shouldCleanDataOnFirstUpgrade = Arrays.asList(MainApplication.getAppContext()
                    .getAssets().list("library")).contains("cleanDataOnFirstUpgrade");
        } catch (IOException e) {
            // ignore
        }
        if (shouldCleanDataOnFirstUpgrade) {
            cleanUpAbrilFoliosIfNeeded();
        }
        
        if (!oldVersion.equals(currentVersion)) {
            // A stored version of 0.0.0 means no version was ever saved, and with no entitlement
            // ticket this is treated as a fresh install: the version is recorded and the
            // entitlement calls are skipped.
            if (oldVersion.equals(new Version(0, 0, 0)) && !oldPreferencesFound()) {
                setCurrentVersion();
                return;
            }
            
            // The checks are independent and ordered: a stored version below 31.3 queues both a
            // device re-registration and an authentication, while one at or above 31.3 but below
            // 31.4 queues only the authentication.
            if (oldVersion.compareTo(new Version(31, 3)) < 0) {
                _entitlementService.queueReregisterDevice();
            }
            if (oldVersion.compareTo(new Version(31, 4)) < 0) {
                _entitlementService.queueAuthenticate();
            }

            // Saving the version last means a later call with the same build does nothing past the
            // cleanups.
            setCurrentVersion();
        }
    }

    /**
     * The blocks are not exclusive, so each step whose threshold is above oldVersion runs in
     * order. For example, upgrading from schema 3 runs the steps for 4, 5 and 6, and also step 7
     * if the clean flag is set. Each table change is guarded by tableExists, so missing tables are
     * skipped.
     */
    public void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            if (tableExists(db, "article")) {
                // SQLite's ALTER TABLE cannot change a primary key, so the table is rebuilt: a
                // copy is made with localStorageId as the key, the rows are copied over, and the
                // copy is renamed.
                db.execSQL("CREATE TABLE `article_temp` (`articleScrollPosition` BLOB , `orientations` VARCHAR , `title` VARCHAR , `description` TEXT , `author` VARCHAR , `kicker` VARCHAR , `hasPhoto` SMALLINT , `hasVideo` SMALLINT , `hasAudio` SMALLINT , `hasSlideshow` SMALLINT , `isAdvertisement` SMALLINT , `hideFromToc` SMALLINT , `portraitPages` INTEGER , `landscapePages` INTEGER , `portraitSmoothScrolling` SMALLINT , `landscapeSmoothScrolling` SMALLINT , `targetDimensions` BLOB , `formatVersion` BLOB , `targetViewerVersion` BLOB , `portraitThumbnail` VARCHAR , `landscapeThumbnail` VARCHAR , `tocThumbnail` VARCHAR , `lastUpdated` VARCHAR , `alwaysDisplayOverlays` SMALLINT , `enableZooming` SMALLINT , `collectionData` TEXT , `index` INTEGER , `id` VARCHAR , `folioId` VARCHAR , `section` VARCHAR , `downloadSize` BIGINT , `uncompressedSize` BIGINT , `md5` VARCHAR , `downloadPriority` VARCHAR , `currentServerVersion` INTEGER , `installedVersion` INTEGER , `isInstalled` SMALLINT , `currentStateChangingOperation` VARCHAR , `tempFile` BLOB , `localStorageId` VARCHAR , `localRoot` BLOB , PRIMARY KEY (`localStorageId`) );");
                // SELECT * copies by column position, so the column order of the new table must
                // match the old table exactly.
                db.execSQL("INSERT INTO `article_temp` SELECT * FROM `article`;");
                db.execSQL("DROP TABLE `article`;");
                db.execSQL("ALTER TABLE `article_temp` RENAME TO `article`;");
            }
            if (tableExists(db, "otherfoliopart")) {
                db.execSQL("CREATE TABLE `otherfoliopart_temp` (`id` VARCHAR , `folioId` VARCHAR , `section` VARCHAR , `downloadSize` BIGINT , `uncompressedSize` BIGINT , `md5` VARCHAR , `downloadPriority` VARCHAR , `currentServerVersion` INTEGER , `installedVersion` INTEGER , `isInstalled` SMALLINT , `currentStateChangingOperation` VARCHAR , `tempFile` BLOB , `localStorageId` VARCHAR , `localRoot` BLOB , PRIMARY KEY (`localStorageId`) );");
                db.execSQL("INSERT INTO `otherfoliopart_temp` SELECT * FROM `otherfoliopart`;");
                db.execSQL("DROP TABLE `otherfoliopart`;");
                db.execSQL("ALTER TABLE `otherfoliopart_temp` RENAME TO `otherfoliopart`;");
            }
            // Dropped outright, with no copy, so any rows in that table are lost.
            db.execSQL("DROP TABLE IF EXISTS `partdownload`;");
        }
        if (oldVersion < 3) {
            if (tableExists(db, "folio")) {
                db.execSQL("ALTER TABLE `folio` ADD COLUMN `isInstantViewable` SMALLINT;");
                db.execSQL("ALTER TABLE `folio` ADD COLUMN `storeDescription` TEXT;");
            }
        }
        if (oldVersion < 4) {
            if (tableExists(db, "article"))
                db.execSQL("ALTER TABLE `article` ADD COLUMN `isTrustedContent` SMALLINT;");
            if (tableExists(db, "folio")) {
                db.execSQL("ALTER TABLE `folio` ADD `downloadEntitlementType` VARCHAR;");
                // Back-fills only installed rows (installedVersion above -1): isFree 1 becomes
                // 'free', and isFree 0 takes the row's entitlementType. Rows that are not
                // installed, or whose isFree is any other value, keep NULL.
                db.execSQL("UPDATE `folio` SET `downloadEntitlementType` = CASE `isFree` WHEN 1 THEN 'free' WHEN 0 THEN `entitlementType` END WHERE `installedVersion` > -1;");
            }
        }
        if (oldVersion < 5) {
            if (tableExists(db, "folio")) {
                db.execSQL("ALTER TABLE `folio` ADD `priceAmountMicros` VARCHAR;");
                db.execSQL("ALTER TABLE `folio` ADD `priceCurrencyCode` VARCHAR;");
            }
        }
        if (oldVersion < 6) {
            if (tableExists(db, "folio")) {
                db.execSQL("ALTER TABLE `folio` ADD `shouldPersist` SMALLINT;");
                db.execSQL("UPDATE `folio` SET `shouldPersist` = 1;");
                db.execSQL("ALTER TABLE `folio` ADD `volumeId` VARCHAR;");
                // Every existing row is marked to persist; rows that are not installed lose their
                // localRoot, and installed rows are tagged with volume 'internal'.
                db.execSQL("UPDATE `folio` SET `localRoot` = NULL WHERE `installedVersion` == -1;");
                db.execSQL("UPDATE `folio` SET `volumeId` = 'internal' WHERE `installedVersion` > -1;");
            }
            if (tableExists(db, "article")) {
                db.execSQL("ALTER TABLE `article` ADD `shouldPersist` SMALLINT;");
                db.execSQL("UPDATE `article` SET `shouldPersist` = 1;");
                db.execSQL("ALTER TABLE `article` ADD `volumeId` VARCHAR;");
            }
            if (tableExists(db, "section")) {
                db.execSQL("ALTER TABLE `section` ADD `shouldPersist` SMALLINT;");
                db.execSQL("UPDATE `section` SET `shouldPersist` = 1;");
                db.execSQL("ALTER TABLE `section` ADD `volumeId` VARCHAR;");
            }
            if (tableExists(db, "otherfoliopart")) {
                db.execSQL("ALTER TABLE `otherfoliopart` ADD `shouldPersist` SMALLINT;");
                db.execSQL("UPDATE `otherfoliopart` SET `shouldPersist` = 1;");
                db.execSQL("ALTER TABLE `otherfoliopart` ADD `volumeId` VARCHAR;");
            }
        }
        boolean shouldCleanDataOnFirstUpgrade = false;
        try {
            shouldCleanDataOnFirstUpgrade = Arrays.asList(MainApplication.getAppContext()
                    .getAssets().list("library")).contains("cleanDataOnFirstUpgrade");
        } catch (IOException e) {
            // ignore
        }
        // Applies only to databases older than schema 7 and only when the asset flag is present;
        // DROP IF EXISTS lets it run even if earlier steps were skipped.
        if (oldVersion < 7 && shouldCleanDataOnFirstUpgrade) {
            db.execSQL("DROP TABLE IF EXISTS `folio`;");
            db.execSQL("DROP TABLE IF EXISTS `article`;");
            db.execSQL("DROP TABLE IF EXISTS `otherfoliopart`;");
            db.execSQL("DROP TABLE IF EXISTS `section`;");
            db.execSQL("DROP TABLE IF EXISTS `foliodownload`;");
            db.execSQL("DROP TABLE IF EXISTS `sectiondownload`;");
            db.execSQL("DROP TABLE IF EXISTS `folioupdate`;");
            db.execSQL("DROP TABLE IF EXISTS `folioarchive`;");
            db.execSQL("DROP TABLE IF EXISTS `sectionupdate`;");
            db.execSQL("DROP TABLE IF EXISTS `subscription`;");
            db.execSQL("DROP TABLE IF EXISTS `foliopreviewrecord`;");
        }
    }
    
    private boolean oldPreferencesFound() {
        SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences("EntitlementPrefs", Context.MODE_PRIVATE);
        // The presence of a saved entitlement ticket is taken as evidence that an earlier install
        // existed.
        return preferences.getString("entitlementTicket", null) != null;
    }
    
    private Version getOldVersion() {
        SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
        // Falls back to "0.0.0" when no version was ever saved, which upgradeViewer reads as a
        // possible fresh install.
        return Version.fromString(preferences.getString("oldViewerVersion", "0.0.0"));
    }
    
    private void setCurrentVersion() {
        SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // apply() writes in the background, so the call returns before the value reaches disk.
        editor.putString("oldViewerVersion", MainApplication.VIEWER_VERSION.toString());
        editor.apply();
    }

    private boolean tableExists(SQLiteDatabase db, String tableName) {
        // Looks the name up in sqlite_master without filtering by type; the cursor is closed on
        // both paths, and a null cursor counts as absent.
        Cursor c = db.rawQuery("SELECT `name` FROM `sqlite_master` WHERE `name` = ?;", new String[] { tableName });
        if (c != null) {
            if (c.getCount() > 0) {
                c.close();
                return true;
            }
            c.close();
        }
        return false;
    }
    
    protected void cleanUpLegacyViewerFoliosIfNeeded() {
        SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
        boolean cleanUpLegacyFoliosDone = preferences.getBoolean("cleanUpLegacyFoliosDone", false);
        
        // The work runs on the executor, so this method returns at once and the flag is checked
        // again on the next call until the task saves it.
        if (!cleanUpLegacyFoliosDone)
            _backgroundExecutor.execute(_cleanUpLegacyFolios);
    }
    
    protected void cleanUpAbrilFoliosIfNeeded() {
        SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
        boolean cleanUpAbrilFoliosDone = preferences.getBoolean("cleanUpAbrilFoliosDone", false);
        
        if (!cleanUpAbrilFoliosDone)
            _backgroundExecutor.execute(_cleanUpAbrilFolios);
    }
    
    /**
     * Removes the ".library", ".previews" and ".temp" folders under the external files directory,
     * skipping any that are missing or not directories.
     */
    protected Runnable _cleanUpLegacyFolios = new Runnable() {
        @Override
        public void run() {
            SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
            
            File externalRoot = MainApplication.getAppContext().getExternalFilesDir(null);
            String[] legacyFolders = new String[] { ".library", ".previews", ".temp" };
            for (int ii = 0; ii < legacyFolders.length; ii++) {
                String folder = legacyFolders[ii];
                File root = _fileUtils.createFile(externalRoot, folder);
                if (root.exists() && root.isDirectory())
                    _fileUtils.recursiveDelete(root, null);
            }
            
            SharedPreferences.Editor editor = preferences.edit();
            // The flag is set only after the deletions, so a task that stops partway through is
            // scheduled again next time.
            editor.putBoolean("cleanUpLegacyFoliosDone", true);
            editor.apply();

        }
    };
    
    /**
     * Deletes the whole contents of the external files directory and the cache directory, then
     * records the done flag so this wipe runs at most once after it completes.
     */
    protected Runnable _cleanUpAbrilFolios = new Runnable() {
        @Override
        public void run() {
            SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
            File root = MainApplication.getAppContext().getExternalFilesDir(null);
            File cacheRoot = MainApplication.getAppContext().getCacheDir();

            _fileUtils.recursiveDelete(root, null);
            _fileUtils.recursiveDelete(cacheRoot, null);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("cleanUpAbrilFoliosDone", true);
            editor.apply();
        }
    };
}

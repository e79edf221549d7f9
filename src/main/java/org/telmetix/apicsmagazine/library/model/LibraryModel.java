/*
 * Loads the saved library when it is constructed. Each saved row from the persistence manager
 * names a folder. That folder's Folio.xml is parsed into a folio, which is marked installed and
 * viewable, given its volume and any saved position, and stored in a signaling map by folio id. A
 * row whose manifest is missing or unreadable is logged and skipped, so the remaining rows still
 * load.
 */
package org.telmetix.apicsmagazine.library.model;

import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.debug.log.DpsLog;
import org.telmetix.apicsmagazine.debug.log.DpsLogCategory;
import org.telmetix.apicsmagazine.foliomodel.parser.FolioReaderException;
import org.telmetix.apicsmagazine.foliomodel.parser.FolioXmlReader;
import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.model.ScrollPosition;
import org.telmetix.apicsmagazine.persistence.PersistenceManager;
import org.telmetix.apicsmagazine.signal.collection.SignalingMap;
import org.telmetix.apicsmagazine.utils.ModificationKey;

/**
 * The folios of the library, by id: at start, those saved in the database, each read again from
 * its folder's Folio.xml and put back at its saved reading position.
 */
@Singleton
public class LibraryModel
{
    public static final String MANIFEST = "Folio.xml";

    private final SignalingMap<String, Folio> _folios = new SignalingMap<String, Folio>();

    @Inject
    public LibraryModel(PersistenceManager persistenceManager, FolioXmlReader folioXmlReader, ModificationKey key)
    {
        // Row columns: 0 is the folio's folder path, 1 its volume id, and 2 its reading position,
        // which may be null.
        final Cursor cursor = persistenceManager.querySavedFolios();
        try
        {
            while (cursor.moveToNext())
            {
                final File root = new File(cursor.getString(0));
                try
                {
                    final Folio folio = folioXmlReader.readTopLevelFolioXml(
                            new FileInputStream(new File(root, MANIFEST)), Uri.fromFile(root));
                    // Each of these setters checks the key and dispatches the folio's changed
                    // signal, before the folio is put in the map.
                    folio.setInstalled(key, true);
                    folio.setViewable(key, true);
                    folio.setVolumeId(key, cursor.getString(1));
                    // A null position column leaves the folio at its beginning position.
                    if (!cursor.isNull(2))
                    {
                        folio.setScrollPosition(key, new ScrollPosition(cursor.getInt(2)));
                    }
                    _folios.put(folio.getId(), folio);
                }
                catch (FileNotFoundException e)
                {
                    // Only a missing manifest and a reader error are caught per row; any other
                    // exception ends the constructor.
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Saved folio %s is gone; skipped", root);
                }
                catch (FolioReaderException e)
                {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Saved folio %s can't be read; skipped", root);
                }
            }
        }
        finally
        {
            // Runs even when a row throws, so the cursor is closed on every path.
            cursor.close();
        }
    }

    public SignalingMap<String, Folio> getFolios()
    {
        return _folios;
    }
}

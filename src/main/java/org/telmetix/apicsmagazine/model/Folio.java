/*
 * Holds a folio read from its folder: its fixed title, supported orientations, binding and ordered
 * articles, plus mutable installed, viewable, volume and reading-position state. Every setter
 * checks the modification key, stores the value and then dispatches the changed signal with this
 * folio. The reading position is read and written under the folio's lock, since parsing and the UI
 * touch the folio from different threads. persist hands the whole folio to the persistence
 * manager.
 */
package org.telmetix.apicsmagazine.model;

import java.io.File;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.telmetix.apicsmagazine.foliomodel.SupportedOrientations;
import org.telmetix.apicsmagazine.persistence.PersistenceManager;
import org.telmetix.apicsmagazine.signal.Signal;
import org.telmetix.apicsmagazine.utils.ModificationKey;

/**
 * A folio read from its folder's manifest: its articles in order and its reading state.
 */
public class Folio extends ContentImpl
{
    private final PersistenceManager _persistenceManager;
    private final String _title;
    private final File _root;
    private final SupportedOrientations _supportedOrientations;
    private final boolean _rightBinding;
    private final List<Article> _articles;
    /**
     * Articles keyed by id in list order. If two articles share an id, the later one replaces the
     * earlier here, while both stay in the article list.
     */
    private final Map<String, FolioPart> _partsMap = new LinkedHashMap<String, FolioPart>();
    /**
     * Also dispatched by FolioParse after each article it reads, not only by the setters below.
     */
    private final Signal<Folio> _changedSignal = new Signal<Folio>();

    private boolean _viewable = false;
    private String _volumeId = null;
    /**
     * Every folio starts at the beginning position until a saved or navigated one is set.
     */
    private ScrollPosition _scrollPosition = ScrollPosition.BEGINNING;

    public Folio(ModificationKey key, PersistenceManager persistenceManager, String id, String title, File root,
            SupportedOrientations supportedOrientations, boolean rightBinding, List<Article> articles)
    {
        // The id is also used as the local storage id.
        super(key, id, id);
        _persistenceManager = persistenceManager;
        _title = title;
        _root = root;
        _supportedOrientations = supportedOrientations;
        _rightBinding = rightBinding;
        // Callers cannot add or remove articles through getArticles; reordering needs a copy, as
        // FolioParse makes.
        _articles = Collections.unmodifiableList(articles);
        for (Article article : articles)
        {
            _partsMap.put(article.getId(), article);
        }
    }

    public String getTitle()
    {
        return _title;
    }

    /**
     * @return The folder the folio was read from
     */
    public File getRoot()
    {
        return _root;
    }

    public SupportedOrientations getSupportedOrientations()
    {
        return _supportedOrientations;
    }

    public boolean isRightBinding()
    {
        return _rightBinding;
    }

    public List<Article> getArticles()
    {
        return _articles;
    }

    public Map<String, FolioPart> getPartsMap()
    {
        return _partsMap;
    }

    public boolean isViewable()
    {
        return _viewable;
    }

    public String getVolumeId()
    {
        return _volumeId;
    }

    public synchronized ScrollPosition getScrollPosition()
    {
        return _scrollPosition;
    }

    /**
     * Dispatched with this folio after each change of its state.
     */
    public Signal<Folio> getChangedSignal()
    {
        return _changedSignal;
    }

    @Override
    public void setInstalled(ModificationKey key, boolean installed)
    {
        super.setInstalled(key, installed);
        // A wrong key throws in the base setter before this line, so no signal is sent.
        _changedSignal.dispatch(this);
    }

    public void setViewable(ModificationKey key, boolean viewable)
    {
        checkKey(key);
        _viewable = viewable;
        // The signal is dispatched even when the value is unchanged.
        _changedSignal.dispatch(this);
    }

    public void setVolumeId(ModificationKey key, String volumeId)
    {
        checkKey(key);
        _volumeId = volumeId;
        _changedSignal.dispatch(this);
    }

    public void setScrollPosition(ModificationKey key, ScrollPosition scrollPosition)
    {
        checkKey(key);
        // The key is checked outside the lock, and the dispatch also happens after the lock is
        // released, so handlers run without holding it.
        synchronized (this)
        {
            _scrollPosition = scrollPosition;
        }
        _changedSignal.dispatch(this);
    }

    /**
     * Writes the folio's state (folder, volume, reading position) to the database.
     */
    public void persist() throws SQLException
    {
        // The folio passes itself, so the manager reads the current state at the moment of the
        // call.
        _persistenceManager.saveFolio(this);
    }
}

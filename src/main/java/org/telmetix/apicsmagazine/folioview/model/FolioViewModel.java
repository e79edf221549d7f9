/*
 * Holds the reading view's shared state: the folio being read and its orientation. Changing the
 * folio dispatches a change message holding the old and new folio, but only when the object
 * actually differs. The orientation is stored without any signal.
 */
package org.telmetix.apicsmagazine.folioview.model;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.foliomodel.SupportedOrientations;
import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.model.Orientation;
import org.telmetix.apicsmagazine.signal.ChangeSignalMessage;
import org.telmetix.apicsmagazine.signal.Signal;
import org.telmetix.apicsmagazine.signal.SignalFactory;

/**
 * The state of the reading view: the folio read and the orientation it is shown in.
 */
@Singleton
public class FolioViewModel
{
    private final Signal<ChangeSignalMessage<Folio>> _currentFolioChangedSignal;
    private Folio _currentFolio = null;
    private Orientation _currentOrientation = null;

    @Inject
    public FolioViewModel(SignalFactory signalFactory)
    {
        _currentFolioChangedSignal = signalFactory.createSignal();
    }

    public Folio getCurrentFolio()
    {
        return _currentFolio;
    }

    /**
     * The comparison is by reference: setting the same folio object again, or null twice,
     * dispatches nothing. From A to B, the message carries A as old and B as new.
     */
    public void setCurrentFolio(Folio folio)
    {
        final Folio oldFolio = _currentFolio;
        // The field is updated before the dispatch, so handlers calling getCurrentFolio already
        // get the new folio.
        _currentFolio = folio;
        if (oldFolio != folio)
        {
            _currentFolioChangedSignal.dispatch(new ChangeSignalMessage<Folio>(oldFolio, folio));
        }
    }

    public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal()
    {
        return _currentFolioChangedSignal;
    }

    public Orientation getCurrentOrientation()
    {
        return _currentOrientation;
    }

    public void setCurrentOrientation(Orientation orientation)
    {
        _currentOrientation = orientation;
    }

    /**
     * @return The orientations the current folio can be shown in
     */
    public SupportedOrientations getOrientationToRequest()
    {
        // Requires a current folio; with none set this dereferences null.
        return _currentFolio.getSupportedOrientations();
    }
}

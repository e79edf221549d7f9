/*
 * Keeps the current folio's reading position and a stack of the positions left behind, for going
 * back. goTo pushes the current focus before writing the new one into the folio, and
 * goToLastSavedPosition pops it. Each move writes through the folio with the modification key, and
 * only then dispatches this class's own signal. setCurrentFolio must be called before any other
 * position method, since they read the folio unchecked.
 */
package org.telmetix.apicsmagazine.folioview.controller;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.LibraryActivity;
import org.telmetix.apicsmagazine.MainApplication;
import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.model.ScrollPosition;
import org.telmetix.apicsmagazine.signal.Signal;
import org.telmetix.apicsmagazine.signal.SignalFactory;
import org.telmetix.apicsmagazine.utils.ModificationKey;

/**
 * Moves the reading position of the current folio, keeping the positions left to go back to.
 */
@Singleton
public class NavigationController
{
    private final ModificationKey _modificationKey;
    private final Signal<Void> _newPositionSavedSignal;
    private final Signal<Void> _navigatedBackSignal;
    /**
     * Stack used in LIFO order: push and pop both work at the head of the deque.
     */
    private final Deque<Integer> _savedPositions = new ArrayDeque<Integer>();
    private Folio _folio = null;

    @Inject
    public NavigationController(ModificationKey modificationKey, SignalFactory signalFactory)
    {
        _modificationKey = modificationKey;
        _newPositionSavedSignal = signalFactory.createSignal();
        _navigatedBackSignal = signalFactory.createSignal();
    }

    public void setCurrentFolio(Folio folio)
    {
        _folio = folio;
        // Cleared on each folio change, so a later pop never returns an index from another folio.
        _savedPositions.clear();
    }

    /**
     * @return The index of the focused article: a folio not read yet starts at its first page by binding
     */
    public int getFocusIndex()
    {
        final ScrollPosition position = _folio.getScrollPosition();
        if (position == ScrollPosition.BEGINNING)
        {
            // For a right-bound folio of 12 articles this gives 11, and for a left-bound one 0. A
            // right-bound folio with no articles gives -1.
            return _folio.isRightBinding() ? _folio.getArticles().size() - 1 : 0;
        }
        return position.getFocusIndex();
    }

    /**
     * Goes to the article, saving the position left.
     */
    public void goTo(int articleIndex)
    {
        // The old focus is saved before it is replaced. From article 3, goTo(7) pushes 3, even
        // when the target equals the current index.
        _savedPositions.push(getFocusIndex());
        _folio.setScrollPosition(_modificationKey, new ScrollPosition(articleIndex));
        // Dispatched after the folio's own changed signal, so listeners already see the new
        // position.
        _newPositionSavedSignal.dispatch(null);
    }

    public boolean canGoToPreviousReadingPosition()
    {
        return !_savedPositions.isEmpty();
    }

    public void goToLastSavedPosition()
    {
        // ArrayDeque.pop throws NoSuchElementException on an empty stack, so callers check
        // canGoToPreviousReadingPosition first. After goTo(7) from 3, this restores 3.
        _folio.setScrollPosition(_modificationKey, new ScrollPosition(_savedPositions.pop()));
        _navigatedBackSignal.dispatch(null);
    }

    public Signal<Void> getNewPositionSavedSignal()
    {
        return _newPositionSavedSignal;
    }

    public Signal<Void> getNavigatedBackSignal()
    {
        return _navigatedBackSignal;
    }

    public void gotoLibrary()
    {
        final Activity activity = MainApplication.getCurrentActivity();
        final Intent intent = new Intent(activity, LibraryActivity.class);
        // With CLEAR_TOP, if a LibraryActivity is already in the task, the activities above it are
        // finished and it comes to the front instead of a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}

/*
 * Builds the reading view's controllers. It hands each new one the shared renderer factory,
 * navigation controller, gesture detector and thread utilities it received by injection. Each call
 * makes a new controller, while the dependencies stay the same single instances.
 */
package org.telmetix.apicsmagazine.folioview.controller;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.content.RendererFactory;
import org.telmetix.apicsmagazine.folioview.gesture.FolioViewGestureDetector;
import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.utils.concurrent.ThreadUtils;

@Singleton
public class ViewControllerFactory
{
    private final RendererFactory _rendererFactory;
    private final NavigationController _navigationController;
    private final FolioViewGestureDetector _gestureDetector;
    private final ThreadUtils _threadUtils;

    @Inject
    public ViewControllerFactory(RendererFactory rendererFactory, NavigationController navigationController,
            FolioViewGestureDetector gestureDetector, ThreadUtils threadUtils)
    {
        _rendererFactory = rendererFactory;
        _navigationController = navigationController;
        _gestureDetector = gestureDetector;
        _threadUtils = threadUtils;
    }

    /**
     * Takes the activity first and the folio second; createFolioController takes them the other
     * way round.
     */
    public HudViewController createHudViewController(Activity activity, Folio folio)
    {
        return new HudViewController(activity, folio, _threadUtils);
    }

    public FolioViewController createFolioController(Folio folio, Activity activity)
    {
        // Every folio controller gets the same navigation controller and gesture detector, so
        // their history and tap handling are shared across folios.
        return new FolioViewController(folio, activity, _rendererFactory, _navigationController, _gestureDetector,
                _threadUtils);
    }
}

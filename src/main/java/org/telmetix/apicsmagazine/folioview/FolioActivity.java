/*
 * Shows one folio for reading. It loads the folio from the launch intent, either by id from the
 * library model or by parsing a manifest found under a directory URI. It then locks the screen to
 * an orientation the folio supports and, once the device already matches it, builds the
 * drawer-based reading view and starts a background parse focused on the article to show first.
 * Signal handlers keep it in step with storage removal, saved reading positions and back
 * navigation. Single taps toggle the HUD and the menu key toggles the table-of-contents drawer.
 * The activity recreates itself when the displayed orientation no longer matches the device,
 * persists the folio on pause, and undoes its setup in onDestroy.
 */
package org.telmetix.apicsmagazine.folioview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.telmetix.apicsmagazine.MainApplication;
import org.telmetix.apicsmagazine.R;
import org.telmetix.apicsmagazine.content.ContentFactory;
import org.telmetix.apicsmagazine.content.MediaPlaybackManager;
import org.telmetix.apicsmagazine.content.RendererFactory;
import org.telmetix.apicsmagazine.debug.log.DpsLog;
import org.telmetix.apicsmagazine.debug.log.DpsLogCategory;
import org.telmetix.apicsmagazine.foliomodel.SupportedOrientations;
import org.telmetix.apicsmagazine.foliomodel.parser.FolioReaderException;
import org.telmetix.apicsmagazine.foliomodel.parser.FolioXmlReader;
import org.telmetix.apicsmagazine.folioview.controller.FolioViewController;
import org.telmetix.apicsmagazine.folioview.controller.HudViewController;
import org.telmetix.apicsmagazine.folioview.controller.NavigationController;
import org.telmetix.apicsmagazine.folioview.controller.ViewControllerFactory;
import org.telmetix.apicsmagazine.folioview.gesture.FolioViewGestureDetector;
import org.telmetix.apicsmagazine.folioview.gesture.FolioViewGestureListener;
import org.telmetix.apicsmagazine.folioview.model.FolioViewModel;
import org.telmetix.apicsmagazine.folioview.view.FolioDrawerLayout;
import org.telmetix.apicsmagazine.image.BitmapFactory;
import org.telmetix.apicsmagazine.image.BitmapPool;
import org.telmetix.apicsmagazine.library.model.LibraryModel;
import org.telmetix.apicsmagazine.library.operation.FolioParse;
import org.telmetix.apicsmagazine.library.operation.Operation;
import org.telmetix.apicsmagazine.library.operation.OperationFactory;
import org.telmetix.apicsmagazine.model.Article;
import org.telmetix.apicsmagazine.model.ContentImpl;
import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.model.FolioPart;
import org.telmetix.apicsmagazine.model.Orientation;
import org.telmetix.apicsmagazine.model.ScrollPosition;
import org.telmetix.apicsmagazine.pdf.PdfManager;
import org.telmetix.apicsmagazine.persistence.PersistenceManager;
import org.telmetix.apicsmagazine.signal.Signal;
import org.telmetix.apicsmagazine.utils.DeviceUtils;
import org.telmetix.apicsmagazine.utils.DpsActivity;
import org.telmetix.apicsmagazine.utils.ModificationKey;
import org.telmetix.apicsmagazine.utils.StorageLocation;
import org.telmetix.apicsmagazine.utils.StorageUtils;
import org.telmetix.apicsmagazine.utils.concurrent.BackgroundExecutor;
import org.telmetix.apicsmagazine.utils.concurrent.ThreadUtils;

/**
 * Folio view specific activity
 */
public class FolioActivity extends DpsActivity
{
    /**
     * All injected fields are filled by the constructor's graph injection, so they are ready
     * before onCreate runs.
     */
    @Inject DeviceUtils          _deviceUtils;
    @Inject NavigationController _navigationController;

    @Inject ContentFactory       _contentFactory;
    @Inject FolioXmlReader       _folioXmlReader;
    @Inject ViewControllerFactory _controllerFactory;
    @Inject LibraryModel         _libraryModel;
    @Inject OperationFactory     _operationFactory;
    @Inject BackgroundExecutor   _executor;
    @Inject FolioViewModel       _viewModel;
    @Inject RendererFactory      _rendererFactory;
    @Inject BitmapFactory        _bitmapFactory;
    @Inject BitmapPool           _bitmapPool;
    @Inject PdfManager           _pdfManager;
    @Inject MediaPlaybackManager _mediaPlaybackManager;
    @Inject PersistenceManager   _persistenceManager;
    @Inject ThreadUtils          _threadUtils;
    @Inject StorageUtils         _storageUtils;
    @Inject FolioViewGestureDetector _gestureDetector;
    @Inject FolioViewGestureListener _gestureListener;

    /**
     * Set only in onCreate on the path where no rotation is needed; it stays null otherwise, and
     * onCreateOptionsMenu then builds no menu.
     */
    private FolioViewController _folioViewController;

    /**
     * Guards _folioParseOperation, which onCreate and onDestroy replace or cancel and which the
     * work-done handler below clears.
     */
    private final Object _folioParseOperationLock = new Object();
    private FolioParse _folioParseOperation;
    /**
     * Registered with addOnce, so each parse operation dispatches to it at most once. The handler
     * clears the current operation, logs which folio finished, and on failure posts an error that
     * closes the activity.
     */
    private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler = new Signal.Handler<Operation<FolioParse.Progress>>()
    {
        @Override
        public void onDispatch(final Operation<FolioParse.Progress> operation)
        {
            String folioId = null;

            synchronized (_folioParseOperationLock)
            {
                // The id is read before the field is cleared. If onDestroy has already cancelled
                // and nulled the operation, the log shows <unknown>.
                if (_folioParseOperation != null)
                {
                    folioId = _folioParseOperation.getFolioId();
                }

                _folioParseOperation = null;
            }

            DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Lazy parse of %s completed!", folioId == null ? "<unknown>" : folioId);

            // A null throwable means the parse succeeded, and the handler has nothing more to do.
            final Throwable throwable = operation.getThrowable();
            if (throwable != null)
            {
                postParseError(throwable);
            }
        }
    };

    /**
     * Menu item that returns to the previously saved reading position.
     */
    private MenuItem    _backButton                 = null;

    /**
     * Created in onCreate only when a viewable folio was loaded. onResume, onWindowFocusChanged,
     * toggleToc and the navigated-back handler call it directly.
     */
    private HudViewController _hudController;

    public FolioActivity()
    {
        super();

        // Injection happens here rather than in onCreate, so every @Inject field is usable from
        // the first lifecycle callback.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final Bundle args = intent.getExtras();

        // Null when the extras are missing, the id is not in the library model, or the manifest
        // cannot be opened or read.
        final Folio folio = getFolioFromExtras(args);

        // A folio that is loaded but not viewable is treated like a missing one and the activity
        // finishes.
        if (folio != null && folio.isViewable())
        {
            // Stored first because the storage handler, the HUD and the orientation request all
            // read the folio back from the view model.
            _viewModel.setCurrentFolio(folio);

            // setup handler for storage change notification
            _storageChangedHandler = new Signal.Handler<Void>()
            {
                @Override
                public void onDispatch(Void o)
                {
                    // Reads the folio from the view model rather than capturing it. Once onDestroy
                    // sets it to null, a late dispatch does nothing.
                    final Folio folio = _viewModel.getCurrentFolio();
                    if (folio != null)
                    {
                        final StorageLocation location =
                                _storageUtils.getLocation(folio.getVolumeId());
                        // Finishes when the folio's volume is gone or no longer writable.
                        if (location == null || !location.canWrite())
                        {
                            DpsLog.e(DpsLogCategory.FOLIO_VIEW,
                                    "Storage location removed");
                            finish();
                        }
                    }
                }
            };
            // The handler is removed again in onDestroy.
            _storageUtils.getStorageChangedSignal().add(_storageChangedHandler);

            _hudController = _controllerFactory.createHudViewController(this,folio);
            _hudController.hideHud();

            //Lock the orientation and setup activity to request a rotation if needed
            final SupportedOrientations orientationToRequest = _viewModel.getOrientationToRequest();

            //A folio without any supported orientation cannot be shown
            if (orientationToRequest == SupportedOrientations.NONE)
            {
                DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.no_supported_orientations));
                finish();
            }
            else
            {
                final Orientation currentOrientation = _deviceUtils.getCurrentOrientation();

                //The activity needs a rotation if the device is in the orientation the folio does not support.
                if (orientationToRequest == SupportedOrientations.PORTRAIT_ONLY)
                {
                    // For example, a PORTRAIT_ONLY folio opened while the device is in landscape
                    // gives true. Any other supported-orientation value leaves the flag false.
                    _activityNeedsRotation = currentOrientation == Orientation.LANDSCAPE;
                }
                else if(orientationToRequest == SupportedOrientations.LANDSCAPE_ONLY)
                {
                    _activityNeedsRotation = currentOrientation == Orientation.PORTRAIT;
                }
                // The orientation is requested in every case, and the reading view below is built
                // only when the device is already in a supported orientation.
                _deviceUtils.setRequestedOrientation(this,orientationToRequest,true);

                if (!_activityNeedsRotation)
                {
                    // Makes the hardware volume keys adjust media playback volume while reading.
                    setVolumeControlStream(AudioManager.STREAM_MUSIC);

                    _navigationController.setCurrentFolio(folio);
                    // These two handlers are added only on this path, which is why onDestroy
                    // removes them only when _activityNeedsRotation is false.
                    _navigationController.getNewPositionSavedSignal().add(_backStackSavedHandler);
                    _navigationController.getNavigatedBackSignal().add(_navigatedBackHandler);

                    //Create the reading view
                    _folioViewController = _controllerFactory.createFolioController(folio,this);

                    // The cast requires the folio controller's view to be a FolioDrawerLayout;
                    // toggleToc opens and closes its left drawer.
                    _contentView = (FolioDrawerLayout)_folioViewController.getView();
                    setContentView(_contentView);

                    // Records the orientation the view was built for.
                    // isDisplayedFolioOrientationMatchDeviceOrientation compares against it to
                    // decide on recreation.
                    _viewModel.setCurrentOrientation(currentOrientation);

                    _gestureListener.setRoot(_contentView);

                    // Receives taps the gesture listener did not consume. A single tap toggles the
                    // HUD, and both double-tap callbacks return false so those events stay
                    // unhandled.
                    _gestureListener.setUnhandledOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
                    {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e)
                        {
                            // Hides the soft keyboard and drops focus first, so a tap outside a
                            // text field closes the keyboard as well as toggling the HUD.
                            final View focus = getCurrentFocus();
                            if (focus != null)
                            {
                                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                                focus.clearFocus();
                            }

                            boolean handled = false;
                            if (_hudController != null)
                            {
                                if (_hudController.hudIsVisible())
                                {
                                    _hudController.hideHud();
                                }
                                else
                                {
                                    _hudController.showHud();
                                }

                                handled = true;
                            }
                            return handled;
                        }
                        @Override
                        public boolean onDoubleTapEvent(MotionEvent e)
                        {
                            return false;
                        }
                        @Override
                        public boolean onDoubleTap(MotionEvent e)
                        {
                            return false;
                        }
                    });

                    final String id = folio.getId();
                    // Picks the article the parse starts from. For example, at
                    // ScrollPosition.BEGINNING with 10 articles, right binding gives 9 and left
                    // binding gives 0; any other position uses its saved focus index. Right
                    // binding with no articles gives -1.
                    int focusArticleIndex = -1;
                    if (folio.getScrollPosition().equals(ScrollPosition.BEGINNING))
                    {
                        if (folio.isRightBinding())
                        {
                            focusArticleIndex = folio.getArticles().size() - 1;
                        }
                        else
                        {
                            focusArticleIndex = 0;
                        }
                    }
                    else
                    {
                        focusArticleIndex = folio.getScrollPosition().getFocusIndex();
                    }

                    // Any earlier operation is cancelled before replacement, so at most one parse
                    // is tracked and the handler clears the operation that finished.
                    synchronized (_folioParseOperationLock)
                    {
                       if (_folioParseOperation != null)
                       {
                           _folioParseOperation.cancel();
                           _folioParseOperation = null;
                       }

                       _folioParseOperation = _operationFactory.createFolioParse(folio, focusArticleIndex);
                       // The handler is attached before start so that even a very fast completion
                       // is delivered.
                       _folioParseOperation.getWorkDoneSignal().addOnce(_folioParseHandler);
                       DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Kicking off lazy parse of %s...", id);

                       try
                       {
                           // A DoubleStartException is only logged; the reading view stays up
                           // without the lazy parse.
                           _folioParseOperation.start(_executor);
                       }
                       catch (Operation.DoubleStartException e)
                       {
                           DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                       }
                    }
                }
            }
        }
        else
        {
            DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Failed to load a folio from the Activity extras");
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The HUD is hidden on every resume. The activity is then recreated if the device rotated
        // while it was in the background.
        _hudController.hideHud();

        if (shouldRecreate())
        {
            recreateActivity();
        }
    }


    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    /**
     * Pass the touch screen motion event down to gesture detector.
     *
     * @param event The motion event
     * @return True if the event is consumed, false if it is not
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every touch the views do not consume goes to the injected detector, whose result says
        // whether the event was consumed.
        return _gestureDetector.onTouchEvent(event);
    }

    /**
     * @param args The bundle containing folio extras
     * @return The folio, or null if none could be loaded
     */
    private Folio getFolioFromExtras(final Bundle args)
    {
        // Takes the folio from one of two sources. A folioId extra is looked up in the library
        // model. Otherwise folio_dir gives the folio root, with folio_scheme defaulting to file
        // and folio_manifest defaulting to Folio.xml.
        Folio folio = null;
		
        if (args == null)
        {
            DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Bundle extras are null." +
                     " Arguments are required to start the folio activity");
        }
		else
		{
			// try "folioId" first
			final String folioId = args.getString("folioId");
            if (folioId != null)
            {
				// A library lookup by id yields null when the id is unknown.
				folio = _libraryModel.getFolios().get(folioId);
			}
			else
			{
			
				// look for folio dir
				final Object folioDir = args.get("folio_dir");
				if (folioDir == null)
				{
					DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Folio root directory was null");
				} else
				{
					
					// try to read the scheme from intent
					String scheme = "file";
					Object o = args.get("folio_scheme");
					if (o instanceof String)
					{
						scheme = (String)o;
					}
					
					// try to read the manifest name from intent
					String manifest = "Folio.xml";
					o = args.get("folio_manifest");
					if (o instanceof String)
					{
						manifest = (String)o;
					}
					
					// if path is passed as a string, prepend the uri scheme
					Uri folioDirUri;
					if (folioDir instanceof Uri)
					{
						folioDirUri = (Uri)folioDir;
					}
					else
					{
						folioDirUri = Uri.parse(scheme + "://" + folioDir.toString());
					}
					
					// build the complete manifest xml path from folio directory and manifest name
					Uri folioManifestUri = Uri.withAppendedPath(folioDirUri, manifest);

					// The application context's content resolver opens the manifest, so any scheme
					// the resolver supports can be used.
					Context appContext = FolioActivity.this.getApplicationContext();
					try
					{
						// get the folio manifest xml file inputstream
						InputStream manifestStream = appContext.getContentResolver().openInputStream(folioManifestUri);
						
						// parse the manifest xml to our folio data model
						folio = _folioXmlReader.readTopLevelFolioXml(manifestStream, folioDirUri);
						
						// set internal flag
						try {
							// Reads the private modificationKey field of ContentImpl by
							// reflection, because the setters below require that key. Any
							// exception in this block drops the folio to null.
							Field k = ContentImpl.class.getDeclaredField("modificationKey");
							k.setAccessible(true);
							ModificationKey key = (ModificationKey)k.get(folio);
							// Marks the parsed folio installed and viewable so the viewability
							// check in onCreate passes, and puts it on the internal volume the
							// storage handler checks.
							folio.setInstalled(key, true);
							folio.setViewable(key, true);
							folio.setVolumeId(key, "internal");

							// update all content parts to installed state
							Set<String> partIds = folio.getPartsMap().keySet();
							// Every part in the parts map is marked installed as well.
							for(String id : partIds)
							{
								FolioPart part = folio.getPartsMap().get(id);
								part.setInstalled(key, true);
							}
							// Registers the folio under its id so later lookups by folioId find
							// it; an existing entry with the same id is replaced.
							_libraryModel.getFolios().put(folio.getId(), folio);
							
						} catch (Exception e) {
							DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
							folio = null;
						}
						
					} catch (final FileNotFoundException e)
					{
						// A missing manifest is logged and leaves the folio null, so the activity
						// finishes.
						DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
					} catch (FolioReaderException e)
					{
						// an unreadable manifest is logged and yields no folio: the activity finishes
						DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
					}
				}
			}
		}
		
        // The result is the library model's folio, the newly parsed folio, or null.
        return folio;
    }

    /**
     * @param hasFocus True if activity has window focus, false if it does not
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The window switches to fullscreen on regaining focus unless the HUD is showing.
        if (hasFocus)
        {
            if (!_hudController.hudIsVisible())
            {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Callback for when FolioActivity pauses
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        // The folio reference is captured here, so the background write still has it even if
        // onDestroy clears the view model before the task runs.
        final Folio folio = _viewModel.getCurrentFolio();
        if (folio != null)
        {
            // Persistence runs on the background executor rather than the UI thread.
            _executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    DpsLog.d(DpsLogCategory.FOLIO_VIEWMODEL, "Persisting folio model for folio view: id = %s", folio.getId());
                    try
                    {
                        folio.persist();
                    }
                    catch (SQLException e)
                    {
                        // A database failure is only logged, and the folio stays as it is in
                        // memory.
                        DpsLog.e(DpsLogCategory.DATABASE, e);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Teardown runs only when the activity is finishing or being recreated for a configuration
        // change.
        if (isFinishing() || isChangingConfigurations())
        {
            synchronized (_folioParseOperationLock)
            {
                if (_folioParseOperation != null)
                {
                    _folioParseOperation.cancel();
                    _folioParseOperation = null;
                }
            }

            // The controller is destroyed only if onCreate built one; the null assignment keeps
            // onCreateOptionsMenu from using it afterwards.
            if (_folioViewController != null)
            {
                _folioViewController.onDestroy();
                _folioViewController = null;
            }

            _rendererFactory.releaseResources();
            _bitmapFactory.releaseResources(false);
            // Clearing the folio and orientation makes a late storage dispatch a no-op and leaves
            // the view model empty for the next activity.
            _viewModel.setCurrentFolio(null);
            _viewModel.setCurrentOrientation(null);

            if (!_activityNeedsRotation)
            {
                // Matches the additions made in onCreate on the non-rotation path.
                _navigationController.getNewPositionSavedSignal().remove(_backStackSavedHandler);
                _navigationController.getNavigatedBackSignal().remove(_navigatedBackHandler);
            }

            _storageUtils.getStorageChangedSignal().remove(_storageChangedHandler);
        }
    }

    /**
     * Create the main options menu for the folio view
     *
     * @return True if all is well
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // No menu items are inflated when the reading view was never built, for example while
        // waiting for a rotation.
        if (_folioViewController != null)
        {
            final MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.folio, menu);

            // remove About
            menu.removeItem(R.id.mi_about);
            
            _backButton = menu.findItem(R.id.mi_back_to_previous_page);
            // The back item starts visible only when an earlier reading position exists. The two
            // navigation handlers update it afterwards.
            _backButton.setVisible(_navigationController.canGoToPreviousReadingPosition());
        }

        return true;
    }

    /**
     * Respond to menu item selections
     *
     * @param item The menu item selected
     * @return A true/false flag
      */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Handled items return true; any other id is passed to the superclass.
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                _navigationController.gotoLibrary();
                break;

            case R.id.mi_about:
                showAboutDialog();
                break;

            case R.id.mi_back_to_previous_page:
                _navigationController.goToLastSavedPosition();
                break;

            case R.id.mi_hide_toc:
                toggleToc();
                break;
                
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onNewIntent(final Intent intent)
    {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onNewIntent()", this.getClass().getSimpleName(),
                 Integer.toHexString(this.hashCode()));

        final Bundle args = intent.getExtras();
        final Folio folioFromExtras = getFolioFromExtras(args);
        // The isResetActivity extra forces a recreate even when the folio has not changed.
        final boolean isResetActivity = args != null && args.getBoolean("isResetActivity");

        // The folios are compared by reference, not by id. A folio newly parsed from folio_dir is
        // a new object, so it always triggers a recreate.
        if ((folioFromExtras != null && folioFromExtras != _viewModel.getCurrentFolio()) || isResetActivity)
        {
            // setIntent must come before recreate so that the new onCreate reads these extras
            // through getIntent.
            setIntent(intent);
            recreate();
        }
    }

    /**
     * The parse handler may call this from any thread. The toast and finish are therefore run on
     * the UI thread, and the toast shows the throwable's message.
     */
    private void postParseError(Throwable t)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DpsLog.toast(DpsLogCategory.FOLIO_VIEW, t.getMessage());
                finish();
            }
        });
    }

    /**
     * When the navigation controller saves a new reading position, this shows the back item on the
     * UI thread. It does nothing if the menu has not been created yet.
     */
    private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>()
    {
        @Override
        public void onDispatch(Void o)
        {
            _threadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(_backButton != null && !_backButton.isVisible())
                    {
                        _backButton.setVisible(true);
                    }
                }
            });
        }
    };

    /**
     * After going back, this hides the back item once no earlier position remains. It then
     * restarts the HUD timer.
     */
    private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>()
    {
        @Override
        public void onDispatch(Void o)
        {
            _threadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (_backButton != null && !_navigationController.canGoToPreviousReadingPosition())
                    {
                        _backButton.setVisible(false);
                    }
                    _hudController.startHudTimer();
                }
            });
        }
    };

    /**
     * True when onCreate found the device in an orientation the folio does not support, in which
     * case no reading view or navigation handlers were set up.
     */
    private boolean _activityNeedsRotation = false;
    /**
     * Null until the reading view is built; toggleToc checks it before using the drawer.
     */
    private FolioDrawerLayout _contentView = null;

	/**
     * Signal used to notify about external storage removal
     */
    private Signal.Handler<Void> _storageChangedHandler = null;
	
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onConfigurationChanged()", this.getClass().getSimpleName(),
                 Integer.toHexString(this.hashCode()));
        super.onConfigurationChanged(newConfig);

        // The activity is recreated if the new configuration leaves the displayed orientation
        // different from the device orientation.
        if (shouldRecreate())
        {
            recreateActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // The menu key toggles the table-of-contents drawer instead of opening the options menu.
        if(keyCode == KeyEvent.KEYCODE_MENU)
        {
            toggleToc();
            handled = true;
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void toggleToc()
    {
        if(_contentView != null)
        {
            if(_contentView.isDrawerOpen(Gravity.LEFT))
            {
                _contentView.closeDrawer(Gravity.LEFT);
            }
            else
            {
                _contentView.openDrawer(Gravity.LEFT);
            }
        }
        // The HUD is hidden on every toggle, including when no content view exists.
        _hudController.hideHud();
    }

    /***
     * Shows the local storage ids of the current folio and of its focused article.
     */
    private void showAboutDialog()
    {
        final Folio currentFolio = _viewModel.getCurrentFolio();
        if (currentFolio != null)
        {
            final StringBuilder msg = new StringBuilder();

            msg.append("Folio ID: ");
            msg.append(currentFolio.getLocalStorageId());
            msg.append("\n");

            msg.append("Article ID: ");

            final List<Article> articleList = currentFolio.getArticles();

            final ScrollPosition currentPos = currentFolio.getScrollPosition();

            // The current scroll position's focus index picks the article whose storage id is
            // shown.
            final Article currentArticle = articleList.get(currentPos.getFocusIndex());

            msg.append(currentArticle.getLocalStorageId());

            // The dialog is attached to the application's current activity rather than to this
            // one, and it is skipped if there is none.
            final Activity currentActivity = MainApplication.getCurrentActivity();

            if (currentActivity != null)
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity).setMessage(msg.toString());
                builder.setPositiveButton(R.string.ok, null);
                builder.show();
            }
            else
            {
                DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show about dialog because the currentActivity is null");
            }
        }
    }

    private boolean isDisplayedFolioOrientationMatchDeviceOrientation()
    {
        final Orientation currentDeviceOrientation = _viewModel.getCurrentOrientation();
        // A null stored orientation, as after onDestroy, never equals the device orientation, so
        // it counts as a mismatch.
        return _deviceUtils.getCurrentOrientation() == currentDeviceOrientation;
    }

    private boolean shouldRecreate()
    {
        boolean shouldRecreate = false;

        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);

        // Only recreate if the screen is on and unlocked and the displayed orientation differs from the device orientation.
        if (!isActivityPaused() && powerManager.isScreenOn() && !isDisplayedFolioOrientationMatchDeviceOrientation())
        {
            shouldRecreate = true;
        }

        return shouldRecreate;
    }

    private void recreateActivity()
    {
        // The recreate is posted to the UI thread with the arguments shown instead of being called
        // directly, so it runs after the current lifecycle callback has returned.
        _threadUtils.postOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                recreate();
            }
        }, 1L, false);
    }

    private boolean isActivityPaused()
    {
        final KeyguardManager km = (KeyguardManager)MainApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        // Paused here means the keyguard is restricting input, not the activity lifecycle state.
        return km.inKeyguardRestrictedInputMode();
    }
}

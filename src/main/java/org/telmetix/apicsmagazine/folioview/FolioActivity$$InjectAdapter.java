/*
 * Connects FolioActivity to a Dagger 1 object graph. attach looks up one binding for each injected
 * dependency by its class-name key, and getDependencies reports those bindings for graph checks.
 * injectMembers copies a value from each binding into the matching field of the activity, then
 * passes the same object to DpsActivity's members binding. The binding fields stay null until
 * attach has run, so the linker must call attach before get or injectMembers. get builds an
 * instance with the no-argument constructor and then injects it.
 */
package org.telmetix.apicsmagazine.folioview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.telmetix.apicsmagazine.content.ContentFactory;
import org.telmetix.apicsmagazine.content.MediaPlaybackManager;
import org.telmetix.apicsmagazine.content.RendererFactory;
import org.telmetix.apicsmagazine.foliomodel.parser.FolioXmlReader;
import org.telmetix.apicsmagazine.folioview.controller.NavigationController;
import org.telmetix.apicsmagazine.folioview.controller.ViewControllerFactory;
import org.telmetix.apicsmagazine.folioview.gesture.FolioViewGestureDetector;
import org.telmetix.apicsmagazine.folioview.gesture.FolioViewGestureListener;
import org.telmetix.apicsmagazine.folioview.model.FolioViewModel;
import org.telmetix.apicsmagazine.image.BitmapFactory;
import org.telmetix.apicsmagazine.image.BitmapPool;
import org.telmetix.apicsmagazine.library.model.LibraryModel;
import org.telmetix.apicsmagazine.library.operation.OperationFactory;
import org.telmetix.apicsmagazine.pdf.PdfManager;
import org.telmetix.apicsmagazine.persistence.PersistenceManager;
import org.telmetix.apicsmagazine.utils.DeviceUtils;
import org.telmetix.apicsmagazine.utils.DpsActivity;
import org.telmetix.apicsmagazine.utils.StorageUtils;
import org.telmetix.apicsmagazine.utils.concurrent.BackgroundExecutor;
import org.telmetix.apicsmagazine.utils.concurrent.ThreadUtils;

/**
 * A {@code dagger.internal.Binding<T>} implementation which satisfies
 * Dagger's infrastructure requirements including: Implementing Provider to
 * link this factory to the graph and implementing MembersInjector to perform
 * field injections.
 */
public final class FolioActivity$$InjectAdapter extends Binding<FolioActivity> implements MembersInjector<FolioActivity>, Provider<FolioActivity>
{
	/**
	 * There is one binding for each injected field of FolioActivity, in the same order. attach
	 * fills each one, injectMembers reads it, and getDependencies reports all of them.
	 */
	private Binding<DeviceUtils>  _deviceUtils;
	private Binding<NavigationController>  _navigationController;
	private Binding<ContentFactory>  _contentFactory;
	private Binding<FolioXmlReader>  _folioXmlReader;
	private Binding<ViewControllerFactory>  _controllerFactory;
	private Binding<LibraryModel>  _libraryModel;
	private Binding<OperationFactory>  _operationFactory;
	private Binding<BackgroundExecutor>  _executor;
	private Binding<FolioViewModel>  _viewModel;
	private Binding<RendererFactory>  _rendererFactory;
	private Binding<BitmapFactory>  _bitmapFactory;
	private Binding<BitmapPool>  _bitmapPool;
	private Binding<PdfManager>  _pdfManager;
	private Binding<MediaPlaybackManager>  _mediaPlaybackManager;
	private Binding<PersistenceManager>  _persistenceManager;
	private Binding<ThreadUtils>  _threadUtils;
	private Binding<StorageUtils>  _storageUtils;
	private Binding<FolioViewGestureDetector>  _gestureDetector;
	private Binding<FolioViewGestureListener>  _gestureListener;
	/**
	 * Members binding of the DpsActivity superclass; it injects the fields declared there, which
	 * this adapter never assigns itself.
	 */
	private Binding<DpsActivity> supertype;

	public FolioActivity$$InjectAdapter()
	{
		// The first key is used to provide instances and the second, with the members/ prefix, is
		// used for field injection. false marks the binding as not a singleton, so each get call
		// builds a new activity.
		super("org.telmetix.apicsmagazine.folioview.FolioActivity", "members/org.telmetix.apicsmagazine.folioview.FolioActivity", false, FolioActivity.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 * according to their dependency graph.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker)
	{
		// Each key is the fully qualified class name of the field type, with no qualifier
		// annotation. FolioActivity.class is passed as the requester so that a missing binding can
		// be traced back to this activity.
		_deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("org.telmetix.apicsmagazine.utils.DeviceUtils", FolioActivity.class);
		_navigationController = (Binding<NavigationController>)linker.requestBinding("org.telmetix.apicsmagazine.folioview.controller.NavigationController", FolioActivity.class);
		_contentFactory = (Binding<ContentFactory>)linker.requestBinding("org.telmetix.apicsmagazine.content.ContentFactory", FolioActivity.class);
		_folioXmlReader = (Binding<FolioXmlReader>)linker.requestBinding("org.telmetix.apicsmagazine.foliomodel.parser.FolioXmlReader", FolioActivity.class);
		_controllerFactory = (Binding<ViewControllerFactory>)linker.requestBinding("org.telmetix.apicsmagazine.folioview.controller.ViewControllerFactory", FolioActivity.class);
		_libraryModel = (Binding<LibraryModel>)linker.requestBinding("org.telmetix.apicsmagazine.library.model.LibraryModel", FolioActivity.class);
		_operationFactory = (Binding<OperationFactory>)linker.requestBinding("org.telmetix.apicsmagazine.library.operation.OperationFactory", FolioActivity.class);
		_executor = (Binding<BackgroundExecutor>)linker.requestBinding("org.telmetix.apicsmagazine.utils.concurrent.BackgroundExecutor", FolioActivity.class);
		_viewModel = (Binding<FolioViewModel>)linker.requestBinding("org.telmetix.apicsmagazine.folioview.model.FolioViewModel", FolioActivity.class);
		_rendererFactory = (Binding<RendererFactory>)linker.requestBinding("org.telmetix.apicsmagazine.content.RendererFactory", FolioActivity.class);
		_bitmapFactory = (Binding<BitmapFactory>)linker.requestBinding("org.telmetix.apicsmagazine.image.BitmapFactory", FolioActivity.class);
		_bitmapPool = (Binding<BitmapPool>)linker.requestBinding("org.telmetix.apicsmagazine.image.BitmapPool", FolioActivity.class);
		_pdfManager = (Binding<PdfManager>)linker.requestBinding("org.telmetix.apicsmagazine.pdf.PdfManager", FolioActivity.class);
		_mediaPlaybackManager = (Binding<MediaPlaybackManager>)linker.requestBinding("org.telmetix.apicsmagazine.content.MediaPlaybackManager", FolioActivity.class);
		_persistenceManager = (Binding<PersistenceManager>)linker.requestBinding("org.telmetix.apicsmagazine.persistence.PersistenceManager", FolioActivity.class);
		_threadUtils = (Binding<ThreadUtils>)linker.requestBinding("org.telmetix.apicsmagazine.utils.concurrent.ThreadUtils", FolioActivity.class);
		_storageUtils = (Binding<StorageUtils>)linker.requestBinding("org.telmetix.apicsmagazine.utils.StorageUtils", FolioActivity.class);
		_gestureDetector = (Binding<FolioViewGestureDetector>)linker.requestBinding("org.telmetix.apicsmagazine.folioview.gesture.FolioViewGestureDetector", FolioActivity.class);
		_gestureListener = (Binding<FolioViewGestureListener>)linker.requestBinding("org.telmetix.apicsmagazine.folioview.gesture.FolioViewGestureListener", FolioActivity.class);
		// Unlike the plain lookups above, this asks for the superclass members binding under the
		// members/ key and passes the two extra flags as shown.
		supertype = (Binding<DpsActivity>)linker.requestBinding("members/org.telmetix.apicsmagazine.utils.DpsActivity", FolioActivity.class, false, true);
	}

	/**
	 * Used internally obtain dependency information, such as for cyclical
	 * graph detection.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// All twenty bindings go into the members set and none into getBindings, because the
		// activity is built with a no-argument constructor and every dependency arrives through
		// fields.
		injectMembersBindings.add(_deviceUtils);
		injectMembersBindings.add(_navigationController);
		injectMembersBindings.add(_contentFactory);
		injectMembersBindings.add(_folioXmlReader);
		injectMembersBindings.add(_controllerFactory);
		injectMembersBindings.add(_libraryModel);
		injectMembersBindings.add(_operationFactory);
		injectMembersBindings.add(_executor);
		injectMembersBindings.add(_viewModel);
		injectMembersBindings.add(_rendererFactory);
		injectMembersBindings.add(_bitmapFactory);
		injectMembersBindings.add(_bitmapPool);
		injectMembersBindings.add(_pdfManager);
		injectMembersBindings.add(_mediaPlaybackManager);
		injectMembersBindings.add(_persistenceManager);
		injectMembersBindings.add(_threadUtils);
		injectMembersBindings.add(_storageUtils);
		injectMembersBindings.add(_gestureDetector);
		injectMembersBindings.add(_gestureListener);
		injectMembersBindings.add(supertype);
	}

	/**
	 * Returns a fully-injected instance of our FolioActivity.
	 */
	@Override
	public FolioActivity get()
	{
		// The FolioActivity constructor already asks the application graph to inject it. The
		// fields are therefore set once during construction and again by the call below.
		FolioActivity result = new FolioActivity();
		injectMembers(result);
		return result;
	}

	/**
	 * Injects any {@code Inject} annotated fields in the given
	 * instance, and injects the instance's superclass members as well.
	 */
	@Override
	public void injectMembers(FolioActivity object)
	{
		// Fields are assigned directly, which relies on them being package-private and on this
		// adapter sharing the activity's package. Each value comes from its binding's get at the
		// moment of injection.
		object._deviceUtils = _deviceUtils.get();
		object._navigationController = _navigationController.get();
		object._contentFactory = _contentFactory.get();
		object._folioXmlReader = _folioXmlReader.get();
		object._controllerFactory = _controllerFactory.get();
		object._libraryModel = _libraryModel.get();
		object._operationFactory = _operationFactory.get();
		object._executor = _executor.get();
		object._viewModel = _viewModel.get();
		object._rendererFactory = _rendererFactory.get();
		object._bitmapFactory = _bitmapFactory.get();
		object._bitmapPool = _bitmapPool.get();
		object._pdfManager = _pdfManager.get();
		object._mediaPlaybackManager = _mediaPlaybackManager.get();
		object._persistenceManager = _persistenceManager.get();
		object._threadUtils = _threadUtils.get();
		object._storageUtils = _storageUtils.get();
		object._gestureDetector = _gestureDetector.get();
		object._gestureListener = _gestureListener.get();
		// Superclass fields are filled last, after every FolioActivity field has been set.
		supertype.injectMembers(object);
	}

}

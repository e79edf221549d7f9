/*
 * Exposes the library's folios to the WebView as the "libraryService" JS API object and keeps that
 * object in step with the LibraryModel. On first activation it creates signal handlers and
 * subscribes them to the model's add and remove signals and to each existing folio's signals. It
 * then returns the full folioMap as initial state. Later additions and removals are sent as "add"
 * and "remove" patches to libraryService.folioMap, and per-folio changes as "update" patches to
 * one map entry.
 */
package org.telmetix.apicsmagazine.jsapi;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.debug.log.DpsLog;
import org.telmetix.apicsmagazine.debug.log.DpsLogCategory;
import org.telmetix.apicsmagazine.library.model.LibraryModel;
import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.signal.Signal;
import org.telmetix.apicsmagazine.signal.collection.SignalingMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class LibraryApi extends FolioApiService {
	private Signal.Handler<List<Folio>> _folioRemovedHandler = null;
	private Signal.Handler<List<Folio>> _folioAddedHandler = null;
	private LibraryModel _libraryModel = null;
	
	@Inject
	LibraryApi(LibraryModel libraryModel) {
		_libraryModel = libraryModel;
	}

	@Override
	public String getName() {
		return "libraryService";
	}
	
	@Override
	public JSONObject onActivate() {
		// init() must run before subscribing, because it creates the two handlers, which are null
		// until then.
		init();
		
		//connect signals
		SignalingMap<String, Folio> folios = _libraryModel.getFolios();
		// When the model has no folio map, nothing is subscribed, and getInitJson reports an empty
		// folioMap.
		if (folios != null) {
			folios.getAddSignal().add(_folioAddedHandler);
			folios.getRemoveSignal().add(_folioRemovedHandler);
					
			// connect existing Folio signals
			for (Folio folio : folios.values())
				addFolioSignals(folio);
		}		
		
		return super.onActivate();
	}
	
	@Override
	protected JSONObject getInitJson() {
		try {
			JSONObject path = new JSONObject();
			path.put("path", getName());
			
				JSONObject update = new JSONObject();
				
					JSONArray folios = new JSONArray();
					
					SignalingMap<String, Folio> modelFolios = _libraryModel.getFolios();
					// Iterates what clone() returns rather than the live map; a missing map leaves
					// the folios array empty.
					Map<String, Folio> folioMap = modelFolios != null ? modelFolios.clone() : null;
					if (folioMap != null)
						for (Folio folio : folioMap.values())
							folios.put(getFolioJson(folio));
					update.put("folioMap", folios);
					
				path.put("update", update);
			return path;
		}
		catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			// JsApiMediator.initializeServices skips a null result, so the WebView then gets no
			// initial state for this service.
			return null;
		}
	}

	@Override
	protected void init() {
		super.init();
		
		_folioAddedHandler = new Signal.Handler<List<Folio>>() {
			@Override
			public void onDispatch(List<Folio> message) {
				onFolioAdded(message);
			}
		};
		
		_folioRemovedHandler = new Signal.Handler<List<Folio>>() {
			@Override
			public void onDispatch(List<Folio> message) {
				onFolioRemoved(message);
			}
		};
	}

	@Override
	protected void sendFolioUpdate(JSONObject folio, Folio folioRef) throws JSONException {
		JSONObject update = new JSONObject();
		update.put("update", folio);
		// sendUpdate prefixes the service name, so a folio with id abc is patched at
		// libraryService.folioMap['abc'] with the body {"update": folio}.
		sendUpdate(update, "folioMap['" + folioRef.getId() + "']");
	}
	
	private void sendFolioMapUpdate(JSONObject fmUpdate) throws JSONException {
		sendUpdate(fmUpdate, "folioMap");
	}
	
	private void onFolioAdded(List<Folio> folios) {
		try {
			JSONObject update = new JSONObject();
			JSONArray folioArray = new JSONArray();
			for (Folio folio : folios) {
				addFolioSignals(folio);
				folioArray.put(getFolioJson(folio));
			}
			update.put("add", folioArray);
			sendFolioMapUpdate(update);
		}
		catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}
	
	private void onFolioRemoved(List<Folio> folios) {
		try {
			JSONObject update = new JSONObject();
			JSONArray folioArray = new JSONArray();
			for (Folio folio : folios) {
				removeFolioSignals(folio);
				folioArray.put(folio.getId());
			}
			update.put("remove", folioArray);
			sendFolioMapUpdate(update);
		}
		catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}
}

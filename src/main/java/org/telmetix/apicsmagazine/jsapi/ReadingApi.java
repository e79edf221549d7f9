/*
 * Exposes the folio currently open in the reader as currentFolio of the "readingService" JS API
 * object. On first activation it creates its handler, connects to the current folio's signals and
 * to the view model's current-folio change signal, and returns the current folio as initial state.
 * When the current folio changes, it moves the folio signal subscriptions and resends the whole
 * currentFolio. Changes inside the folio are patched at readingService.currentFolio.
 */
package org.telmetix.apicsmagazine.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.debug.log.DpsLog;
import org.telmetix.apicsmagazine.debug.log.DpsLogCategory;
import org.telmetix.apicsmagazine.folioview.model.FolioViewModel;
import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.signal.ChangeSignalMessage;
import org.telmetix.apicsmagazine.signal.Signal;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class ReadingApi extends FolioApiService {
	private Signal.Handler<ChangeSignalMessage<Folio>> _currentFolioChanged = null;

	private FolioViewModel _folioViewModel;

	@Inject
	public ReadingApi(FolioViewModel folioViewModel) {
		_folioViewModel = folioViewModel;
	}

	@Override
	public String getName() {
		return "readingService";
	}
	
	@Override
	protected JSONObject getInitJson() {
		try {
			return getFolioUpdateJson(getCurrentFolio());
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			return null;
		}
	}
	
	@Override
	public JSONObject onActivate() {
		// init() must come first because it creates _currentFolioChanged, which is null until
		// then.
		init();
		
		// connect to signals
		addFolioSignals(getCurrentFolio());
		
		_folioViewModel.getCurrentFolioChangedSignal().add(_currentFolioChanged);
		
		return super.onActivate();
	}
	
	@Override
	protected void sendFolioUpdate(JSONObject folio, Folio folioRef) throws JSONException {
		JSONObject update = new JSONObject();
		update.put("update", folio);
		// Every folio patch goes to readingService.currentFolio, whatever folioRef is, since only
		// one folio is tracked.
		sendUpdate(update, "currentFolio");
	}
	
	@Override
	protected void init() {
		super.init();
		
		_currentFolioChanged = new Signal.Handler<ChangeSignalMessage<Folio>>() {

			@Override
			public void onDispatch(ChangeSignalMessage<Folio> message) {
				onCurrentFolioChanged(message.getOldValue(), message.getNewValue());
			}

		};
	}
	
	private Folio getCurrentFolio() {
		return _folioViewModel.getCurrentFolio();
	}
	
	private void onCurrentFolioChanged(Folio oldFolio, Folio newFolio) {
		removeFolioSignals(oldFolio);
		// With no new folio, only the old subscriptions are dropped and nothing is sent, so the
		// WebView keeps showing the previous currentFolio.
		if (newFolio != null) {
			addFolioSignals(newFolio);
			try {
				sendUpdate(getFolioUpdateJson(newFolio));
			} catch (JSONException e) {
				DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			}
		}
	}
	
	private JSONObject getFolioUpdateJson(Folio folio) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("path", getName());
		
			JSONObject update = new JSONObject();
			update.put("currentFolio", getFolioJson(folio));
			json.put("update", update);
		
		return json;
	}
}

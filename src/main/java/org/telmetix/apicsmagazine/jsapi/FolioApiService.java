/*
 * Base for JavaScript API services that send folio state to the page. init builds one change
 * handler, and addFolioSignals and removeFolioSignals attach it to a folio's changed signal or
 * detach it. On each change the handler turns the folio into JSON and hands it to the subclass's
 * sendFolioUpdate.
 */
package org.telmetix.apicsmagazine.jsapi;

import org.telmetix.apicsmagazine.debug.log.DpsLog;
import org.telmetix.apicsmagazine.debug.log.DpsLogCategory;
import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.signal.Signal;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JsApiService that describes folios to JavaScript and sends their changes.
 */
public abstract class FolioApiService extends JsApiService {
	private Signal.Handler<Folio> _folioChangedHandler = null;

	/**
	 * Must run before addFolioSignals; until then the handler is null.
	 */
	protected void init() {
		_folioChangedHandler = new Signal.Handler<Folio>() {
			@Override
			public void onDispatch(Folio folio) {
				try {
					sendFolioUpdate(getFolioJson(folio), folio);
				} catch (JSONException e) {
					// A JSON error is logged and swallowed, so one failed update does not stop
					// later ones.
					DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
				}
			}
		};
	}

	protected void addFolioSignals(Folio folio) {
		// A null folio is ignored, so callers can pass "no folio" unchecked.
		if (folio != null)
			folio.getChangedSignal().add(_folioChangedHandler);
	}

	protected void removeFolioSignals(Folio folio) {
		// Removes the same handler instance that addFolioSignals added.
		if (folio != null)
			folio.getChangedSignal().remove(_folioChangedHandler);
	}

	/**
	 * @return JSON describing the folio, or null for no folio
	 */
	protected JSONObject getFolioJson(Folio folio) throws JSONException {
		if (folio == null)
			return null;
		JSONObject json = new JSONObject();
		json.put("id", folio.getId());
		json.put("title", folio.getTitle());
		json.put("isInstalled", folio.isInstalled());
		json.put("isViewable", folio.isViewable());
		// Writes the position's raw focus index, without the right-binding start that
		// NavigationController applies to the beginning position.
		json.put("scrollPosition", folio.getScrollPosition().getFocusIndex());
		json.put("articleCount", folio.getArticles().size());
		return json;
	}

	protected abstract void sendFolioUpdate(JSONObject folio, Folio folioRef) throws JSONException;
}

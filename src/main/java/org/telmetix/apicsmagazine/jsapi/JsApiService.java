package org.telmetix.apicsmagazine.jsapi;

import com.google.common.base.Strings;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.telmetix.apicsmagazine.debug.log.DpsLog;
import org.telmetix.apicsmagazine.debug.log.DpsLogCategory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsApiService is a basic class for implementing functional part of JS API.
 * Each service is a direct analog of JSON object in JS API fed from WebView
 */
public abstract class JsApiService {
	/**
	 * Keeps current status
	 */
	protected boolean _active = false;
	/**
	 * Set of API mediators holding this service.
	 */
	protected Set<JsApiMediator> _mediators = new CopyOnWriteArraySet<JsApiMediator>();
	
	/**
	 * Returns name of the service, so JsApiMediator will be able to manage it
	 * @return Name of this service
	 */
	public abstract String getName();
	
	/**
	 * Method is called upon this service activation.
	 * @return JSON object, that represents current state of the service
	 */
	public JSONObject onActivate() {
		return getInitJson();
	}
	
	/**
	 * Helper method for activating this service.
	 * First time it activates this service, then just returns current state.
	 * @param mediator Mediator holding this service
	 * @return JSON object, that represents current state of the service
	 */
	public JSONObject activate(JsApiMediator mediator) {
		_mediators.add(mediator);
		if (!_active) {
			_active = true;
			return onActivate();
		}
		else {
			return getInitJson();
		}
	}
	
	/**
	 * Releases the mediator, so its WebView gets no more updates from this service.
	 * @param mediator Mediator that held this service
	 */
	public void deactivate(JsApiMediator mediator) {
		_mediators.remove(mediator);
	}
	
	/**
	 * Routes JS API actions to proper handlers
	 * @param action JS API action
	 */
	public void processAction(JsApiAction action) {
		if (action.action.equals("add"))
			add(action);
		else if (action.action.equals("call"))
			call(action);
		else 
			DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown JS action: %s", action.action);
	}
	
	/**
	 * Returns JSON object that represents JsApiService initial state
	 * @return JSON object describing initial state of the service
	 */
	protected abstract JSONObject getInitJson();

	/**
	 * Helper method for services whose initial state is only their path.
	 * @return JSON object holding the service's path, or null when it can't be built
	 */
	protected JSONObject getPathJson() {
		try {
			return new JSONObject().put("path", getName());
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			return null;
		}
	}

	/**
	 * Internal method that handles "add" action; does nothing by default
	 * @param action JS API action to handle
	 */
	protected void add(JsApiAction action) {
	}

	/**
	 * Internal method that handles "call" action; does nothing by default
	 * @param action JS API action to handle
	 */
	protected void call(JsApiAction action) {
	}
	
	/**
	 * Helper method that sends JSON data patch to corresponding JS object.
	 * @param data JSONObject to send
	 */
	protected void sendUpdate(JSONObject data) {
		sendUpdate(data, null);
	}
	
	/**
	 * Helper method that sends data patch to JavaScript
	 * @param data Data to send
	 * @param path Subpath in JS service which should be updated
	 */
	protected void sendUpdate(JSONObject data, String path) {
		if (_active) {
			String pathFull = getName();
			if (!Strings.isNullOrEmpty(path))
				pathFull += "." + path;
			for (JsApiMediator mediator : _mediators)
				mediator.sendJsonUpdate(data, pathFull);
		}
	}
}

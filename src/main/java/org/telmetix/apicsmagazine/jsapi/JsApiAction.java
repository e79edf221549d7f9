package org.telmetix.apicsmagazine.jsapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JS API action sent by the page, e.g.
 * {"destination":"authenticationService","action":"call","data":{"method":"displaySignIn"}}
 */
public class JsApiAction {
	public final String action;
	public final JSONObject data;
	private final String _destination;

	public JsApiAction(JSONObject json) throws JSONException {
		_destination = json.getString("destination");
		action = json.getString("action");
		data = json.getJSONObject("data");
	}

	/**
	 * @return Name of the service the action is for
	 */
	public String getDestination() {
		return _destination;
	}
}

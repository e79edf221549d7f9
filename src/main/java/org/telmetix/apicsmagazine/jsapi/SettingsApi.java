package org.telmetix.apicsmagazine.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.debug.log.DpsLog;
import org.telmetix.apicsmagazine.debug.log.DpsLogCategory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance, registered with the bridge under the path "settingsService".
 */
@Singleton
public class SettingsApi extends JsApiService {

	@Inject
	public SettingsApi() {
	}

	@Override
	public String getName() {
		return "settingsService";
	}

	@Override
	protected JSONObject getInitJson() {
		try {
			return new JSONObject().put("path", getName());
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			return null;
		}
	}
}

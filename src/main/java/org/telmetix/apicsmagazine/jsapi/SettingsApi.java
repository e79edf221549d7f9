package org.telmetix.apicsmagazine.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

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
		return getPathJson();
	}
}

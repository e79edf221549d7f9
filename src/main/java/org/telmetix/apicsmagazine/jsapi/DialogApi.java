package org.telmetix.apicsmagazine.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

/**
 * Single shared instance, registered with the bridge under the path "dialogService".
 */
@Singleton
public class DialogApi extends JsApiService {

	@Inject
	public DialogApi() {
	}

	@Override
	public String getName() {
		return "dialogService";
	}

	@Override
	protected JSONObject getInitJson() {
		return getPathJson();
	}
}

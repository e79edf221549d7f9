/*
 * Answers JavaScript with app configuration and with whether a URL can be opened. The init JSON
 * reports the application id, the marketing version and the viewer version under the path
 * "configurationService". call handles only canOpenURL: it checks the URL against
 * ExternalIntentHandler and replies through sendUpdate, echoing the callbackId the page supplied.
 */
package org.telmetix.apicsmagazine.jsapi;

import android.net.Uri;

import com.google.common.base.Strings;

import javax.inject.Inject;

import org.telmetix.apicsmagazine.MainApplication;
import org.telmetix.apicsmagazine.debug.log.DpsLog;
import org.telmetix.apicsmagazine.debug.log.DpsLogCategory;
import org.telmetix.apicsmagazine.utils.DeviceUtils;
import org.telmetix.apicsmagazine.utils.ExternalIntentHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationApi extends JsApiService {

	private ExternalIntentHandler _externalIntentHandler;
	private DeviceUtils _deviceUtils;

	@Inject
	public ConfigurationApi(DeviceUtils deviceUtils, ExternalIntentHandler externalIntentHandler) {
		_deviceUtils = deviceUtils;
		_externalIntentHandler = externalIntentHandler;
	}

	@Override
	public String getName() {
		return "configurationService";
	}

	@Override
	protected JSONObject getInitJson() {
		JSONObject json = null;

		try {
			json = new JSONObject();
			JSONObject update = new JSONObject();
			json.put("path", getName());

			update.put("applicationID", _deviceUtils.getApplicationId());
			update.put("applicationVersion", _deviceUtils.getMarketingVersion());
			update.put("adobeApplicationVersion", MainApplication.VIEWER_VERSION.toString());
			json.put("update", update);
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			json = null;
		}
		return json;
	}

	@Override
	protected void call(JsApiAction action) {
		try {
			String method = action.data.getString("method");
			if (method.equals("canOpenURL")) {
				// Both url and callbackId are read with throwing getters, so a missing one ends in
				// the catch. Empty values pass this step, but the check below then sends no reply
				// at all.
				String url = action.data.getString("url");
				String id = action.data.getString("callbackId");
				if (!Strings.isNullOrEmpty(url) && !Strings.isNullOrEmpty(id)) {
					// The reply has no path key, only an update holding callbackId and
					// urlCanBeOpened.
					JSONObject json = new JSONObject();
					JSONObject update = new JSONObject();
					update.put("callbackId", id);
					update.put("urlCanBeOpened", canUrlBeOpened(url));

					json.put("update", update);
					sendUpdate(json);
				}
			} else {
				DpsLog.w(DpsLogCategory.JS_BRIDGE,
						"Warning: the method received from javascript is not supported by native viewer");
			}
		} catch (JSONException ex) {
			DpsLog.w(DpsLogCategory.JS_BRIDGE, ex, "Method not found on call action");
		}
	}

	private boolean canUrlBeOpened(String url) {
		boolean result = false;

		// Any exception while parsing or checking the URL is swallowed and reported as false.
		try {
			Uri uri = Uri.parse(url);
			result = _externalIntentHandler.canHandleUri(uri);
		} catch (Exception ex) {
		}

		return (result);
	}
}

package org.telmetix.apicsmagazine.jsapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.telmetix.apicsmagazine.MainApplication;
import org.telmetix.apicsmagazine.debug.log.DpsLog;
import org.telmetix.apicsmagazine.debug.log.DpsLogCategory;
import org.telmetix.apicsmagazine.utils.Version;
import org.telmetix.apicsmagazine.utils.concurrent.ThreadUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *
 * JsApiMediator is a class that manages exchange between WebView context in bridge and
 * Android JS API context.
 *
 */
public class JsApiMediator {
	public static int MESSAGE_CHUNK_SIZE = 1024*1024; // 1MiB
	
	@Inject ThreadUtils _threadUtils;
	
	protected Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();
	
	private String _bridgeLocation = null;
	private Version _apiVersion = null;
	private String _apiId = null;
	private Boolean _canSendPartialInput = null;
	
	private WebView _webView = null;
	
	/**
	 * Initialize instance of JsApiMediator
	 * @param webView WebView that mediator will get JS API actions from and send updates to
	 */
	public JsApiMediator(WebView webView) {
		_webView = webView;
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	/**
	 * Process output from WebView
	 * @param value JSON string containing an array of JS API events or a single event
	 */
	@JavascriptInterface
	public void out(String value) {
		try {
			Object obj = new JSONTokener(value).nextValue();
			if (obj instanceof JSONArray) {
				JSONArray array = (JSONArray)obj;
				int length = array.length();
				for (int i = 0; i < length; i++)
					processJson(array.getJSONObject(i));
			}
			else if (obj instanceof JSONObject) {
				processJson((JSONObject)obj);
			}
		}
		catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, "Can't parse JSON data from bridge: %s", value);
		}
	}
	
	/**
	 * Send JSON data update to the WebView.
	 * @param json JSONObject for WebView
	 * @param path JSON object path in WebView
	 */
	public void sendJsonUpdate(JSONObject json, String path) {
		try {
			json.put("path", path);
			JSONArray array = new JSONArray();
			array.put(json);
			sendToBridge(array, "_update");
		}
		catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}
	
	/**
	 * Returns name of the JS API event that is delivered once WebView API is ready.
	 * Override in child classes to specify for concrete API.
	 * @return JS API event name or empty string
	 */
	protected String getJsApiReadyEventType() { return ""; }
	/**
	 * Returns name of the JS API event for delivering JS API actions from WebView.
	 * Override in child classes to specify for concrete API.
	 * @return JS API event name or empty string
	 */
	protected String getJsApiActionsEventType() { return ""; }
	
	/**
	 * Parse JSON data from WebView and process it.
	 * @param json JSON data from WebView
	 * @throws JSONException
	 */
	private void processJson(JSONObject json) throws JSONException {
		JSONObject ev = json.getJSONObject("event");
		String evType = ev.getString("type");
		
		if (evType.equals("BridgeInitialized")) {
			_bridgeLocation = ev.getString("bridgeLocation");
		}
		else if (evType.equals(getJsApiReadyEventType())) {
			_apiVersion = Version.fromString(ev.getString("version"));
			_apiId = ev.getString("id");
			DpsLog.v(DpsLogCategory.JS_BRIDGE, "%s: version: %s id: %s", getJsApiReadyEventType(), _apiVersion, _apiId);
			initializeServices();
		}
		else if (evType.equals(getJsApiActionsEventType())) {
			JSONArray actions = ev.getJSONArray("actions");
			final int actionCount = actions.length();
			for (int i = 0; i < actionCount; i++) {
				JsApiAction action = new JsApiAction(actions.getJSONObject(i));
				if (_services.containsKey(action.getDestination()))
					_services.get(action.getDestination()).processAction(action);
			}
		}
	}
	
	/**
	 * @return True when the JS API version is above 1.0, false otherwise
	 */
	private boolean canSendPartialInput() {
		if (_canSendPartialInput == null)
			_canSendPartialInput = _apiVersion.compareTo(new Version(1, 0)) > 0;
		return _canSendPartialInput;
	}
	
	/**
	 * Called upon WebView notification that it's ready to accept JS API events for internal initialization.
	 */
	private void initializeServices() {
		JSONArray array = new JSONArray();
		for (JsApiService service : _services.values()) {
			JSONObject json = service.activate(this);
			if (json != null)
				array.put(json);
		}
		sendToBridge(array, "_initialize");
	}
	
	/**
	 * Called when the WebView goes away: its services stop sending it updates.
	 */
	public void deactivateServices() {
		for (JsApiService service : _services.values())
			service.deactivate(this);
	}
	
	/**
	 * Send input data to WebView through a call to bridge on the UI thread.
	 * The data is always delivered as a whole.
	 * @param array JS API events to deliver to WebView
	 * @param method Method to use for delivering data to WebView
	 */
	private void sendToBridge(final JSONArray array, final String method) {
		final String messageString = array.toString();
		if (canSendPartialInput() && messageString.length() > MESSAGE_CHUNK_SIZE) {
			// sending in parts is not implemented
		}
		_threadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_webView.loadUrl(String.format(Locale.US, "javascript:%s.input(%s,'%s')", _bridgeLocation, messageString, method));
			}
		});
	}

	public String getId() {
		return _apiId;
	}
}

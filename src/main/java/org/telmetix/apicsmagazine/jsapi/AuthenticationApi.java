/*
 * Exposes the user's sign-in state and entitlement token to JavaScript, and lets the page ask for
 * the sign-in screen. The init JSON reports the current authentication state under the path
 * "authenticationService". After onActivate, handlers on the provider's signals push further
 * updates through sendUpdate. Token and user name are read only when the provider is an
 * EntitlementService; otherwise they are sent as empty strings.
 */
package org.telmetix.apicsmagazine.jsapi;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.LibraryActivity;
import org.telmetix.apicsmagazine.MainApplication;
import org.telmetix.apicsmagazine.auth.AuthenticationProvider;
import org.telmetix.apicsmagazine.debug.log.DpsLog;
import org.telmetix.apicsmagazine.debug.log.DpsLogCategory;
import org.telmetix.apicsmagazine.entitlement.EntitlementService;
import org.telmetix.apicsmagazine.signal.Signal;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AuthenticationApi extends JsApiService {

	private AuthenticationProvider _authenticationProvider;
	private Signal.Handler<Boolean> _authenticationChangedHandler = null;
	private Signal.Handler<String> _tokenChangedHandler = null;

	@Inject
	AuthenticationApi(AuthenticationProvider authProvider) {
		_authenticationProvider = authProvider;
	}

	@Override
	public String getName() {
		return "authenticationService";
	}

	@Override
	public JSONObject onActivate() {
		// Each authentication change is sent with a null path, which leaves the path key out of
		// the JSON, together with the new state, the user name and the token.
		_authenticationChangedHandler = new Signal.Handler<Boolean>() {
			@Override
			public void onDispatch(Boolean data) {
				try {
					sendUpdate(getUpdateJson(null, data));
				} catch (JSONException ex) {
					DpsLog.e(DpsLogCategory.JS_BRIDGE, ex);
				}
			};
		};
		_authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);
		// Token changes can be observed only on an EntitlementService; their updates carry the
		// token alone, without isUserAuthenticated or userName.
		if (_authenticationProvider instanceof EntitlementService) {
			_tokenChangedHandler = new Signal.Handler<String>() {
				@Override
				public void onDispatch(String data) {
					try {
						sendUpdate(getTokenUpdateJson(null));
					} catch (JSONException ex) {
						DpsLog.e(DpsLogCategory.JS_BRIDGE, ex);
					}
				};
			};
			((EntitlementService) _authenticationProvider).getTokenChangedSignal().add(
					_tokenChangedHandler);
		}
		return super.onActivate();
	}

	@Override
	protected JSONObject getInitJson() {
		JSONObject json = null;

		try {
			json = getUpdateJson(getName(), _authenticationProvider.isAuthenticated());
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
		return json;
	}

	@Override
	protected void call(JsApiAction action) {
		try {
			String method = action.data.getString("method");
			// The sign-in screen is requested only while the user is signed out and only when the
			// current activity is a LibraryActivity; any other method name is ignored without a
			// log entry.
			if (method.equals("displaySignIn") && !_authenticationProvider.isAuthenticated()) {
				final Activity activity = MainApplication.getCurrentActivity();
				if (activity instanceof LibraryActivity) {
					// showAuthentication is posted to the UI thread, where Android requires view
					// work to run.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((LibraryActivity) activity).showAuthentication();
						}
					});
				}
			}
		} catch (JSONException ex) {
			DpsLog.w(DpsLogCategory.JS_BRIDGE, ex, "Method not found on call action");
		}
	}

	private JSONObject getTokenUpdateJson(String path) throws JSONException {
		return getUpdateJson(path, null);
	}

	private JSONObject getUpdateJson(String path, Boolean isAuthenticated) throws JSONException {
		String token = null;
		String userName = null;

		if (_authenticationProvider instanceof EntitlementService) {
			EntitlementService entService = (EntitlementService) _authenticationProvider;
			token = entService.getToken();
			userName = entService.getUserName();
		}
		JSONObject json = new JSONObject();
		JSONObject update = new JSONObject();

		json.put("path", path);
		// A null flag marks a token-only update, which leaves out userName and
		// isUserAuthenticated. The token is always written, as an empty string when unknown.
		if (isAuthenticated != null) {
			update.put("isUserAuthenticated", isAuthenticated);
			update.put("userName", userName != null ? userName : "");
		}
		update.put("token", token != null ? token : "");
		json.put("update", update);
		return json;
	}
}

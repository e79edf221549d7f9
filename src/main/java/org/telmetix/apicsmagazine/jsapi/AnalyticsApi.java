/*
 * Passes analytics requests from JavaScript on to TrackerService. The init JSON sent to the page
 * carries only the path "analyticsService" and no update payload. call reads the method name and
 * the event's variables object. It maps trackPurchaseStart and trackPurchaseComplete to
 * trackFolioPurchaseExtra and trackCustomEvent to trackCustom, copying the same product, screen,
 * stack and ten custom-variable fields each time. getCustomEventType turns the event's
 * analyticsEvent name into one of ten TrackEventType values.
 */
package org.telmetix.apicsmagazine.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.analytics.PurchaseType;
import org.telmetix.apicsmagazine.analytics.TrackEventType;
import org.telmetix.apicsmagazine.analytics.TrackerService;
import org.telmetix.apicsmagazine.debug.log.DpsLog;
import org.telmetix.apicsmagazine.debug.log.DpsLogCategory;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AnalyticsApi extends JsApiService {

	TrackerService _trackerService;

	@Inject
	AnalyticsApi(TrackerService service) {
		_trackerService = service;
	}

	@Override
	public String getName() {
		return "analyticsService";
	}

	@Override
	protected JSONObject getInitJson() {
		JSONObject json = null;

		try {
			json = new JSONObject();
			json.put("path", getName());
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			// Returns null rather than a half-built object when a put fails.
			json = null;
		}
		return json;
	}

	@Override
	protected void call(final JsApiAction action) {
		try {
			// The method name, the event object and its variables object are all read with
			// throwing getters before any branch. A message missing any of them therefore ends in
			// the catch below and is logged as "Method not found", even when the method itself is
			// supported or unsupported.
			String method = action.data.getString("method");
			JSONObject event = action.data.getJSONObject("event");
			JSONObject props = event.getJSONObject("variables");
			if (method.equals("trackPurchaseStart")) {
				// Every variable is read with optString, so a missing one is passed as an empty
				// string rather than failing. The purchase-start call passes an empty string in
				// the sixth position, where the complete call passes purchasePrice.
				_trackerService.trackFolioPurchaseExtra(
						TrackEventType.FOLIO_PURCHASE_START,
						PurchaseType.fromString(props.optString("entitlementCategory")),
						props.optString("productId"),
						"",
						props.optString("folioManifestId"),
						"",
						null,
						null,
						props.optString("screenId"),
						props.optString("stackId"),
						props.optString("stackTitle"),
						props.optString("customVariable1"), 
						props.optString("customVariable2"), 
						props.optString("customVariable3"), 
						props.optString("customVariable4"), 
						props.optString("customVariable5"),
						props.optString("customVariable6"), 
						props.optString("customVariable7"), 
						props.optString("customVariable8"), 
						props.optString("customVariable9"), 
						props.optString("customVariable10"));
			} else if (method.equals("trackPurchaseComplete")) {
				_trackerService.trackFolioPurchaseExtra(
						TrackEventType.FOLIO_PURCHASE_COMPLETE,
						PurchaseType.fromString(props.optString("entitlementCategory")),
						props.optString("productId"),
						"",
						props.optString("folioManifestId"),
						props.optString("purchasePrice"),
						null,
						null,
						props.optString("screenId"),
						props.optString("stackId"),
						props.optString("stackTitle"),
						props.optString("customVariable1"), 
						props.optString("customVariable2"), 
						props.optString("customVariable3"), 
						props.optString("customVariable4"), 
						props.optString("customVariable5"),
						props.optString("customVariable6"), 
						props.optString("customVariable7"), 
						props.optString("customVariable8"), 
						props.optString("customVariable9"), 
						props.optString("customVariable10"));
			} else if (method.equals("trackCustomEvent")) {
				// analyticsEvent is read from the event object itself, not from its variables; an
				// absent key yields an empty string, which maps to null.
				TrackEventType eventType = getCustomEventType(event.optString("analyticsEvent"));
				// An unrecognised event name drops the call silently, with no warning logged,
				// unlike an unknown method name.
				if (eventType != null) {
					_trackerService.trackCustom(
							eventType, 
							props.optString("productId"),
							props.optString("folioManifestId"),
							props.optString("purchasePrice"),
							props.optString("screenId"),
							props.optString("stackId"),
							props.optString("stackTitle"),
							props.optString("customVariable1"), 
							props.optString("customVariable2"), 
							props.optString("customVariable3"), 
							props.optString("customVariable4"), 
							props.optString("customVariable5"),
							props.optString("customVariable6"), 
							props.optString("customVariable7"), 
							props.optString("customVariable8"), 
							props.optString("customVariable9"), 
							props.optString("customVariable10"));
				}
			}
			else {
				DpsLog.w(DpsLogCategory.JS_BRIDGE,
						"Warning: the method received from javascript is not supported by native viewer");
			}
		} catch (JSONException ex) {
			DpsLog.w(DpsLogCategory.JS_BRIDGE, ex, "Method not found on call action");
		}
	}

	// search for the TrackEventType corresponding to the analytics event
	private TrackEventType getCustomEventType(String eventStr) {
		// Matches only the exact, case-sensitive names customEvent1 to customEvent10. For example,
		// "customEvent3" gives CUSTOM_EVENT3, while "customEvent11", "CustomEvent1" or null give
		// null.
		TrackEventType eventType = null;
		if (eventStr != null) {
			if (eventStr.equals("customEvent1"))
				eventType = TrackEventType.CUSTOM_EVENT1;
			else if (eventStr.equals("customEvent2"))
				eventType = TrackEventType.CUSTOM_EVENT2;
			else if (eventStr.equals("customEvent3"))
				eventType = TrackEventType.CUSTOM_EVENT3;
			else if (eventStr.equals("customEvent4"))
				eventType = TrackEventType.CUSTOM_EVENT4;
			else if (eventStr.equals("customEvent5"))
				eventType = TrackEventType.CUSTOM_EVENT5;
			else if (eventStr.equals("customEvent6"))
				eventType = TrackEventType.CUSTOM_EVENT6;
			else if (eventStr.equals("customEvent7"))
				eventType = TrackEventType.CUSTOM_EVENT7;
			else if (eventStr.equals("customEvent8"))
				eventType = TrackEventType.CUSTOM_EVENT8;
			else if (eventStr.equals("customEvent9"))
				eventType = TrackEventType.CUSTOM_EVENT9;
			else if (eventStr.equals("customEvent10"))
				eventType = TrackEventType.CUSTOM_EVENT10;
		}
		return eventType;
	}

}

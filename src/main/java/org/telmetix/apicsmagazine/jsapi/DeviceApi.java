/*
 * Reports device, purchasing and network facts to JavaScript and keeps the network part current.
 * getInitJson builds a one-time snapshot under the path "deviceService". After onActivate, a
 * handler on the network-changed signal pushes fresh isOnline and networkType values through
 * sendUpdate.
 */
package org.telmetix.apicsmagazine.jsapi;

import android.net.NetworkInfo;
import android.os.Build;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.debug.log.DpsLog;
import org.telmetix.apicsmagazine.debug.log.DpsLogCategory;
import org.telmetix.apicsmagazine.purchasing.PurchasingServiceFactory;
import org.telmetix.apicsmagazine.signal.Signal;
import org.telmetix.apicsmagazine.utils.DeviceUtils;
import org.telmetix.apicsmagazine.utils.NetworkType;
import org.telmetix.apicsmagazine.utils.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class DeviceApi extends JsApiService {
    DeviceUtils _deviceUtils;
    NetworkUtils _networkUtils;
    PurchasingServiceFactory _purchasingServiceFactory;
    private Signal.Handler<NetworkInfo> _networkChangeHandler = null;

    @Inject
    DeviceApi(DeviceUtils deviceUtils, NetworkUtils networkUtils, PurchasingServiceFactory purchasingServiceFactory) {
        _deviceUtils = deviceUtils;
        _networkUtils = networkUtils;
        _purchasingServiceFactory = purchasingServiceFactory;
    }

    @Override
    public String getName() {
        return "deviceService";
    }

    @Override
    protected JSONObject getInitJson() {
        JSONObject json = null;

        try {
            json = new JSONObject();
            JSONObject update = new JSONObject();
            json.put("path", getName());

            update.put("deviceId", _deviceUtils.getDeviceId());
            update.put("os", "Android " + Build.VERSION.RELEASE);
            update.put("deviceName", _deviceUtils.getDeviceName());
            // Purchasing counts as enabled exactly when the factory returns a non-null purchasing
            // service.
            update.put("isPurchasingEnabled", _purchasingServiceFactory.getPurchasingService() != null);
            update.put("isOnline", _networkUtils.isOnline());
            // Here the type comes straight from the current network info, whereas the change
            // handler below substitutes UNKNOWN whenever it sees no connection.
            update.put("networkType", NetworkType.getNetworkType(_networkUtils.getNetworkInfo()).toString());
            // The visitor id field repeats the device id.
            update.put("omnitureVisitorId", _deviceUtils.getDeviceId());
            json.put("update", update);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            json = null;
        }
        return json;
    }

    @Override
    public JSONObject onActivate() {
        _networkChangeHandler = new Signal.Handler<NetworkInfo>() {
            @Override
            public void onDispatch(NetworkInfo data) {
                JSONObject json = new JSONObject();
                JSONObject update = new JSONObject();
                // A null info object counts as offline, so it never reaches getNetworkType. For
                // example, a disconnected Wi-Fi info gives isOnline false and networkType UNKNOWN.
                boolean isOnline = data != null && data.isConnected();
                try {
                    update.put("networkType", isOnline ? NetworkType.getNetworkType(data).toString() : NetworkType.UNKNOWN.toString());
                    update.put("isOnline", isOnline);
                    json.put("update", update);
                } catch (JSONException ex) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, ex);
                }
                // The update is sent even if a put failed, so the page may then receive an empty
                // object. It never includes a path key.
                sendUpdate(json);
            }
        };
        _networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);
        return super.onActivate();
    }
}

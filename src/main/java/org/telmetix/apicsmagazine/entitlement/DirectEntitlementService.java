/*
 * Signs a user in against the direct entitlement server and returns the parsed outcome. getToken
 * reads the protocol version and endpoint from SettingsService, gathers app and device identifiers
 * from DeviceUtils, has HttpUtils open the connection, and hands a successful reply to
 * DirectEntitlementParser. Every path that returns normally yields a non-null
 * DirectEntitlementResponse, and its fields show how far the attempt got.
 */
package org.telmetix.apicsmagazine.entitlement;

import com.google.common.base.Strings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.telmetix.apicsmagazine.configuration.SettingsService;
import org.telmetix.apicsmagazine.debug.log.DpsLog;
import org.telmetix.apicsmagazine.debug.log.DpsLogCategory;
import org.telmetix.apicsmagazine.signal.SignalFactory;
import org.telmetix.apicsmagazine.utils.DeviceUtils;
import org.telmetix.apicsmagazine.utils.HttpUtils;
import org.telmetix.apicsmagazine.utils.UriUtils;

@Singleton
public class DirectEntitlementService
{
    private HttpUtils _httpUtils;
    private SettingsService _settingsService;
    private DeviceUtils _deviceUtils;
    private DirectEntitlementParser _xmlParser;

    @Inject
    public DirectEntitlementService(SignalFactory signalFactory, HttpUtils httpUtils,
            SettingsService settingsService, DeviceUtils deviceUtils,
            DirectEntitlementParser xmlParser) {
        _httpUtils = httpUtils;
        _settingsService = settingsService;
        _deviceUtils = deviceUtils;
        _xmlParser = xmlParser;
    }

    /**
     * Attempts to directly entitle an account with the supplied username and password. The
     * username and password are sent to the entitlement server and the parsed response,
     * which may hold a token, is returned.
     * @param emailAddress
     * The user's email address.
     * @param password
     * The user's password.
     * @return A DirectEntitlementResponse.
     */
    public DirectEntitlementResponse getToken(String emailAddress, String password)
            throws Exception {
        HttpURLConnection urlConnection = null;
        DirectEntitlementResponse entitlementResponse = new DirectEntitlementResponse();
        String content = null;
        String requestMethod = "GET";

        // Empty credentials end the call before any settings or network access, returning the
        // default response with code -1.
        if (Strings.isNullOrEmpty(emailAddress) || Strings.isNullOrEmpty(password)) {
            DpsLog.e(DpsLogCategory.ENTITLEMENT, "username or password was null or empty");
            return entitlementResponse;
        }

        List<NameValuePair> requestParams = new ArrayList<NameValuePair>();

        // The version is read on each call, so a changed setting applies to the next sign-in.
        int directEntitlementVersion = _settingsService
                .getInteger("Endpoints/DirectEntitlementVersion");

        // Version 1 sends the credentials as request parameters with GET, and version 2 sends them
        // as an XML body with POST. Any other value sends neither, so the request carries only the
        // app and device parameters below.
        if (directEntitlementVersion == 1) {
            requestParams.add(new BasicNameValuePair("emailAddress", emailAddress));
            requestParams.add(new BasicNameValuePair("password", password));
        } else if (directEntitlementVersion == 2) {
            requestMethod = "POST";
            content = _xmlParser.createCredentialsPayload(emailAddress, password);
        }

        // These three parameters go with every request, whatever the version.
        requestParams.add(new BasicNameValuePair("appId", _deviceUtils.getApplicationId()));
        requestParams.add(new BasicNameValuePair("appVersion", _deviceUtils.getMarketingVersion()));
        requestParams.add(new BasicNameValuePair("uuid", _deviceUtils.getDeviceId()));

        try {
            String entitlementBaseUrl = _settingsService.getString("Endpoints/DirectEntitlement");

            if (Strings.isNullOrEmpty(entitlementBaseUrl)) {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, "direct entitlement endpoint setting is "
                        + "null or empty, so no direct entitlement was attempted.");
                return entitlementResponse;
            }

            List<Header> headerTuples = new ArrayList<Header>();
            headerTuples.add(new BasicHeader("Accept", "application/xml"));

            // Builds the URL by joining the configured base with /SignInWithCredentials, and asks
            // for an XML reply.
            urlConnection = _httpUtils.createConnection(
                    UriUtils.combinePathParts(entitlementBaseUrl, "/SignInWithCredentials"),
                    requestParams, content, headerTuples, "application/xml", requestMethod, 0L);

            if (urlConnection != null) {
                urlConnection.connect();
                int responseCode = urlConnection.getResponseCode();

                // Only a successful code leads to parsing; parser exceptions propagate out of
                // getToken after the finally block disconnects.
                if (HttpUtils.isHttpSuccessful(responseCode)) {
                    entitlementResponse = _xmlParser.parseSignInResponse(urlConnection
                            .getInputStream());
                } else {
                    // Records the failing status, for example 401, so a caller can tell a server
                    // refusal from the default -1.
                    entitlementResponse.httpResponseCode = responseCode;
                    DpsLog.e(DpsLogCategory.ENTITLEMENT, "Unsuccessful response code [%d] received from direct entitlement server.", responseCode);
                }
            } else {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, "no connection available for host: %s", entitlementBaseUrl);
            }
        } finally {
            // Disconnect also runs when an exception is thrown after the connection is created.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // Guarantees a non-null result whatever the parser returned.
        if (entitlementResponse == null) {
            entitlementResponse = new DirectEntitlementResponse();
        }

        return entitlementResponse;
    }
}

package org.telmetix.apicsmagazine.entitlement;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Strings;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.auth.AuthenticationProvider;
import org.telmetix.apicsmagazine.debug.log.DpsLog;
import org.telmetix.apicsmagazine.debug.log.DpsLogCategory;
import org.telmetix.apicsmagazine.signal.Signal;
import org.telmetix.apicsmagazine.signal.SignalFactory;
import org.telmetix.apicsmagazine.utils.DeviceUtils;
import org.telmetix.apicsmagazine.utils.SharedPreferencesFactory;
import org.telmetix.apicsmagazine.utils.concurrent.BackgroundExecutor;
import org.telmetix.apicsmagazine.utils.concurrent.ThreadUtils;

/**
 * Signs the user in through the direct entitlement server. The ticket (token) and user name are
 * kept in SharedPreferences, so they survive restarts.
 */
@Singleton
public class EntitlementService implements AuthenticationProvider
{
    private static final String PREFERENCES = "EntitlementPrefs";
    private static final String TICKET_KEY = "entitlementTicket";
    private static final String USER_NAME_KEY = "userName";

    private final DirectEntitlementService _directEntitlementService;
    private final SharedPreferencesFactory _sharedPreferencesFactory;
    private final DeviceUtils _deviceUtils;
    private final BackgroundExecutor _backgroundExecutor;
    private final ThreadUtils _threadUtils;
    private final Signal<Boolean> _authenticationChangedSignal;
    private final Signal<String> _tokenChangedSignal;

    @Inject
    public EntitlementService(SignalFactory signalFactory,
            DirectEntitlementService directEntitlementService,
            SharedPreferencesFactory sharedPreferencesFactory, DeviceUtils deviceUtils,
            BackgroundExecutor backgroundExecutor, ThreadUtils threadUtils)
    {
        _directEntitlementService = directEntitlementService;
        _sharedPreferencesFactory = sharedPreferencesFactory;
        _deviceUtils = deviceUtils;
        _backgroundExecutor = backgroundExecutor;
        _threadUtils = threadUtils;
        _authenticationChangedSignal = signalFactory.createSignal();
        _tokenChangedSignal = signalFactory.createSignal();
    }

    @Override
    public boolean isAuthenticated()
    {
        return getToken() != null;
    }

    @Override
    public Signal<Boolean> getAuthenticationChangedSignal()
    {
        return _authenticationChangedSignal;
    }

    public Signal<String> getTokenChangedSignal()
    {
        return _tokenChangedSignal;
    }

    public String getToken()
    {
        return getPreferences().getString(TICKET_KEY, null);
    }

    public String getUserName()
    {
        return getPreferences().getString(USER_NAME_KEY, null);
    }

    /**
     * Asks the entitlement server for a token on the background thread; a token signs the user
     * in. The callback gets the server's response on the UI thread (httpResponseCode -1 and no
     * token when no answer was had).
     */
    public void signIn(final String emailAddress, final String password,
            final Signal.Handler<DirectEntitlementResponse> callback)
    {
        _backgroundExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                DirectEntitlementResponse response;
                try
                {
                    response = _directEntitlementService.getToken(emailAddress, password);
                }
                catch (Exception e)
                {
                    DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Sign-in failed");
                    response = new DirectEntitlementResponse();
                }
                final DirectEntitlementResponse result = response;
                _threadUtils.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!Strings.isNullOrEmpty(result.token))
                        {
                            setCredentials(result.token, emailAddress);
                        }
                        callback.onDispatch(result);
                    }
                });
            }
        });
    }

    /**
     * Drops the stored device id, so a new one is made and sent with the next sign-in.
     */
    public void queueReregisterDevice()
    {
        DpsLog.d(DpsLogCategory.ENTITLEMENT, "Device id dropped; the next sign-in registers a new one");
        _deviceUtils.clearDeviceId();
    }

    /**
     * Drops the stored ticket and signs the user out, so the next sign-in authenticates again.
     */
    public void queueAuthenticate()
    {
        DpsLog.d(DpsLogCategory.ENTITLEMENT, "Ticket dropped; the user must sign in again");
        setCredentials(null, null);
    }

    /**
     * A null token signs the user out (null values remove the keys).
     */
    private void setCredentials(String token, String userName)
    {
        getPreferences().edit().putString(TICKET_KEY, token).putString(USER_NAME_KEY, userName)
                .apply();
        _authenticationChangedSignal.dispatch(token != null);
        _tokenChangedSignal.dispatch(token);
    }

    private SharedPreferences getPreferences()
    {
        return _sharedPreferencesFactory.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}

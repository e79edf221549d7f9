/*
 * Exercises sign-in failures: a truncated XML reply makes the parser throw, an endpoint answering
 * 404 gives a response carrying that code and no token, and an unreachable host gives code -1. The
 * two network tests rewrite the endpoint setting, call signIn on EntitlementService, then wait for
 * the background executor and the main looper before reading the callback's result and checking
 * the user is still not authenticated.
 */
package org.telmetix.apicsmagazine.entitlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dagger.ObjectGraph;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telmetix.apicsmagazine.MainApplication;
import org.telmetix.apicsmagazine.configuration.SettingsService;
import org.telmetix.apicsmagazine.utils.concurrent.BackgroundExecutor;
import org.telmetix.stubs.EntitlementServer;

@RunWith(RobolectricTestRunner.class)
public class SignInErrorsTest
{
    private final ObjectGraph _graph = MainApplication.getApplication().getApplicationGraph();

    @Test(expected = DirectEntitlementParserException.class)
    public void cutOffReplyThrows() throws Exception
    {
        // The reply ends inside authToken, so the XML is never closed and parsing must fail.
        new DirectEntitlementParser().parseSignInResponse(new ByteArrayInputStream(
                "<result httpResponseCode=\"200\"><authToken>abc".getBytes("UTF-8")));
    }

    @Test
    public void errorStatusIsRecordedAndLeavesSignedOut() throws Exception
    {
        // Reads the configured endpoint before changing it, so the stub server can listen on that
        // endpoint's port while sign-in goes to a path under it that the test expects to answer
        // 404.
        String endpoint = setting("Endpoints/DirectEntitlement", null);
        setting("Endpoints/DirectEntitlement", endpoint + "/missing/");
        EntitlementServer server = EntitlementServer.start(URI.create(endpoint).getPort());
        try
        {
            DirectEntitlementResponse response = signIn();
            assertEquals(404, response.httpResponseCode);
            assertNull(response.token);
        }
        finally
        {
            server.stop();
        }
    }

    @Test
    public void unreachableServerLeavesSignedOut() throws Exception
    {
        // Nothing is expected to listen on port 1, so the connection fails and the response
        // reports -1 rather than an HTTP status.
        setting("Endpoints/DirectEntitlement", "http://localhost:1");
        assertEquals(-1, signIn().httpResponseCode);
    }

    /** Returns the setting's value, then sets it to value when one is given. */
    private String setting(String key, String value) throws Exception
    {
        SettingsService settings = _graph.get(SettingsService.class);
        // The value is written straight into the service's private _settings Properties through
        // reflection; the change lasts for the rest of the test.
        Field field = SettingsService.class.getDeclaredField("_settings");
        field.setAccessible(true);
        String old = settings.getString(key);
        if (value != null)
        {
            ((Properties) field.get(settings)).setProperty(key, value);
        }
        return old;
    }

    private DirectEntitlementResponse signIn() throws InterruptedException
    {
        EntitlementService entitlementService = _graph.get(EntitlementService.class);
        // A one-element array lets the lambda store the callback's response, because a local
        // captured by a lambda must be effectively final.
        final DirectEntitlementResponse[] answer = new DirectEntitlementResponse[1];
        entitlementService.signIn("reader@example.com", "folio-reader-2015", response -> answer[0] = response);
        CountDownLatch latch = new CountDownLatch(1);
        // The latch task is queued after the sign-in call; the test relies on it running only once
        // the sign-in work ahead of it is done, and fails after 10 seconds.
        _graph.get(BackgroundExecutor.class).execute(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // Running the main looper's pending messages delivers the callback, so answer[0] is set
        // before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(entitlementService.isAuthenticated());
        return answer[0];
    }
}

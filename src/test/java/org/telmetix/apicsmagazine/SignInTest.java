/*
 * Drives the library page's sign-in dialog end to end under Robolectric, once per entitlement
 * protocol version. It patches the settings, starts an entitlement server on the configured port,
 * and sends bridge events to open the dialog. It then checks an empty field, a refused password
 * and an accepted one. The graph is the application's own, so the settings and services touched
 * here are the ones the activity uses.
 */
package org.telmetix.apicsmagazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import dagger.ObjectGraph;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.telmetix.apicsmagazine.configuration.SettingsService;
import org.telmetix.apicsmagazine.entitlement.EntitlementService;
import org.telmetix.apicsmagazine.jsapi.JsApiMediator;
import org.telmetix.apicsmagazine.utils.concurrent.BackgroundExecutor;
import org.telmetix.stubs.EntitlementServer;

/**
 * The page's displaySignIn opens the dialog, which signs in against the stand-in server, with the
 * shipped settings switched to each DirectEntitlementVersion.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SignInTest
{
    @ParameterizedRobolectricTestRunner.Parameters(name = "version {0}")
    public static List<Object[]> versions()
    {
        // Each array holds one run's constructor argument, the value written into
        // DirectEntitlementVersion.
        return Arrays.asList(new Object[] { "1" }, new Object[] { "2" });
    }

    private final String _version;
    private final ObjectGraph _graph = MainApplication.getApplication().getApplicationGraph();

    public SignInTest(String version)
    {
        _version = version;
    }

    @Test
    public void signInFromLibraryPage() throws Exception
    {
        SettingsService settings = _graph.get(SettingsService.class);
        // The private _settings Properties are reached by reflection and changed in place before
        // the activity is built, so the sign-in flow reads the patched version.
        Field values = SettingsService.class.getDeclaredField("_settings");
        values.setAccessible(true);
        ((Properties) values.get(settings)).setProperty("Endpoints/DirectEntitlementVersion", _version);
        // The server listens on the configured endpoint's port so requests reach it. The finally
        // block stops it even when an assertion fails.
        EntitlementServer server = EntitlementServer.start(URI.create(settings.getString("Endpoints/DirectEntitlement")).getPort());
        try
        {
            LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
            WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            JsApiMediator page = (JsApiMediator) shadowOf(webView).getJavascriptInterface("nativeBridge");
            // One batch of three bridge events: bridge initialized, library API ready, then an
            // action that calls displaySignIn on authenticationService, which opens the dialog.
            page.out("[{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"bridge\"}},"
                    + "{\"event\":{\"type\":\"LibraryAPIReady\",\"version\":\"1.1\",\"id\":\"library\"}},"
                    + "{\"event\":{\"type\":\"LibraryAPIActions\",\"actions\":[{\"destination\":"
                    + "\"authenticationService\",\"action\":\"call\",\"data\":{\"method\":\"displaySignIn\"}}]}}]");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText email = dialog.findViewById(R.id.sign_in_email);
            EditText password = dialog.findViewById(R.id.sign_in_password);
            Button signIn = dialog.findViewById(R.id.sign_in_button);
            EntitlementService entitlementService = _graph.get(EntitlementService.class);

            // Only the email is filled here, and the toast is checked at once, with no wait for
            // background work.
            email.setText("reader@example.com");
            signIn.performClick();
            assertEquals(activity.getString(R.string.sign_in_empty_field), ShadowToast.getTextOfLatestToast());

            password.setText("wrong");
            signIn.performClick();
            waitForAnswer();
            assertEquals(activity.getString(R.string.sign_in_refused), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertFalse(entitlementService.isAuthenticated());

            password.setText("folio-reader-2015");
            signIn.performClick();
            waitForAnswer();
            assertFalse(dialog.isShowing());
            String token = activity.getSharedPreferences("EntitlementPrefs", 0).getString("entitlementTicket", "");
            assertEquals(36, token.length());
            assertEquals("reader@example.com", entitlementService.getUserName());
            String update = shadowOf(webView).getLastLoadedUrl();
            // On success the activity loads a URL carrying an authenticationService update with
            // the stored ticket as its token. The URL doubles as the failure message.
            assertTrue(update, update.contains("{\"update\":{\"token\":\"" + token + "\"},\"path\":\"authenticationService\"}"));
        }
        finally
        {
            server.stop();
        }
    }

    private void waitForAnswer() throws InterruptedException
    {
        // BackgroundExecutor runs one task at a time in order, so the latch counts down only after
        // all work queued before it. Idling the main looper then runs what that work posted to the
        // UI thread.
        CountDownLatch latch = new CountDownLatch(1);
        _graph.get(BackgroundExecutor.class).execute(latch::countDown);
        // Fails the test if the queued work takes more than ten seconds.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

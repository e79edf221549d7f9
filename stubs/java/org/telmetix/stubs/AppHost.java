package org.telmetix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.telmetix.apicsmagazine.LibraryActivity;
import org.telmetix.apicsmagazine.folioview.FolioActivity;
import org.telmetix.apicsmagazine.jsapi.JsApiMediator;

/**
 * Stand-in for the device: starts the app under Robolectric, the host this project runs on here.
 * It starts the entitlement server stand-in, lets Robolectric create MainApplication from the
 * manifest, launches LibraryActivity (or, with -Dfolio=DIR, FolioActivity on that folio folder)
 * and writes a PNG of its window to target/library.png (or target/folio.png). Robolectric's WebView
 * runs no script and draws no page, so the host does what a user would do on a device: on the
 * library it sends the page's bridge events and presses Sign in, in the reader it presses the menu
 * key, which opens the table of contents.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost
{
    @Test
    public void start() throws Exception
    {
        final EntitlementServer server = EntitlementServer.start(EntitlementServer.DEFAULT_PORT);
        try
        {
            final String folio = System.getProperty("folio");
            final Activity activity;
            final File png;
            if (folio == null)
            {
                activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
                png = new File("target/library.png");
            }
            else
            {
                final Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class)
                        .putExtra("folio_dir", new File(folio).getAbsolutePath());
                activity = Robolectric.buildActivity(FolioActivity.class, intent).setup().get();
                png = new File("target/folio.png");
            }
            for (int i = 0; i < 20; i++)
            {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            if (folio == null)
            {
                final JsApiMediator bridge = (JsApiMediator)shadowOf(findWebView(activity.getWindow().getDecorView()))
                        .getJavascriptInterface("nativeBridge");
                bridge.out("[{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"bridge\"}},"
                        + "{\"event\":{\"type\":\"LibraryAPIReady\",\"version\":\"2.0\",\"id\":\"library\"}}]");
                bridge.out("{\"event\":{\"type\":\"LibraryAPIActions\",\"actions\":[{\"destination\":"
                        + "\"authenticationService\",\"action\":\"call\",\"data\":{\"method\":\"displaySignIn\"}}]}}");
            }
            else
            {
                activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            }
            shadowOf(Looper.getMainLooper()).idle();
            final View root = activity.getWindow().getDecorView();
            final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            final Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing())
            {
                final View dialogView = dialog.getWindow().getDecorView();
                canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream(png))
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + png.getAbsolutePath() + (activity.isFinishing() ? " (the activity finished)" : ""));
        }
        finally
        {
            server.stop();
        }
    }

    private static WebView findWebView(View view)
    {
        if (view instanceof WebView)
        {
            return (WebView)view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
            {
                final WebView found = findWebView(((ViewGroup)view).getChildAt(i));
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}

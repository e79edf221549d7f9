package org.telmetix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.telmetix.apicsmagazine.LibraryActivity;
import org.telmetix.apicsmagazine.folioview.FolioActivity;

/**
 * Stand-in for the device: starts the app under Robolectric, the host this project runs on here.
 * It starts the entitlement server stand-in, lets Robolectric create MainApplication from the
 * manifest, launches LibraryActivity (or, with -Dfolio=DIR, FolioActivity on that folio folder)
 * and writes a PNG of its window to target/library.png (or target/folio.png).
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
            final View root = activity.getWindow().getDecorView();
            final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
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
}

/*
 * Static helpers that write to android.util.Log. Each uses a tag per DpsLogCategory and a message
 * built from a format string and its arguments. Formatting uses Locale.US and is skipped when no
 * arguments are given, so a literal percent sign with no arguments is logged as is. toast also
 * logs at info level and posts a toast to the UI thread.
 */
package org.telmetix.apicsmagazine.debug.log;

import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

import org.telmetix.apicsmagazine.MainApplication;
import org.telmetix.apicsmagazine.utils.concurrent.ThreadUtils;

/**
 * Logging by category over android.util.Log; messages are format strings with arguments.
 */
public final class DpsLog
{
    private DpsLog()
    {
    }

    public static void e(DpsLogCategory category, String format, Object... args)
    {
        Log.e(category.getTag(), format(format, args));
    }

    public static void e(DpsLogCategory category, Throwable throwable)
    {
        // String.valueOf means a throwable with no message is still logged, with the text "null".
        Log.e(category.getTag(), String.valueOf(throwable.getMessage()), throwable);
    }

    public static void e(DpsLogCategory category, Throwable throwable, String format, Object... args)
    {
        Log.e(category.getTag(), format(format, args), throwable);
    }

    public static void w(DpsLogCategory category, String format, Object... args)
    {
        Log.w(category.getTag(), format(format, args));
    }

    public static void w(DpsLogCategory category, Throwable throwable, String format, Object... args)
    {
        Log.w(category.getTag(), format(format, args), throwable);
    }

    public static void d(DpsLogCategory category, String format, Object... args)
    {
        Log.d(category.getTag(), format(format, args));
    }

    public static void v(DpsLogCategory category, String format, Object... args)
    {
        Log.v(category.getTag(), format(format, args));
    }

    /**
     * Logs the message and shows it to the user as a toast, on the UI thread.
     */
    public static void toast(DpsLogCategory category, final String message)
    {
        Log.i(category.getTag(), message);
        // A Toast has to be shown from the UI thread, so the work is handed to runOnUiThread. This
        // lets toast be called from any thread.
        new ThreadUtils().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The application context keeps the toast independent of any activity being alive.
                Toast.makeText(MainApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static String format(String format, Object... args)
    {
        // Example: format("a %d", 5) gives "a 5". format("100%") with no arguments returns "100%"
        // unchanged, where String.format would throw on the lone percent sign.
        return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
    }
}

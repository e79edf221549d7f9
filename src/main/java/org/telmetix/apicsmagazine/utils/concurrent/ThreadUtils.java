package org.telmetix.apicsmagazine.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs work on the UI thread.
 */
@Singleton
public class ThreadUtils
{
    private final Handler _handler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils()
    {
    }

    /**
     * Runs at once when called on the UI thread, else posts to it.
     */
    public void runOnUiThread(Runnable runnable)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            runnable.run();
        }
        else
        {
            _handler.post(runnable);
        }
    }

    /**
     * @param atFront Post ahead of the queued work instead of after the delay
     */
    public void postOnUiThread(Runnable runnable, long delayMillis, boolean atFront)
    {
        if (atFront)
        {
            _handler.postAtFrontOfQueue(runnable);
        }
        else
        {
            _handler.postDelayed(runnable, delayMillis);
        }
    }
}

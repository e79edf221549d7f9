package org.telmetix.apicsmagazine.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs work off the UI thread, one task at a time, in order.
 */
@Singleton
public class BackgroundExecutor implements Executor
{
    private final ExecutorService _executor = Executors.newSingleThreadExecutor();

    @Inject
    public BackgroundExecutor()
    {
    }

    @Override
    public void execute(Runnable runnable)
    {
        _executor.execute(runnable);
    }
}

package org.telmetix.apicsmagazine.library.operation;

import java.util.concurrent.Executor;

import org.telmetix.apicsmagazine.signal.Signal;

/**
 * Work run once on an executor; its work-done signal is dispatched once when the work ends,
 * whether done, failed (see getThrowable) or cancelled.
 *
 * @param <P> The progress type of the work
 */
public abstract class Operation<P>
{
    public static class DoubleStartException extends Exception
    {
        private static final long serialVersionUID = 1L;

        public DoubleStartException(String message)
        {
            super(message);
        }
    }

    private final Signal<Operation<P>> _workDoneSignal = new Signal<Operation<P>>();
    private boolean _started = false;
    private volatile boolean _cancelled = false;
    private volatile Throwable _throwable = null;

    /**
     * @throws DoubleStartException when the operation was started before
     */
    public synchronized void start(Executor executor) throws DoubleStartException
    {
        if (_started)
        {
            throw new DoubleStartException(getClass().getSimpleName() + " was already started");
        }
        _started = true;
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (!_cancelled)
                    {
                        work();
                    }
                }
                catch (Throwable t)
                {
                    _throwable = t;
                }
                _workDoneSignal.dispatch(Operation.this);
            }
        });
    }

    /**
     * The work stops at its next check of isCancelled.
     */
    public void cancel()
    {
        _cancelled = true;
    }

    public boolean isCancelled()
    {
        return _cancelled;
    }

    /**
     * @return What made the work fail, or null
     */
    public Throwable getThrowable()
    {
        return _throwable;
    }

    public Signal<Operation<P>> getWorkDoneSignal()
    {
        return _workDoneSignal;
    }

    /**
     * Runs on the executor; a throwable ends the operation as failed.
     */
    protected abstract void work() throws Exception;
}

package org.telmetix.apicsmagazine.signal;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A typed event: handlers added to it are called, in the order added, each time it is dispatched.
 */
public class Signal<T>
{
    public interface Handler<T>
    {
        void onDispatch(T data);
    }

    private final CopyOnWriteArrayList<Handler<T>> _handlers = new CopyOnWriteArrayList<Handler<T>>();
    private final Set<Handler<T>> _onceHandlers = new CopyOnWriteArraySet<Handler<T>>();

    public void add(Handler<T> handler)
    {
        _handlers.addIfAbsent(handler);
    }

    /**
     * The handler is removed before its first call.
     */
    public void addOnce(Handler<T> handler)
    {
        _onceHandlers.add(handler);
        add(handler);
    }

    public void remove(Handler<T> handler)
    {
        _handlers.remove(handler);
        _onceHandlers.remove(handler);
    }

    public void dispatch(T data)
    {
        for (Handler<T> handler : _handlers)
        {
            if (_onceHandlers.remove(handler))
            {
                _handlers.remove(handler);
            }
            handler.onDispatch(data);
        }
    }
}

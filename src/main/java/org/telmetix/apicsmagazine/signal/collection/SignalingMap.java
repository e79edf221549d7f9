/*
 * Extends LinkedHashMap so put and remove also dispatch the affected values, each wrapped as a
 * one-element list, on the add and remove signals. The map is changed under the map's own lock,
 * but dispatch runs after the lock is released, so handlers can call back into the map.
 */
package org.telmetix.apicsmagazine.signal.collection;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.telmetix.apicsmagazine.signal.Signal;

import java.util.List;

/**
 * A map that dispatches the values added and removed.
 */
public class SignalingMap<K, V> extends LinkedHashMap<K, V>
{
    private static final long serialVersionUID = 1L;

    private final transient Signal<List<V>> _addSignal = new Signal<List<V>>();
    private final transient Signal<List<V>> _removeSignal = new Signal<List<V>>();

    public Signal<List<V>> getAddSignal()
    {
        return _addSignal;
    }

    public Signal<List<V>> getRemoveSignal()
    {
        return _removeSignal;
    }

    @Override
    public V put(K key, V value)
    {
        final V old;
        synchronized (this)
        {
            old = super.put(key, value);
        }
        // A replaced value counts as removed, and a null old value means the key was new. Putting
        // the same instance again sends neither signal.
        if (old != null && old != value)
        {
            _removeSignal.dispatch(Collections.singletonList(old));
        }
        if (old != value)
        {
            _addSignal.dispatch(Collections.singletonList(value));
        }
        return old;
    }

    @Override
    public V remove(Object key)
    {
        final V old;
        synchronized (this)
        {
            old = super.remove(key);
        }
        // Removing an absent key, or one mapped to null, sends nothing.
        if (old != null)
        {
            _removeSignal.dispatch(Collections.singletonList(old));
        }
        return old;
    }

    /**
     * @return A plain copy of the entries, which sends no signals
     */
    @Override
    public synchronized Map<K, V> clone()
    {
        return new LinkedHashMap<K, V>(this);
    }
}

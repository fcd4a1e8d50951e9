// Stand-in for the runtime's lazy value computed once (by init) under a lock; clear() forgets it.
package gw.util.concurrent;

public abstract class LockingLazyVar<T> {
    private T _value;
    private boolean _inited;

    public synchronized T get() {
        if (!_inited) {
            _value = init();
            _inited = true;
        }
        return _value;
    }

    public synchronized T clear() {
        T old = _value;
        _value = null;
        _inited = false;
        return old;
    }

    protected abstract T init();
}

// Stand-in for the runtime's lazy value computed by init without a lock (may run twice under a race).
package gw.util.concurrent;

public abstract class LocklessLazyVar<T> {
    private volatile T _value;
    private volatile boolean _inited;

    public T get() {
        if (!_inited) {
            _value = init();
            _inited = true;
        }
        return _value;
    }

    protected abstract T init();
}

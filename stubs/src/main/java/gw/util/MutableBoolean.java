// Stand-in for the runtime's mutable boolean.
package gw.util;

public class MutableBoolean {
    private volatile boolean _value;

    public MutableBoolean() {
    }

    public boolean isTrue() {
        return _value;
    }

    public void setValue(boolean value) {
        _value = value;
    }
}

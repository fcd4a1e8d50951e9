// Stand-in for a reference shown (toString) by a name of its own.
package gw.util;

public class ReferenceWithName<T> extends Reference<T> {
    private final String _name;

    public ReferenceWithName(T value, String name) {
        super(value);
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }
}

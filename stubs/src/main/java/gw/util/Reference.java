// Stand-in for the runtime's mutable reference (equal when the values are equal).
package gw.util;

import java.util.Objects;

public class Reference<T> {
    private T _value;

    public Reference(T value) {
        _value = value;
    }

    public T get() {
        return _value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Reference && Objects.equals(_value, ((Reference<?>) o)._value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(_value);
    }

    @Override
    public String toString() {
        return String.valueOf(_value);
    }
}

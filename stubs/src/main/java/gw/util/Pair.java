// Stand-in for the runtime's pair of two values (equal when both parts are equal).
package gw.util;

import java.util.Objects;

public class Pair<F, S> {
    private final F _first;
    private final S _second;

    public Pair(F first, S second) {
        _first = first;
        _second = second;
    }

    public F getFirst() {
        return _first;
    }

    public S getSecond() {
        return _second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> p = (Pair<?, ?>) o;
        return Objects.equals(_first, p._first) && Objects.equals(_second, p._second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_first, _second);
    }

    @Override
    public String toString() {
        return "(" + _first + ", " + _second + ")";
    }
}

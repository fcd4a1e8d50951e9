// Stand-in for the platform's pair of two values.
package com.elnovio.pl.system;

public class ObjectPair<A, B> {
    private final A _first;
    private final B _second;

    public ObjectPair(A first, B second) {
        _first = first;
        _second = second;
    }

    public A getFirst() {
        return _first;
    }

    public B getSecond() {
        return _second;
    }
}

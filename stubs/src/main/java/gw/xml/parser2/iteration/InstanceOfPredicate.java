// Stand-in for the platform's findAll filter: nodes that are instances of a class.
package gw.xml.parser2.iteration;

import gw.xml.XMLNodePredicate;

public class InstanceOfPredicate<T> implements XMLNodePredicate<T> {
    private final Class<?> _type;

    public InstanceOfPredicate(Class<?> type) {
        _type = type;
    }

    public boolean accept(T node) {
        return _type.isInstance(node);
    }
}

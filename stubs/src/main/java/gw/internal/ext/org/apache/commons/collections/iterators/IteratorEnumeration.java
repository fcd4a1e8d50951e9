// Stand-in for the runtime's bundled iterator-to-enumeration adapter.
package gw.internal.ext.org.apache.commons.collections.iterators;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Has only the iterator constructor, without the library's setIterator.
 */
@SuppressWarnings("rawtypes")
public class IteratorEnumeration implements Enumeration {
    private final Iterator _iterator;

    public IteratorEnumeration(Iterator iterator) {
        _iterator = iterator;
    }

    public boolean hasMoreElements() {
        return _iterator.hasNext();
    }

    public Object nextElement() {
        return _iterator.next();
    }
}

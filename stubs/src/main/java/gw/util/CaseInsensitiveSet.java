// Stand-in for the runtime's set of character sequences compared ignoring case (keeps insertion order).
package gw.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CaseInsensitiveSet<E extends CharSequence> extends AbstractSet<E> {
    private final Map<String, E> _map = new LinkedHashMap<>();

    private static String key(Object o) {
        return o == null ? null : o.toString().toLowerCase();
    }

    @Override
    public boolean add(E e) {
        String k = key(e);
        if (_map.containsKey(k)) {
            return false;
        }
        _map.put(k, e);
        return true;
    }

    @Override
    public boolean contains(Object o) {
        return o instanceof CharSequence && _map.containsKey(key(o));
    }

    @Override
    public boolean remove(Object o) {
        return o instanceof CharSequence && _map.remove(key(o)) != null;
    }

    @Override
    public Iterator<E> iterator() {
        return _map.values().iterator();
    }

    @Override
    public int size() {
        return _map.size();
    }
}

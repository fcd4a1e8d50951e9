// Stand-in for the runtime's bundled multi-valued map over a given map and collection class.
package gw.internal.ext.org.apache.commons.collections.map;

import gw.internal.ext.org.apache.commons.collections.MultiMap;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"rawtypes", "unchecked"})
public class MultiValueMap extends AbstractMap implements MultiMap {
    private final Map _map;
    private final Class _collectionClass;

    protected MultiValueMap(Map map, Class collectionClass) {
        _map = map;
        _collectionClass = collectionClass;
    }

    public static MultiValueMap decorate(Map map, Class collectionClass) {
        return new MultiValueMap(map, collectionClass);
    }

    @Override
    public Object put(Object key, Object value) {
        Collection values = (Collection) _map.get(key);
        if (values == null) {
            try {
                values = (Collection) _collectionClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
            _map.put(key, values);
        }
        return values.add(value) ? value : null;
    }

    @Override
    public Object get(Object key) {
        return _map.get(key);
    }

    @Override
    public Object remove(Object key) {
        return _map.remove(key);
    }

    @Override
    public void clear() {
        _map.clear();
    }

    // values() and containsValue() come from AbstractMap here, so they see each key's whole
    // collection, while the library's versions flatten the values of all keys.
    @Override
    public Set entrySet() {
        return _map.entrySet();
    }
}

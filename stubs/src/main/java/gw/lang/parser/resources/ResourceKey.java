// Stand-in for a parser message key.
package gw.lang.parser.resources;

public class ResourceKey {
    private final String _key;

    public ResourceKey(String key) {
        _key = key;
    }

    public String getKey() {
        return _key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey && _key.equals(((ResourceKey) o)._key);
    }

    @Override
    public int hashCode() {
        return _key.hashCode();
    }

    @Override
    public String toString() {
        return _key;
    }
}

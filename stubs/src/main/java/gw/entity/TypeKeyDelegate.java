// Base of the platform's typekey classes: a type key of a named typelist, delegating to the key
// the typelist type made.
package gw.entity;

import com.elnovio.commons.metadata.i18n.config.GWLocale;

public abstract class TypeKeyDelegate implements TypeKey {
    private final TypeKey _key;

    protected TypeKeyDelegate(TypeKey key) {
        _key = key;
    }

    public String getCode() {
        return _key.getCode();
    }

    public String getName() {
        return _key.getName();
    }

    public String getDescription() {
        return _key.getDescription();
    }

    public String getDisplayName(GWLocale locale) {
        return _key.getDisplayName(locale);
    }

    public boolean isRetired() {
        return _key.isRetired();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && _key.equals(((TypeKeyDelegate) o)._key);
    }

    @Override
    public int hashCode() {
        return _key.hashCode();
    }

    @Override
    public String toString() {
        return getCode();
    }
}

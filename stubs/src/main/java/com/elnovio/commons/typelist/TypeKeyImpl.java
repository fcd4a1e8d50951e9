// Stand-in for the platform's type key: one typecode of a typelist type.
package com.elnovio.commons.typelist;

import com.elnovio.commons.entity.type2.TypeKeyLocalizationCache;
import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import gw.entity.ITypeList;

import java.util.Map;

public class TypeKeyImpl implements SubtypeKey, Comparable<TypeKeyImpl> {
    private final ITypeList<?> _typeList;
    private final TypecodeNode _metadata;

    public TypeKeyImpl(ITypeList<?> typeList, TypecodeNode metadata) {
        _typeList = typeList;
        _metadata = metadata;
    }

    TypecodeNode getMetadata() {
        return _metadata;
    }

    @Override
    public String getCode() {
        return _metadata.getCode();
    }

    @Override
    public String getName() {
        return _metadata.getName() != null ? _metadata.getName() : getCode();
    }

    @Override
    public String getDescription() {
        return _metadata.getDesc() != null ? _metadata.getDesc() : getName();
    }

    /** The name in the locale's typelist localization (or a parent locale's), else the name. */
    @Override
    public String getDisplayName(GWLocale locale) {
        TypeKeyLocalizationCache cache = new TypeKeyLocalizationCache();
        cache.load();
        Map<GWLanguage, String> names = cache.getNames(_typeList.getRelativeName(), getCode());
        for (GWLocale l = locale; names != null && l != null; l = l.getParent()) {
            String name = names.get(new GWLanguage(l.getCode()));
            if (name != null) {
                return name;
            }
        }
        return getName();
    }

    @Override
    public boolean isRetired() {
        return _metadata.isRetired();
    }

    public int getPriority() {
        Integer priority = _metadata.getPriority();
        return priority == null ? -1 : priority;
    }

    @Override
    public int compareTo(TypeKeyImpl o) {
        int c = Integer.compare(getPriority(), o.getPriority());
        return c != 0 ? c : String.valueOf(getName()).compareToIgnoreCase(String.valueOf(o.getName()));
    }

    @Override
    public String toString() {
        return getCode();
    }
}

// Stand-in for the platform's typelist type loader: the types typekey.<Name> of the typelists the metadata
// loader knows.
package com.elnovio.commons.entity.type2;

import com.elnovio.commons.entity.type.EntityUtil;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.internal.loader2.TypelistNameUtil;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import gw.fs.IResource;
import gw.lang.reflect.IType;
import gw.lang.reflect.RefreshRequest;
import gw.lang.reflect.TypeLoaderBase;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TypelistTypeLoader extends TypeLoaderBase {
    private final Map<String, TypeListType> _types = new ConcurrentHashMap<>();
    private volatile boolean _inited;

    public TypelistTypeLoader(IModule module) {
        super(module);
    }

    /** Adds the typelist loader to the global module (once). */
    public static TypelistTypeLoader initDefault() {
        IModule global = TypeSystem.getGlobalModule();
        List<? extends TypelistTypeLoader> existing = global.getTypeLoaders(TypelistTypeLoader.class);
        if (!existing.isEmpty()) {
            return existing.get(0);
        }
        TypelistTypeLoader loader = new TypelistTypeLoader(global);
        global.addTypeLoader(loader);
        loader._inited = true;
        return loader;
    }

    /** True once the loader is registered and answers types. */
    public boolean isInited() {
        return _inited;
    }

    @Override
    public IType getType(String fullyQualifiedName) {
        if (fullyQualifiedName == null || !fullyQualifiedName.startsWith(EntityUtil.TYPEKEY_PACKAGE + ".")) {
            return null;
        }
        String name = EntityUtil.getTypelistName(fullyQualifiedName);
        TypelistNode metadata = MetadataLoader.getInstance().getTypelist(name);
        String key = name.toLowerCase(Locale.ROOT);
        if (metadata == null) {
            _types.remove(key);
            return null;
        }
        TypeListType type = _types.get(key);
        if (type == null) {
            type = new TypeListType(metadata, this);
            _types.put(key, type);
        } else if (type.getMetadataNode() != metadata) {
            type.refresh();
        }
        return type;
    }

    @Override
    public Set<? extends CharSequence> getAllTypeNames() {
        Set<String> names = new LinkedHashSet<>();
        for (String name : MetadataLoader.getInstance().getTypelistNames()) {
            names.add(EntityUtil.getTypelistTypeName(name));
        }
        return names;
    }

    @Override
    public String[] getTypesForFile(IResource resource) {
        String name = resource == null ? null : TypelistNameUtil.INSTANCE.getNameStrict(resource.toJavaFile());
        return name == null ? new String[0] : new String[]{EntityUtil.getTypelistTypeName(name)};
    }

    @Override
    public void refreshedTypes(RefreshRequest request) {
        if (request.types != null) {
            for (String type : request.types) {
                TypeListType t = _types.get(EntityUtil.getTypelistName(type).toLowerCase(Locale.ROOT));
                if (t != null) {
                    t.refresh();
                }
            }
        }
    }

    @Override
    public void refreshed() {
        _types.clear();
    }
}

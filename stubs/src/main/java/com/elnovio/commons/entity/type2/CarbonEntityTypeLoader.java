// Stand-in for the platform's entity type loader: the types entity.<Name> of the entities the metadata
// loader knows.
package com.elnovio.commons.entity.type2;

import com.elnovio.commons.entity.type.EntityUtil;
import com.elnovio.commons.metadata.internal.loader2.EntityNameUtil;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.internal.loader2.TypelistNameUtil;
import com.elnovio.commons.system.gx.GXTypeLoader;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import gw.entity.IEntityType;
import gw.fs.IResource;
import gw.lang.reflect.IType;
import gw.lang.reflect.RefreshRequest;
import gw.lang.reflect.TypeLoaderBase;
import com.elnovio.pl.system.locale.DisplayKeyTypeLoader;
import com.elnovio.pl.system.entity.displayName.DisplayNameTypeLoader;
import com.elnovio.pl.system.workflow.type.WorkflowTypeLoader;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CarbonEntityTypeLoader extends TypeLoaderBase {
    /** Names the debugger's child renderer reads: the end of an entity's field list, and a field to leave out. */
    public static final String debugEntityEof = "__entity_eof__";
    public static final String debugEntitySkip = "__entity_skip__";

    private final Map<String, EntityTypeImpl> _types = new ConcurrentHashMap<>();

    public CarbonEntityTypeLoader(IModule module) {
        super(module);
    }

    /**
     * Adds the entity loader to the global module (once), with the GX model loader that works on the
     * entity types, the PCF page, display-key, workflow and entity-name loaders.
     */
    public static CarbonEntityTypeLoader initDefault() {
        IModule global = TypeSystem.getGlobalModule();
        List<? extends CarbonEntityTypeLoader> existing = global.getTypeLoaders(CarbonEntityTypeLoader.class);
        if (!existing.isEmpty()) {
            return existing.get(0);
        }
        CarbonEntityTypeLoader loader = new CarbonEntityTypeLoader(global);
        global.addTypeLoader(loader);
        GXTypeLoader.initDefault();
        PCF2TypeLoader.initDefault();
        DisplayKeyTypeLoader.initDefault();
        WorkflowTypeLoader.initDefault();
        DisplayNameTypeLoader.initDefault();
        return loader;
    }

    /** The entity name of a (qualified) entity type name. */
    public static String getEntityName(String qualifiedName) {
        return EntityUtil.getEntityName(qualifiedName);
    }

    private static int debugEntityIndex;

    /** Debugger hook, called in the debugged VM: the next getDebugClaimProperties starts at the first property. */
    public static void resetDebugEntityIndex() {
        debugEntityIndex = 0;
    }

    /**
     * Debugger hook, called in the debugged VM once per property: {name, value} of the entity's next bean property
     * (by name), {debugEntitySkip, null} for one whose getter fails, {debugEntityEof, null} after the last.
     */
    public static Object[] getDebugClaimProperties(Object entity) throws java.beans.IntrospectionException {
        List<java.beans.PropertyDescriptor> properties = new ArrayList<>();
        for (java.beans.PropertyDescriptor p : java.beans.Introspector.getBeanInfo(entity.getClass(), Object.class).getPropertyDescriptors()) {
            if (p.getReadMethod() != null) {
                properties.add(p);
            }
        }
        properties.sort(java.util.Comparator.comparing(java.beans.PropertyDescriptor::getName));
        if (debugEntityIndex >= properties.size()) {
            return new Object[]{debugEntityEof, null};
        }
        java.beans.PropertyDescriptor property = properties.get(debugEntityIndex++);
        try {
            String name = property.getReadMethod().getName().replaceFirst("^(get|is)", "");
            property.getReadMethod().setAccessible(true); // the entity's class need not be public
            return new Object[]{name, property.getReadMethod().invoke(entity)};
        } catch (ReflectiveOperationException e) {
            return new Object[]{debugEntitySkip, null};
        }
    }

    @Override
    public IType getType(String fullyQualifiedName) {
        if (fullyQualifiedName == null || !fullyQualifiedName.startsWith(EntityUtil.ENTITY_PACKAGE + ".")) {
            return null;
        }
        String name = EntityUtil.getEntityName(fullyQualifiedName);
        String key = name.toLowerCase(Locale.ROOT);
        if (MetadataLoader.getInstance().getEntity(name) == null) {
            _types.remove(key);
            return null;
        }
        return _types.computeIfAbsent(key, k -> new EntityTypeImpl(MetadataLoader.getInstance().getEntity(name).getEntityName(), this));
    }

    public List<IEntityType> getAllEntityTypes() {
        List<IEntityType> types = new ArrayList<>();
        for (String name : MetadataLoader.getInstance().getEntityNames()) {
            IType type = getType(EntityUtil.getEntityTypeName(name));
            if (type instanceof IEntityType) {
                types.add((IEntityType) type);
            }
        }
        return types;
    }

    @Override
    public Set<? extends CharSequence> getAllTypeNames() {
        Set<String> names = new LinkedHashSet<>();
        for (String name : MetadataLoader.getInstance().getEntityNames()) {
            names.add(EntityUtil.getEntityTypeName(name));
        }
        return names;
    }

    @Override
    public String[] getTypesForFile(IResource resource) {
        String name = resource == null ? null : EntityNameUtil.INSTANCE.getNameStrict(resource.toJavaFile());
        return name == null ? new String[0] : new String[]{EntityUtil.getEntityTypeName(name)};
    }

    @Override
    public void refreshedTypes(RefreshRequest request) {
        // a metadata file was created, changed or deleted: the metadata loader reads the files again
        if (request.file != null && (EntityNameUtil.INSTANCE.accepts(request.file.getName()) || TypelistNameUtil.INSTANCE.accepts(request.file.getName()))) {
            MetadataLoader.getInstance().refresh();
        }
        if (request.types != null) {
            for (String type : request.types) {
                _types.remove(EntityUtil.getEntityName(type).toLowerCase(Locale.ROOT));
            }
        }
    }

    @Override
    public void refreshed() {
        _types.clear();
    }
}

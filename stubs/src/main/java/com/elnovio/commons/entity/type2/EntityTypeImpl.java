// Stand-in for the platform's entity type (entity.<Name>): built from the entity's metadata (extensions
// merged); its properties are the entity's fields, its supertype the subtype's supertype entity, and it
// takes the methods of the delegates it implements; a subtype has its supertype's properties and methods too
// (where its supertypes form a cycle, it has no supertype).
package com.elnovio.commons.entity.type2;

import com.elnovio.commons.entity.type.EntityUtil;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.dm2.DelegateNode;
import com.elnovio.commons.metadata.schema.dm2.EntityNode;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.commons.metadata.schema.dm2.FieldNodeBase;
import com.elnovio.commons.metadata.schema.dm2.SubtypeNode;
import com.elnovio.pl.system.internal.InternalMethods;
import gw.entity.IEntityType;
import gw.fs.IFile;
import gw.lang.reflect.IFileBasedType;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.ITypeRef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EntityTypeImpl implements IEntityTypeInternal, InternalMethods.IEntityTypeInternal, IFileBasedType, ITypeRef {
    private final String _relativeName;
    private final CarbonEntityTypeLoader _loader;

    public EntityTypeImpl(String relativeName, CarbonEntityTypeLoader loader) {
        _relativeName = relativeName;
        _loader = loader;
    }

    @Override
    public String getName() {
        return EntityUtil.getEntityTypeName(_relativeName);
    }

    @Override
    public String getRelativeName() {
        return _relativeName;
    }

    /** The current metadata of the entity (null once the entity is gone). */
    @Override
    public EntityNodeBase getMetadataNode() {
        return MetadataLoader.getInstance().getEntity(_relativeName);
    }

    @Override
    public IType getSupertype() {
        EntityNodeBase node = getMetadataNode();
        if (node instanceof SubtypeNode && node.getSuperEntity() != null) { // none where its supertypes form a cycle
            return _loader.getType(EntityUtil.getEntityTypeName(((SubtypeNode) node).getSupertype()));
        }
        return null;
    }

    @Override
    public ITypeLoader getTypeLoader() {
        return _loader;
    }

    @Override
    public ITypeInfo getTypeInfo() {
        List<IPropertyInfo> properties = new ArrayList<>();
        List<IMethodInfo> methods = new ArrayList<>();
        EntityNodeBase node = getMetadataNode();
        if (node != null) {
            for (FieldNodeBase field : node.getFields()) {
                if (field.getName() != null) {
                    properties.add(new EntityPropertyInfo(this, field));
                }
            }
            for (DelegateNode delegate : node.getDeclaredDelegates()) {
                IType delegateType = _loader.getType(EntityUtil.getEntityTypeName(delegate.getEntityName()));
                if (delegateType != null && delegateType != this) {
                    for (IMethodInfo m : delegateType.getTypeInfo().getMethods()) {
                        methods.add(new DelegatedMethodInfo(this, m));
                    }
                }
            }
        }
        IType supertype = getSupertype(); // a subtype has its supertype's properties and methods too
        if (supertype != null) {
            ITypeInfo inherited = supertype.getTypeInfo();
            properties.addAll(inherited.getProperties());
            methods.addAll(inherited.getMethods());
        }
        return new MetadataTypeInfo(this, properties, methods);
    }

    @Override
    public List<IEntityType> getImmediateSubtypes() {
        List<IEntityType> subtypes = new ArrayList<>();
        for (IEntityType type : _loader.getAllEntityTypes()) {
            if (type != this && type.getSupertype() == this) {
                subtypes.add(type);
            }
        }
        return subtypes;
    }

    @Override
    public Collection<? extends IEntityType> getAllSubtypes() {
        Set<IEntityType> all = new LinkedHashSet<>();
        for (IEntityType sub : getImmediateSubtypes()) {
            if (all.add(sub)) {
                all.addAll(sub.getAllSubtypes());
            }
        }
        return all;
    }

    @Override
    public boolean isFinal() {
        EntityNodeBase node = getMetadataNode();
        return node != null && node.isFinal();
    }

    /** Entities stored in a table (entities and their subtypes) have keys. */
    @Override
    public boolean isKeyable() {
        EntityNodeBase node = getMetadataNode();
        return node instanceof EntityNode || node instanceof SubtypeNode;
    }

    @Override
    public IFile[] getSourceFiles() {
        return MetadataLoader.getInstance().getEntitySourceFiles(null, _relativeName);
    }

    @Override
    public String toString() {
        return getName();
    }
}

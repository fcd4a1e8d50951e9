// Stand-in for the platform's typelist type (typekey.<Name>): its type keys come from the typelist's
// metadata (extensions merged), one static property per typecode.
package com.elnovio.commons.entity.type2;

import com.elnovio.commons.entity.type.EntityUtil;
import com.elnovio.commons.entity.type.ITypeListTypeInternal;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.typelist.TypeKeyImpl;
import gw.entity.TypeKey;
import gw.fs.IFile;
import gw.lang.reflect.IFileBasedType;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.ITypeRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TypeListType implements ITypeListTypeInternal, IFileBasedType, ITypeRef {
    private final String _relativeName;
    private final ITypeLoader _loader;
    private TypelistNode _metadata;
    private List<TypeKeyImpl> _keys;

    public TypeListType(TypelistNode metadata, ITypeLoader loader) {
        _relativeName = metadata.getName();
        _loader = loader;
        _metadata = metadata;
    }

    @Override
    public String getName() {
        return EntityUtil.getTypelistTypeName(_relativeName);
    }

    @Override
    public String getRelativeName() {
        return _relativeName;
    }

    @Override
    public IType getSupertype() {
        return null;
    }

    @Override
    public ITypeLoader getTypeLoader() {
        return _loader;
    }

    @Override
    public synchronized TypelistNode getMetadataNode() {
        return _metadata;
    }

    /** Takes the loader's current metadata of the typelist (kept when the typelist is gone). */
    @Override
    public synchronized void refresh() {
        TypelistNode current = MetadataLoader.getInstance().getTypelist(_relativeName);
        if (current != null) {
            _metadata = current;
        }
        _keys = null;
    }

    @Override
    public synchronized void refreshTypeKeys() {
        _keys = null;
    }

    private synchronized List<TypeKeyImpl> keys() {
        if (_keys == null) {
            List<TypeKeyImpl> keys = new ArrayList<>();
            for (TypecodeNode typecode : _metadata.getTypecodes()) {
                if (typecode.getCode() != null) {
                    keys.add(new TypeKeyImpl(this, typecode));
                }
            }
            Collections.sort(keys);
            _keys = keys;
        }
        return _keys;
    }

    @Override
    public List<TypeKey> getTypeKeys(boolean includeRetired) {
        List<TypeKey> result = new ArrayList<>();
        for (TypeKeyImpl key : keys()) {
            if (includeRetired || !key.isRetired()) {
                result.add(key);
            }
        }
        return result;
    }

    @Override
    public TypeKey getTypeKey(String code) {
        for (TypeKeyImpl key : keys()) {
            if (key.getCode().equalsIgnoreCase(code)) {
                return key;
            }
        }
        return null;
    }

    @Override
    public ITypeInfo getTypeInfo() {
        List<TypeKeyStaticProperty> properties = new ArrayList<>();
        for (TypeKeyImpl key : keys()) {
            properties.add(new TypeKeyStaticProperty(this, key));
        }
        return new MetadataTypeInfo(this, properties, Collections.emptyList());
    }

    @Override
    public IFile[] getSourceFiles() {
        return MetadataLoader.getInstance().getTypelistSourceFiles(_relativeName);
    }

    @Override
    public String toString() {
        return getName();
    }
}

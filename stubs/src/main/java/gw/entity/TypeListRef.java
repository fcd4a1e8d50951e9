// The typed view of a typelist a typekey class names: looks up "typekey.<Name>" in the type system
// and hands out its keys as instances of the typekey class.
package gw.entity;

import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.TypeSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class TypeListRef<T extends TypeKey> {
    private final String _typelistName;
    private final Function<TypeKey, T> _wrapper;

    public TypeListRef(String typelistName, Function<TypeKey, T> wrapper) {
        _typelistName = typelistName;
        _wrapper = wrapper;
    }

    /** The typelist, or null when the type system doesn't know it. */
    public ITypeList<T> get() {
        IType type = TypeSystem.getByFullNameIfValid("typekey." + _typelistName);
        return type instanceof ITypeList ? new View((ITypeList<?>) type) : null;
    }

    private T wrap(TypeKey key) {
        return key == null ? null : _wrapper.apply(key);
    }

    private class View implements ITypeList<T> {
        private final ITypeList<?> _list;

        View(ITypeList<?> list) {
            _list = list;
        }

        public List<T> getTypeKeys(boolean includeRetired) {
            List<T> result = new ArrayList<>();
            for (TypeKey key : _list.getTypeKeys(includeRetired)) {
                result.add(wrap(key));
            }
            return result;
        }

        public T getTypeKey(String code) {
            return wrap(_list.getTypeKey(code));
        }

        public String getName() {
            return _list.getName();
        }

        public IType getSupertype() {
            return _list.getSupertype();
        }

        public ITypeInfo getTypeInfo() {
            return _list.getTypeInfo();
        }

        public ITypeLoader getTypeLoader() {
            return _list.getTypeLoader();
        }

        public String getRelativeName() {
            return _list.getRelativeName();
        }
    }
}

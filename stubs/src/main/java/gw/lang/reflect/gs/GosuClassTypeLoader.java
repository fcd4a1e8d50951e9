// Stand-in for the script-class type loader: it knows the script classes registered with it.
package gw.lang.reflect.gs;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeLoaderBase;
import gw.lang.reflect.module.IModule;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GosuClassTypeLoader extends TypeLoaderBase {
    private final Map<String, IGosuClass> _classes = new ConcurrentHashMap<>();

    public GosuClassTypeLoader(IModule module) {
        super(module);
    }

    public void addClass(IGosuClass gsClass) {
        _classes.put(gsClass.getName(), gsClass);
    }

    public IType getType(String fullyQualifiedName) {
        return _classes.get(fullyQualifiedName);
    }

    @Override
    public Set<? extends CharSequence> getAllTypeNames() {
        return _classes.keySet();
    }
}

// Stand-in for a type loader registered with a module of the type system.
package gw.lang.reflect;

import gw.fs.IResource;
import gw.lang.reflect.module.IModule;

import java.util.Set;

public interface ITypeLoader {
    IModule getModule();

    /** The type of that name, or null when this loader does not know it. */
    IType getType(String fullyQualifiedName);

    Set<? extends CharSequence> getAllTypeNames();

    /** The names of the types this loader builds from the resource (none by default). */
    String[] getTypesForFile(IResource resource);

    void refreshedTypes(RefreshRequest request);

    void refreshed();
}

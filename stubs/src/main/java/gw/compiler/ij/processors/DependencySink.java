// Stand-in for the compiler's collection of a file's dependencies: the types it uses.
package gw.compiler.ij.processors;

import gw.lang.reflect.IType;

import java.util.LinkedHashSet;
import java.util.Set;

public class DependencySink {
    private final Set<IType> _types = new LinkedHashSet<>();

    public void addType(IType type) {
        if (type != null) {
            _types.add(type);
        }
    }
}

// Stand-in for the compiler's collection of a file's dependencies: the types it uses; nothing reads them back, so it keeps none.
package gw.compiler.ij.processors;

import gw.lang.reflect.IType;

public class DependencySink {
    public void addType(IType type) {
    }
}

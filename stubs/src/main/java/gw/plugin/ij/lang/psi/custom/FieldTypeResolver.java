// Stand-in for a resolver of the type of a named field of a custom type (null when unknown).
package gw.plugin.ij.lang.psi.custom;

import gw.lang.reflect.IType;

public interface FieldTypeResolver {
    IType resolve(IType type, String name);
}

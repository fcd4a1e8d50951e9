// Stand-in for a refreshable reference to a type.
package gw.lang.reflect;

public interface ITypeRef extends IType {
}

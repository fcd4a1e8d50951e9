// Stand-in for the type of a package (namespace) of the script runtime's type system.
package gw.lang.reflect;

public interface INamespaceType extends IType {
}

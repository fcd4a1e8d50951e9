// Stand-in for the type standing for an unresolved name.
package gw.lang.reflect;

public interface IErrorType extends IType {
}

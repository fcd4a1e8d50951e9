// Stand-in for the type of a type.
package gw.lang.reflect;

public interface IMetaType extends IType {
    IType getType();
}

// Stand-in for an object that knows its type-system type.
package gw.lang.reflect.gs;

import gw.lang.reflect.IType;

public interface IGosuObject {
    IType getIntrinsicType();
}

// Stand-in for a method of a type.
package gw.lang.reflect;

import java.util.List;

public interface IMethodInfo extends IHasParameterInfos {
    IType getReturnType();

    List<IExceptionInfo> getExceptions();
}

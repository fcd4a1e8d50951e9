// Stand-in for a function type: its return type and parameter types.
package gw.lang.reflect;

public class FunctionType {
    private final IType _returnType;
    private final IType[] _parameterTypes;

    public FunctionType(IType returnType, IType... parameterTypes) {
        _returnType = returnType;
        _parameterTypes = parameterTypes;
    }

    public IType getReturnType() {
        return _returnType;
    }

    public IType[] getParameterTypes() {
        return _parameterTypes;
    }
}

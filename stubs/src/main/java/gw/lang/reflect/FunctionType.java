// Stand-in for a function type: its return type.
package gw.lang.reflect;

public class FunctionType {
    private final IType _returnType;

    public FunctionType(IType returnType, IType... parameterTypes) {
        _returnType = returnType;
    }

    public IType getReturnType() {
        return _returnType;
    }
}

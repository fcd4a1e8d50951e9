// Stand-in for the platform's method info that an entity type takes from a delegate: everything is
// answered by the delegate's method, but the owner is the entity type.
package com.elnovio.commons.entity.type2;

import gw.lang.reflect.IExceptionInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IType;

import java.util.List;

public class DelegatedMethodInfo implements IMethodInfo {
    private final IType _owner;
    private final IMethodInfo _delegate;

    public DelegatedMethodInfo(IType owner, IMethodInfo delegate) {
        _owner = owner;
        _delegate = delegate;
    }

    public IMethodInfo getDelegate() {
        return _delegate;
    }

    @Override
    public String getName() {
        return _delegate.getName();
    }

    @Override
    public IType getOwnersType() {
        return _owner;
    }

    @Override
    public IParameterInfo[] getParameters() {
        return _delegate.getParameters();
    }

    @Override
    public IType getReturnType() {
        return _delegate.getReturnType();
    }

    @Override
    public List<IExceptionInfo> getExceptions() {
        return _delegate.getExceptions();
    }
}

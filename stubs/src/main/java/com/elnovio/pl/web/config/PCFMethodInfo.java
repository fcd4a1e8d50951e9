// Stand-in for the platform's method of a PCF type (a location's entry point, e.g. go(args)).
package com.elnovio.pl.web.config;

import gw.lang.reflect.IExceptionInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IType;

import java.util.Collections;
import java.util.List;

public class PCFMethodInfo implements IMethodInfo {
    private final IType _owner;
    private final String _name;
    private final IType _returnType;
    private final IParameterInfo[] _parameters;

    public PCFMethodInfo(IType owner, String name, IType returnType, IParameterInfo... parameters) {
        _owner = owner;
        _name = name;
        _returnType = returnType;
        _parameters = parameters;
    }

    public String getName() {
        return _name;
    }

    public IType getOwnersType() {
        return _owner;
    }

    public IType getReturnType() {
        return _returnType;
    }

    public IParameterInfo[] getParameters() {
        return _parameters.clone();
    }

    public List<IExceptionInfo> getExceptions() {
        return Collections.emptyList();
    }
}

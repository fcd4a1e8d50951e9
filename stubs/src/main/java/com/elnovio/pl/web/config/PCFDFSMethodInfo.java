// Stand-in for the platform's method of a PCF type that a function in the element's <Code> block defines.
package com.elnovio.pl.web.config;

import gw.lang.reflect.IExceptionInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IType;

import java.util.Collections;
import java.util.List;

public class PCFDFSMethodInfo implements IMethodInfo {
    private final IType _owner;
    private final String _name;
    private final IType _returnType;

    public PCFDFSMethodInfo(IType owner, String name, IType returnType) {
        _owner = owner;
        _name = name;
        _returnType = returnType;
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
        return new IParameterInfo[0];
    }

    public List<IExceptionInfo> getExceptions() {
        return Collections.emptyList();
    }
}

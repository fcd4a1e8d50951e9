// Stand-in for the platform's function type of a PCF location's constructor (Id(args) gives the location).
package com.elnovio.pl.web.schema;

import gw.lang.reflect.FunctionType;
import gw.lang.reflect.IType;

public class PCFConstructorFunctionType extends FunctionType {
    public PCFConstructorFunctionType(String locationId, IType locationType, IType... parameterTypes) {
        super(locationType, parameterTypes);
    }
}

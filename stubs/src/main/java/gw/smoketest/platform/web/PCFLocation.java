// Stand-in for the smoke-test harness's location of a PCF page (its name), whose instances the debugger shows;
// its type-system type is its class's type.
package gw.smoketest.platform.web;

import gw.internal.gosu.parser.JavaType;
import gw.lang.reflect.IType;
import gw.lang.reflect.gs.IGosuObject;

public class PCFLocation implements IGosuObject {
    private final String _name;

    public PCFLocation(String name) {
        _name = name;
    }

    @Override
    public IType getIntrinsicType() {
        return JavaType.get(getClass());
    }

    @Override
    public String toString() {
        return _name;
    }
}

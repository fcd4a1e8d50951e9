// Plain global module of the stand-in type system: depends on every other module.
package gw.internal.gosu.module;

import gw.lang.reflect.module.IExecutionEnvironment;
import gw.lang.reflect.module.IGlobalModule;
import gw.lang.reflect.module.IModule;

import java.util.ArrayList;
import java.util.List;

public class GlobalModule extends TypeSystemModule implements IGlobalModule {
    public static final String GLOBAL_MODULE_NAME = "$global";

    public GlobalModule(IExecutionEnvironment env) {
        super(env, GLOBAL_MODULE_NAME, null);
    }

    @Override
    public List<IModule> getDependencies() {
        List<IModule> result = new ArrayList<>();
        for (IModule m : getExecutionEnvironment().getModules()) {
            if (m != this) {
                result.add(m);
            }
        }
        return result;
    }
}

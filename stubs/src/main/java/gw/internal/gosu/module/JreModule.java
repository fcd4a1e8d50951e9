// Plain JRE module of the stand-in type system.
package gw.internal.gosu.module;

import gw.lang.reflect.module.IExecutionEnvironment;
import gw.lang.reflect.module.IJreModule;

public class JreModule extends TypeSystemModule implements IJreModule {
    public JreModule(IExecutionEnvironment env) {
        super(env, "$jre", null);
    }
}

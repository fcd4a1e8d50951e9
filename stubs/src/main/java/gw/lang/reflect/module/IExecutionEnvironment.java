// Stand-in for the type system's execution environment (the modules of a project).
package gw.lang.reflect.module;

import java.util.List;

public interface IExecutionEnvironment {
    IProject getProject();

    List<? extends IModule> getModules();

    IModule getModule(String name);

    /** The module standing for the IDE's module object, or null. */
    IModule getModule(Object nativeModule);

    IGlobalModule getGlobalModule();

    IJreModule getJreModule();
}

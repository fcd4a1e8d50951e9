// Plain execution environment of the stand-in type system: the project's modules, the global and
// JRE modules. The host fills it (setProject, createModule) when it starts the type system.
package gw.internal.gosu.module;

import gw.internal.xml.ws.WsdlTypeLoader;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.module.IExecutionEnvironment;
import gw.lang.reflect.module.IGlobalModule;
import gw.lang.reflect.module.IJreModule;
import gw.lang.reflect.module.IModule;
import gw.lang.reflect.module.IProject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExecutionEnvironment implements IExecutionEnvironment {
    private static final ExecutionEnvironment INSTANCE = new ExecutionEnvironment();

    private final List<TypeSystemModule> _modules = new CopyOnWriteArrayList<>();
    private final GlobalModule _global = new GlobalModule(this);
    private final JreModule _jre = new JreModule(this);
    private volatile IProject _project;

    private ExecutionEnvironment() {
        // script classes and the services of WSDL files are found under every module's roots
        _global.addTypeLoader(new GosuClassTypeLoader(_global));
        _global.addTypeLoader(new WsdlTypeLoader(_global));
    }

    public static ExecutionEnvironment instance() {
        return INSTANCE;
    }

    public IProject getProject() {
        return _project;
    }

    public void setProject(IProject project) {
        _project = project;
    }

    public TypeSystemModule createModule(String name, Object nativeModule) {
        TypeSystemModule module = new TypeSystemModule(this, name, nativeModule);
        module.addDependency(_jre);
        _modules.add(module);
        return module;
    }

    public List<? extends IModule> getModules() {
        List<IModule> result = new ArrayList<>(_modules);
        result.add(_jre);
        return result;
    }

    public IModule getModule(String name) {
        for (IModule m : getModules()) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        return _global.getName().equals(name) ? _global : null;
    }

    public IModule getModule(Object nativeModule) {
        if (nativeModule == null) {
            return null;
        }
        for (TypeSystemModule m : _modules) {
            if (nativeModule.equals(m.getNativeModule())) {
                return m;
            }
        }
        return null;
    }

    public IGlobalModule getGlobalModule() {
        return _global;
    }

    public IJreModule getJreModule() {
        return _jre;
    }
}

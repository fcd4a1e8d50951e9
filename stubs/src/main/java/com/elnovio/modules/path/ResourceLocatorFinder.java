// Stand-in for the platform's holder of the module path source. Without a custom locator the module
// path is read from the "modules.path" system property (folders separated by the path separator) or,
// failing that, is the working directory alone.
package com.elnovio.modules.path;

import com.elnovio.modules.IModuleDependencySpec;
import com.elnovio.modules.IModuleSpec;
import com.elnovio.modules.IModuleSrcSpec;
import com.elnovio.modules.Module;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResourceLocatorFinder {
    private static volatile IResourceLocator _custom;
    private static IResourceLocator _default;

    private ResourceLocatorFinder() {
    }

    public static void setCustomResourceLocator(IResourceLocator locator) {
        _custom = locator;
    }

    public static IResourceLocator get() {
        IResourceLocator custom = _custom;
        if (custom != null) {
            return custom;
        }
        synchronized (ResourceLocatorFinder.class) {
            if (_default == null) {
                _default = new DefaultLocator();
            }
            return _default;
        }
    }

    private static final class DefaultLocator implements IResourceLocator {
        private final List<Module> _modules;

        DefaultLocator() {
            String prop = System.getProperty("modules.path");
            List<Module> list = new ArrayList<>();
            if (prop != null && !prop.isEmpty()) {
                for (String p : prop.split(File.pathSeparator)) {
                    if (!p.isEmpty()) {
                        list.add(newModule(new File(p)));
                    }
                }
            } else {
                list.add(newModule(new File(System.getProperty("user.dir"))));
            }
            _modules = Collections.unmodifiableList(list);
        }

        private static Module newModule(File dir) {
            final String name = dir.getAbsoluteFile().getName();
            return new Module(dir.getAbsoluteFile(), new IModuleSpec() {
                public String getName() {
                    return name;
                }

                public String getFullyQualifiedName() {
                    return name;
                }

                public IModuleDependencySpec[] getDependencies() {
                    return new IModuleDependencySpec[0];
                }

                public IModuleSrcSpec[] getSources() {
                    return new IModuleSrcSpec[0];
                }
            });
        }

        public String getDescription() {
            return "Module path from system properties";
        }

        public File getServletContextRoot() {
            throw new UnsupportedOperationException();
        }

        public List<Module> getModulePath() {
            return _modules;
        }
    }
}

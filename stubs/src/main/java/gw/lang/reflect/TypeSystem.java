// Stand-in for the script runtime's type system: a per-thread module stack, type lookup through the
// type loaders registered with the modules (then Java classes by name, then packages as folders under the module roots;
// "X[]" is the array of X), listeners, lock and refresh.
package gw.lang.reflect;

import gw.fs.IDirectory;
import gw.fs.IResource;
import gw.internal.gosu.module.ExecutionEnvironment;
import gw.internal.gosu.parser.DefaultTypeLoader;
import gw.internal.gosu.parser.JavaType;
import gw.internal.gosu.parser.TypeSystemState;
import gw.lang.reflect.gs.IGosuObject;
import gw.lang.reflect.java.IJavaType;
import gw.lang.reflect.module.IExecutionEnvironment;
import gw.lang.reflect.module.IModule;
import gw.xml.parser2.PLXMLNode;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class TypeSystem {
    private static final ThreadLocal<Deque<IModule>> MODULES = ThreadLocal.withInitial(ArrayDeque::new);
    private static final ReentrantLock LOCK = new ReentrantLock();
    private static final List<WeakReference<ITypeLoaderListener>> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile TypeSystemState _state = TypeSystemState.STOPPED;

    public static IExecutionEnvironment getExecutionEnvironment() {
        return ExecutionEnvironment.instance();
    }

    public static IModule getGlobalModule() {
        return getExecutionEnvironment().getGlobalModule();
    }

    public static TypeSystemState getState() {
        return _state;
    }

    public static void setState(TypeSystemState state) {
        _state = state;
    }

    /** Makes the module (the global module for null) current on this thread until it is popped. */
    public static void pushModule(IModule module) {
        MODULES.get().push(module != null ? module : getGlobalModule());
    }

    /** Pops the module pushed last (searching further down when pushes and pops were unbalanced). */
    public static void popModule(IModule module) {
        IModule m = module != null ? module : getGlobalModule();
        Deque<IModule> stack = MODULES.get();
        if (stack.peek() == m) {
            stack.pop();
        } else if (!stack.removeFirstOccurrence(m)) {
            throw new IllegalStateException("Module " + m + " is not on the module stack");
        }
    }

    public static void pushGlobalModule() {
        pushModule(getGlobalModule());
    }

    public static void popGlobalModule() {
        popModule(getGlobalModule());
    }

    /** The module on top of this thread's stack, or the global module when none is pushed. */
    public static IModule getCurrentModule() {
        IModule module = MODULES.get().peek();
        return module != null ? module : getGlobalModule();
    }

    public static IType getByFullNameIfValid(String name) {
        return getByFullNameIfValid(name, getCurrentModule());
    }

    public static IType getByFullNameIfValid(String name, IModule module) {
        if (name == null) {
            return null;
        }
        if (name.endsWith("[]")) {
            IType component = getByFullNameIfValid(name.substring(0, name.length() - 2).trim(), module);
            return component == null ? null : arrayOf(component);
        }
        for (IModule m : lookupOrder(module)) {
            for (ITypeLoader loader : m.getTypeLoaders()) {
                IType type = loader.getType(name);
                if (type != null) {
                    return type.isValid() ? type : null;
                }
            }
        }
        IType type = DefaultTypeLoader.instance().getType(name);
        return type != null || name.isEmpty() ? type : getNamespace(name, module); // the root folder is no package
    }

    /** The package of that dotted name when a folder of it lies under a root of the module (or of those it depends on), else null. */
    private static INamespaceType getNamespace(String name, IModule module) {
        for (IModule m : lookupOrder(module)) {
            for (IDirectory root : m.getRoots()) {
                if (root.dir(name.replace('.', '/')).exists()) {
                    return new INamespaceType() {
                        public String getName() {
                            return name;
                        }

                        public IType getSupertype() {
                            return null;
                        }

                        public ITypeInfo getTypeInfo() {
                            return null;
                        }

                        public ITypeLoader getTypeLoader() {
                            return null;
                        }
                    };
                }
            }
        }
        return null;
    }

    /** The array of the component type: a Java array class for a Java type, else an array of the loader's type. */
    private static IType arrayOf(IType component) {
        if (component instanceof IJavaType) {
            return JavaType.get(Array.newInstance(((IJavaType) component).getIntrinsicClass(), 0).getClass());
        }
        // A non-Java component gets an ad-hoc array type with no supertype and a null type info,
        // unlike Gosu, whose array types have a type info.
        return new IType() {
            public String getName() {
                return component.getName() + "[]";
            }

            public IType getSupertype() {
                return null;
            }

            public ITypeInfo getTypeInfo() {
                return null;
            }

            public ITypeLoader getTypeLoader() {
                return component.getTypeLoader();
            }

            public boolean isArray() {
                return true;
            }

            public IType getComponentType() {
                return component;
            }

            public boolean isAssignableFrom(IType type) {
                return type != null && type.isArray() && component.isAssignableFrom(type.getComponentType());
            }
        };
    }

    /**
     * The modules whose loaders answer for the module: the module and those it depends on, then the
     * global module (loaders registered there are seen from every module).
     */
    private static List<IModule> lookupOrder(IModule module) {
        List<IModule> modules = new ArrayList<>((module != null ? module : getGlobalModule()).getModuleTraversalList());
        if (!modules.contains(getGlobalModule())) {
            modules.add(getGlobalModule());
        }
        return modules;
    }

    /** The loaders that answer for the module, in lookup order. */
    public static List<ITypeLoader> getTypeLoaders(IModule module) {
        List<ITypeLoader> loaders = new ArrayList<>();
        for (IModule m : lookupOrder(module)) {
            loaders.addAll(m.getTypeLoaders());
        }
        return loaders;
    }

    public static IType getByFullName(String name) {
        return getByFullName(name, getCurrentModule());
    }

    public static IType getByFullName(String name, IModule module) {
        IType type = getByFullNameIfValid(name, module);
        if (type == null) {
            throw new IllegalArgumentException("Type not found: " + name);
        }
        return type;
    }

    public static IType getFromObject(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof IGosuObject) {
            return ((IGosuObject) obj).getIntrinsicType();
        }
        if (obj instanceof PLXMLNode) {
            // a node's type is its schema type: its properties are the element's attributes
            return ((PLXMLNode) obj).getXMLType();
        }
        return JavaType.get(obj.getClass());
    }

    public static IErrorType getErrorType() {
        return ErrorType.INSTANCE;
    }

    public static <T extends ITypeLoader> T getTypeLoader(Class<T> loaderClass) {
        return getTypeLoader(loaderClass, getCurrentModule());
    }

    /** The first loader of the class in the module or the modules it depends on, or null. */
    public static <T extends ITypeLoader> T getTypeLoader(Class<T> loaderClass, IModule module) {
        for (IModule m : lookupOrder(module)) {
            List<? extends T> loaders = m.getTypeLoaders(loaderClass);
            if (!loaders.isEmpty()) {
                return loaders.get(0);
            }
        }
        return null;
    }

    public static Set<CharSequence> getAllTypeNames() {
        Set<CharSequence> names = new LinkedHashSet<>();
        for (IModule m : lookupOrder(getCurrentModule())) {
            for (ITypeLoader loader : m.getTypeLoaders()) {
                names.addAll(loader.getAllTypeNames());
            }
        }
        return names;
    }

    public static void lock() {
        LOCK.lock();
    }

    public static void unlock() {
        LOCK.unlock();
    }

    public static void addTypeLoaderListenerAsWeakRef(ITypeLoaderListener listener) {
        LISTENERS.add(new WeakReference<>(listener));
    }

    public static void removeTypeLoaderListener(ITypeLoaderListener listener) {
        LISTENERS.removeIf(ref -> ref.get() == null || ref.get() == listener);
    }

    private static List<ITypeLoaderListener> listeners() {
        List<ITypeLoaderListener> result = new ArrayList<>();
        for (WeakReference<ITypeLoaderListener> ref : LISTENERS) {
            ITypeLoaderListener l = ref.get();
            if (l == null) {
                LISTENERS.remove(ref);
            } else {
                result.add(l);
            }
        }
        return result;
    }

    /** Tells the loaders and listeners that the named type changed. */
    public static void refresh(ITypeRef type) {
        fire(new RefreshRequest(null, new String[]{type.getName()}, RefreshKind.MODIFICATION));
    }

    public static void refreshed(IResource resource) {
        fireFor(resource, RefreshKind.MODIFICATION);
    }

    public static void created(IResource resource) {
        fireFor(resource, RefreshKind.CREATION);
    }

    public static void deleted(IResource resource) {
        fireFor(resource, RefreshKind.DELETION);
    }

    private static void fireFor(IResource resource, RefreshKind kind) {
        Set<String> types = new LinkedHashSet<>();
        for (IModule m : getGlobalModule().getModuleTraversalList()) {
            for (ITypeLoader loader : m.getTypeLoaders()) {
                for (String t : loader.getTypesForFile(resource)) {
                    types.add(t);
                }
            }
        }
        fire(new RefreshRequest(resource, types.toArray(new String[0]), kind));
    }

    private static void fire(RefreshRequest request) {
        for (IModule m : getGlobalModule().getModuleTraversalList()) {
            for (ITypeLoader loader : m.getTypeLoaders()) {
                loader.refreshedTypes(request);
            }
        }
        for (ITypeLoaderListener l : listeners()) {
            l.refreshedTypes(request);
        }
    }

    private static final class ErrorType implements IErrorType {
        static final ErrorType INSTANCE = new ErrorType();

        public String getName() {
            return "<error>";
        }

        public String getRelativeName() {
            return getName();
        }

        public String getNamespace() {
            return "";
        }

        public String getDisplayName() {
            return getName();
        }

        public IType getSupertype() {
            return null;
        }

        public ITypeInfo getTypeInfo() {
            return null;
        }

        public ITypeLoader getTypeLoader() {
            return null;
        }

        public boolean isArray() {
            return false;
        }

        public IType getComponentType() {
            return null;
        }

        public boolean isAssignableFrom(IType type) {
            return false;
        }

        public boolean isParameterizedType() {
            return false;
        }

        public IType getGenericType() {
            return null;
        }

        public boolean isValid() {
            return false;
        }
    }
}

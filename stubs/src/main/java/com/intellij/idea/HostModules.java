// The host's module manager: the project's modules as .idea/modules.xml lists them, each with its .iml folder as
// content root and the module dependencies its .iml names (orderEntry type="module"). Read-only.
package com.intellij.idea;

import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleDescription;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.UnloadedModuleDescription;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.*;
import com.intellij.psi.search.GlobalSearchScopesCore;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.*;

final class HostModules extends ModuleManager {
    private final Project myProject;
    private final Map<String, Module> myModules = new LinkedHashMap<>();
    private final Map<Module, Roots> myRoots = new HashMap<>();
    private boolean myLoaded;

    HostModules(Project project) {
        myProject = project;
    }

    private synchronized Map<String, Module> modules() {
        if (!myLoaded) {
            myLoaded = true;
            File list = new File(myProject.getBasePath(), ".idea/modules.xml");
            Main.run("read " + list, () -> {
                if (!list.isFile()) {
                    return;
                }
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(list).getDocumentElement();
                org.w3c.dom.NodeList entries = root.getElementsByTagName("module");
                for (int i = 0; i < entries.getLength(); i++) {
                    String path = ((Element) entries.item(i)).getAttribute("filepath").replace("$PROJECT_DIR$", myProject.getBasePath());
                    File iml = new File(path);
                    VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(iml);
                    if (file == null) {
                        Main.log("no module file " + iml);
                        continue;
                    }
                    Element module = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(iml).getDocumentElement();
                    List<String> deps = new ArrayList<>();
                    List<VirtualFile> sources = new ArrayList<>();
                    org.w3c.dom.NodeList folders = module.getElementsByTagName("sourceFolder");
                    for (int j = 0; j < folders.getLength(); j++) {
                        String url = ((Element) folders.item(j)).getAttribute("url").replace("$MODULE_DIR$", iml.getParent());
                        VirtualFile source = LocalFileSystem.getInstance().findFileByPath(url.replaceFirst("^file://", ""));
                        if (source != null) {
                            sources.add(source);
                        }
                    }
                    org.w3c.dom.NodeList order = module.getElementsByTagName("orderEntry");
                    for (int j = 0; j < order.getLength(); j++) {
                        Element entry = (Element) order.item(j);
                        if ("module".equals(entry.getAttribute("type"))) {
                            deps.add(entry.getAttribute("module-name"));
                        }
                    }
                    String name = file.getNameWithoutExtension();
                    Roots roots = new Roots(file, deps, sources);
                    roots.myModule = module(name, file, roots);
                    myModules.put(name, roots.myModule);
                    myRoots.put(roots.myModule, roots);
                }
            });
        }
        return myModules;
    }

    private Module module(String name, VirtualFile file, Roots roots) {
        Map<Object, Object> data = new HashMap<>();
        return (Module) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Module.class}, (proxy, m, args) -> {
            switch (m.getName()) {
                case "getName":
                    return name;
                case "getModuleFile":
                    return file;
                case "getModuleFilePath":
                    return file.getPath();
                case "getProject":
                    return myProject;
                case "isLoaded":
                    return true;
                case "getComponent":
                    return args[0] == ModuleRootManager.class ? roots : null;
                case "getUserData":
                case "getOptionValue":
                    return data.get(args[0]);
                case "putUserData":
                case "setOption":
                    data.put(args[0], args[1]);
                    return null;
                case "toString":
                    return "Module: '" + name + "'";
                case "getModuleScope":
                case "getModuleContentScope":
                    return GlobalSearchScopesCore.directoriesScope(myProject, true, roots.getContentRoots());
                case "getModuleWithDependenciesScope":
                case "getModuleContentWithDependenciesScope":
                case "getModuleWithLibrariesScope":
                case "getModuleWithDependenciesAndLibrariesScope":
                case "getModuleRuntimeScope":
                    return GlobalSearchScopesCore.directoriesScope(myProject, true, withDependencies((Module) proxy));
                case "getModuleWithDependentsScope":
                case "getModuleTestsWithDependentsScope":
                    return GlobalSearchScopesCore.directoriesScope(myProject, true, withDependents((Module) proxy));
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : r.isArray()
                            ? java.lang.reflect.Array.newInstance(r.getComponentType(), 0) : null;
            }
        });
    }

    /** The content roots of the module and of every module it depends on, directly or not. */
    private VirtualFile[] withDependencies(Module module) {
        Set<Module> all = new LinkedHashSet<>();
        Deque<Module> todo = new ArrayDeque<>(Collections.singleton(module));
        while (!todo.isEmpty()) {
            Module next = todo.pop();
            if (all.add(next)) {
                todo.addAll(Arrays.asList(dependencies(next)));
            }
        }
        return all.stream().flatMap(m -> Arrays.stream(contentRoots(m))).toArray(VirtualFile[]::new);
    }

    private VirtualFile[] withDependents(Module module) {
        List<VirtualFile> roots = new ArrayList<>(Arrays.asList(contentRoots(module)));
        for (Module other : getModules()) {
            if (other != module && Arrays.asList(withDependencies(other)).containsAll(Arrays.asList(contentRoots(module)))) {
                roots.addAll(Arrays.asList(contentRoots(other)));
            }
        }
        return roots.toArray(VirtualFile.EMPTY_ARRAY);
    }

    static VirtualFile[] contentRoots(Module module) {
        return ModuleRootManager.getInstance(module).getContentRoots();
    }

    static Module[] dependencies(Module module) {
        return ModuleRootManager.getInstance(module).getDependencies();
    }

    /** The module whose content holds the file, else the first module. */
    static Module moduleOf(Project project, VirtualFile file, Module[] modules) {
        for (Module module : modules) {
            for (VirtualFile root : contentRoots(module)) {
                if (file != null && VfsUtilCore.isAncestor(root, file, false)) {
                    return module;
                }
            }
        }
        return modules.length == 0 ? null : modules[0];
    }

    @Override
    public Module[] getModules() {
        return modules().values().toArray(Module.EMPTY_ARRAY);
    }

    /** Dependencies before the modules that use them. */
    @Override
    public Module[] getSortedModules() {
        List<Module> sorted = new ArrayList<>();
        for (Module module : getModules()) {
            addSorted(module, sorted);
        }
        return sorted.toArray(Module.EMPTY_ARRAY);
    }

    private void addSorted(Module module, List<Module> sorted) {
        if (!sorted.contains(module)) {
            for (Module dep : dependencies(module)) {
                if (!sorted.contains(dep)) {
                    addSorted(dep, sorted);
                }
            }
            sorted.add(module);
        }
    }

    @Override
    public Module findModuleByName(String name) {
        return modules().get(name);
    }

    @Override
    public List<Module> getModuleDependentModules(Module module) {
        List<Module> result = new ArrayList<>();
        for (Module m : getModules()) {
            if (Arrays.asList(dependencies(m)).contains(module)) {
                result.add(m);
            }
        }
        return result;
    }

    @Override
    public boolean isModuleDependent(Module module, Module onModule) {
        return Arrays.asList(dependencies(module)).contains(onModule);
    }

    @Override
    public Comparator<Module> moduleDependencyComparator() {
        List<Module> sorted = Arrays.asList(getSortedModules());
        return Comparator.comparingInt(sorted::indexOf);
    }

    @Override
    public String[] getModuleGroupPath(Module module) {
        return null;
    }

    @Override
    public boolean hasModuleGroups() {
        return false;
    }

    @Override
    public void disposeModule(Module module) {
    }

    @Override
    public Collection<ModuleDescription> getAllModuleDescriptions() {
        return Collections.emptyList();
    }

    @Override
    public ModifiableModuleModel getModifiableModel() {
        throw new UnsupportedOperationException("the host's modules are read-only");
    }

    @Override
    public Object getModuleGrouper(ModifiableModuleModel model) {
        return null;
    }

    @Override
    public UnloadedModuleDescription getUnloadedModuleDescription(String name) {
        return null;
    }

    @Override
    public Collection<UnloadedModuleDescription> getUnloadedModuleDescriptions() {
        return Collections.emptyList();
    }

    @Override
    public Module loadModule(String path) {
        throw new UnsupportedOperationException("the host's modules are read-only");
    }

    @Override
    public com.intellij.util.graph.Graph<Module> moduleGraph() {
        return null;
    }

    @Override
    public com.intellij.util.graph.Graph<Module> moduleGraph(boolean includeTests) {
        return null;
    }

    @Override
    public Module newModule(String path, String type) {
        throw new UnsupportedOperationException("the host's modules are read-only");
    }

    @Override
    public void setUnloadedModules(List<String> names) {
    }

    /** One module's roots: its folder as content root and its module dependencies. */
    private final class Roots extends ModuleRootManager {
        private final VirtualFile myDir;
        private final List<String> myDependencyNames;
        private final List<VirtualFile> mySources;
        Module myModule;

        Roots(VirtualFile moduleFile, List<String> dependencyNames, List<VirtualFile> sources) {
            myDir = moduleFile.getParent();
            myDependencyNames = dependencyNames;
            mySources = sources;
        }

        public ContentEntry[] getContentEntries() {
            ContentEntry entry = (ContentEntry) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ContentEntry.class},
                    (proxy, m, args) -> m.getName().equals("getFile") ? myDir : m.getName().equals("getUrl") ? myDir.getUrl()
                            : m.getReturnType().isArray() ? java.lang.reflect.Array.newInstance(m.getReturnType().getComponentType(), 0)
                            : m.getReturnType() == boolean.class ? Boolean.FALSE
                            : m.getReturnType() == int.class ? (Object) System.identityHashCode(proxy) : null);
            return new ContentEntry[]{entry};
        }

        public String[] getContentRootUrls() {
            return new String[]{myDir.getUrl()};
        }

        public VirtualFile[] getContentRoots() {
            return new VirtualFile[]{myDir};
        }

        public Module[] getDependencies() {
            List<Module> result = new ArrayList<>();
            for (String name : myDependencyNames) {
                Module dep = modules().get(name);
                if (dep != null) {
                    result.add(dep);
                }
            }
            return result.toArray(Module.EMPTY_ARRAY);
        }

        public Module[] getDependencies(boolean includeTests) {
            return getDependencies();
        }

        public String[] getDependencyModuleNames() {
            return myDependencyNames.toArray(new String[0]);
        }

        public Module[] getModuleDependencies() {
            return getDependencies();
        }

        public Module[] getModuleDependencies(boolean includeTests) {
            return getDependencies();
        }

        public boolean isDependsOn(Module module) {
            return Arrays.asList(getDependencies()).contains(module);
        }

        public Module getModule() {
            return myModule;
        }

        public String[] getExcludeRootUrls() {
            return new String[0];
        }

        public VirtualFile[] getExcludeRoots() {
            return VirtualFile.EMPTY_ARRAY;
        }

        public ProjectModelExternalSource getExternalSource() {
            return null;
        }

        public ModuleFileIndex getFileIndex() {
            return null;
        }

        public ModifiableRootModel getModifiableModel() {
            throw new UnsupportedOperationException("the host's modules are read-only");
        }

        public <T> T getModuleExtension(Class<T> type) {
            return null;
        }

        public OrderEntry[] getOrderEntries() {
            return new OrderEntry[0];
        }

        public com.intellij.openapi.projectRoots.Sdk getSdk() {
            return null;
        }

        public String[] getSourceRootUrls() {
            return mySources.stream().map(VirtualFile::getUrl).toArray(String[]::new);
        }

        public String[] getSourceRootUrls(boolean includeTests) {
            return getSourceRootUrls();
        }

        public VirtualFile[] getSourceRoots() {
            return mySources.toArray(VirtualFile.EMPTY_ARRAY);
        }

        public VirtualFile[] getSourceRoots(boolean includeTests) {
            return getSourceRoots();
        }

        public List<VirtualFile> getSourceRoots(Set<? extends JpsModuleSourceRootType<?>> types) {
            return mySources;
        }

        public List<VirtualFile> getSourceRoots(JpsModuleSourceRootType<?> type) {
            return mySources;
        }

        public boolean isSdkInherited() {
            return false;
        }

        public OrderEnumerator orderEntries() {
            return null;
        }

        public <R> R processOrder(RootPolicy<R> policy, R initial) {
            return initial;
        }
    }
}

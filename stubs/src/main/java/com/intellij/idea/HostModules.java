// The host's module manager: the project's modules as .idea/modules.xml lists them, each with its .iml folder as
// content root and the source roots, compiler output, module dependencies, module and project libraries and facets
// its .iml names; modifiable models add and remove modules and change their roots, telling the project's MODULES /
// PROJECT_ROOTS listeners on commit, writing the .iml and modules.xml and adding new source and library roots to the
// Java PSI. A module's scopes with libraries take its libraries' class roots (a jar directory's jars).
package com.intellij.idea;

import com.intellij.ProjectTopics;
import com.intellij.configurationStore.ComponentSerializationUtil;
import com.intellij.core.JavaCoreProjectEnvironment;
import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeRegistry;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleDescription;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.UnloadedModuleDescription;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.*;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryKind;
import com.intellij.openapi.roots.libraries.LibraryProperties;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.pointers.VirtualFilePointer;
import com.intellij.psi.search.GlobalSearchScopesCore;
import com.intellij.util.xmlb.XmlSerializer;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Unlike the platform's module manager, modules here are proxies that know only what their .iml
 * files name. There are no unloaded modules, groups or module graph, and loadModule throws instead
 * of loading. Root models answer several queries with empty, null or unfiltered values, as noted
 * where those methods are defined.
 */
final class HostModules extends ModuleManager {
    private final Project myProject;
    private final Map<String, Module> myModules = new LinkedHashMap<>();
    private final Map<Module, Roots> myRoots = new HashMap<>();
    private final Set<VirtualFile> myClassPath = new HashSet<>();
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
                    String name = file.getNameWithoutExtension();
                    Roots roots = new Roots();
                    roots.myContent.add(file.getParent());
                    org.w3c.dom.NodeList folders = module.getElementsByTagName("sourceFolder");
                    for (int j = 0; j < folders.getLength(); j++) {
                        String url = ((Element) folders.item(j)).getAttribute("url").replace("$MODULE_DIR$", iml.getParent());
                        VirtualFile source = LocalFileSystem.getInstance().findFileByPath(url.replaceFirst("^file://", ""));
                        if (source != null) {
                            roots.mySources.add(source);
                            if ("true".equals(((Element) folders.item(j)).getAttribute("isTestSource"))) {
                                roots.myTests.add(source);
                            }
                        }
                    }
                    org.w3c.dom.NodeList order = module.getElementsByTagName("orderEntry");
                    for (int j = 0; j < order.getLength(); j++) {
                        Element entry = (Element) order.item(j);
                        String type = entry.getAttribute("type");
                        OrderEntry read = null;
                        if ("module".equals(type)) {
                            read = roots.moduleEntry(entry.getAttribute("module-name"));
                        } else if ("module-library".equals(type)) {
                            read = roots.libraryEntry(readLibrary(roots, entry, iml.getParent()));
                        } else if ("library".equals(type)) {
                            Library library = LibraryTablesRegistrar.getInstance().getLibraryTable(myProject)
                                    .getLibraryByName(entry.getAttribute("name"));
                            // one gone from the table is left out
                            read = library == null ? null : roots.libraryEntry(library);
                        }
                        if (read != null) {
                            roots.myOrder.add(read);
                            if (entry.hasAttribute("scope")) {
                                ((ExportableOrderEntry) read).setScope(DependencyScope.valueOf(entry.getAttribute("scope")));
                            }
                        }
                    }
                    org.w3c.dom.NodeList output = module.getElementsByTagName("output");
                    if (output.getLength() > 0) {
                        roots.myOutput.myUrl = ((Element) output.item(0)).getAttribute("url").replace("$MODULE_DIR$", iml.getParent());
                        roots.myOutput.myInherit = false;
                    }
                    org.w3c.dom.NodeList testOutput = module.getElementsByTagName("output-test");
                    if (testOutput.getLength() > 0) {
                        roots.myOutput.myTestUrl = ((Element) testOutput.item(0)).getAttribute("url").replace("$MODULE_DIR$", iml.getParent());
                    }
                    roots.myOutput.myExclude = module.getElementsByTagName("exclude-output").getLength() > 0;
                    roots.myType = module.hasAttribute("type") ? module.getAttribute("type") : roots.myType;
                    roots.myModule = module(name, file.getPath(), roots);
                    myModules.put(name, roots.myModule);
                    myRoots.put(roots.myModule, roots);
                    readFacets(roots.myModule, module.getElementsByTagName("facet"));
                }
            });
        }
        return myModules;
    }

    /** A module library of an .iml order entry. */
    private static Library readLibrary(Roots roots, Element entry, String moduleDir) throws Exception {
        LibraryEx library = readLibrary((Element) entry.getElementsByTagName("library").item(0), "$MODULE_DIR$", moduleDir);
        roots.myLibraries.add(library);
        return library;
    }

    /** A library element (the macro standing for the folder): name, kind and properties, roots by kind, jar directories
     *  and excluded roots. */
    static LibraryEx readLibrary(Element element, String macro, String moduleDir) throws Exception {
        LibraryEx library = Roots.library(element.hasAttribute("name") ? element.getAttribute("name") : null);
        LibraryEx.ModifiableModelEx model = library.getModifiableModel();
        LibraryKind libraryKind = LibraryKind.findById(element.getAttribute("type"));
        if (libraryKind instanceof PersistentLibraryKind) {
            LibraryProperties<?> properties = ((PersistentLibraryKind<?>) libraryKind).createDefaultProperties();
            org.w3c.dom.NodeList state = element.getElementsByTagName("properties");
            if (state.getLength() > 0) {
                ComponentSerializationUtil.loadComponentState(properties, new org.jdom.input.DOMBuilder().build((Element) state.item(0)));
            }
            model.setKind((PersistentLibraryKind<?>) libraryKind);
            model.setProperties(properties);
        }
        for (OrderRootType type : ROOT_TYPES) {
            org.w3c.dom.NodeList kind = element.getElementsByTagName(type.name());
            org.w3c.dom.NodeList urls = kind.getLength() == 0 ? kind : ((Element) kind.item(0)).getElementsByTagName("root");
            for (int i = 0; i < urls.getLength(); i++) {
                model.addRoot(((Element) urls.item(i)).getAttribute("url").replace(macro, moduleDir), type);
            }
        }
        org.w3c.dom.NodeList directories = element.getElementsByTagName("jarDirectory");
        for (int i = 0; i < directories.getLength(); i++) {
            Element directory = (Element) directories.item(i);
            String url = directory.getAttribute("url").replace(macro, moduleDir);
            OrderRootType type = Arrays.stream(ROOT_TYPES).filter(t -> t.name().equals(directory.getAttribute("type"))).findFirst().orElse(OrderRootType.CLASSES);
            model.removeRoot(url, type);
            model.addJarDirectory(url, "true".equals(directory.getAttribute("recursive")), type);
        }
        org.w3c.dom.NodeList excluded = element.getElementsByTagName("excluded");
        for (int i = 0; i < excluded.getLength(); i++) {
            org.w3c.dom.NodeList urls = ((Element) excluded.item(i)).getElementsByTagName("root");
            for (int j = 0; j < urls.getLength(); j++) {
                model.addExcludedRoot(((Element) urls.item(j)).getAttribute("url").replace(macro, moduleDir));
            }
        }
        return library;
    }

    /** The .iml's facets, made by their registered facet types and read from their configuration elements. */
    private static void readFacets(Module module, org.w3c.dom.NodeList facets) throws Exception {
        FacetManager manager = FacetManager.getInstance(module);
        ModifiableFacetModel model = manager.createModifiableModel();
        for (int i = 0; i < facets.getLength(); i++) {
            Element element = (Element) facets.item(i);
            FacetType type = FacetTypeRegistry.getInstance().findFacetType(element.getAttribute("type"));
            if (type == null) {
                Main.log("no facet type " + element.getAttribute("type") + " for module " + module.getName());
                continue;
            }
            Facet facet = manager.createFacet(type, element.getAttribute("name"), null);
            org.w3c.dom.NodeList configuration = element.getElementsByTagName("configuration");
            if (configuration.getLength() > 0) {
                facet.getConfiguration().readExternal(new org.jdom.input.DOMBuilder().build((Element) configuration.item(0)));
            }
            model.addFacet(facet);
        }
        model.commit();
    }

    /** The url with the module's folder as $MODULE_DIR$. */
    private static String moduleUrl(String url, String moduleDir) {
        return moduleUrl(url, moduleDir, "$MODULE_DIR$");
    }

    /** The url with the folder as the macro. */
    private static String moduleUrl(String url, String moduleDir, String macro) {
        for (String protocol : new String[]{"file://", "jar://"}) {
            String prefix = protocol + moduleDir;
            if (url.startsWith(prefix) && (url.length() == prefix.length() || "/!".indexOf(url.charAt(prefix.length())) >= 0)) {
                return protocol + macro + url.substring(prefix.length());
            }
        }
        return url;
    }

    /** Writes the module's .iml: its facets, compiler output, content and source roots, module dependencies and libraries. */
    private void save(Roots roots) {
        String path = roots.myModule.getModuleFilePath();
        String dir = new File(path).getParent();
        org.jdom.Element module = new org.jdom.Element("module").setAttribute("type", roots.myType).setAttribute("version", "4");
        Facet[] facets = FacetManager.getInstance(roots.myModule).getAllFacets();
        if (facets.length > 0) {
            org.jdom.Element facetManager = new org.jdom.Element("component").setAttribute("name", "FacetManager");
            for (Facet facet : facets) {
                org.jdom.Element configuration = new org.jdom.Element("configuration");
                Main.run("write facet " + facet.getName(), () -> facet.getConfiguration().writeExternal(configuration));
                facetManager.addContent(new org.jdom.Element("facet").setAttribute("type", facet.getType().getStringId())
                        .setAttribute("name", facet.getName()).addContent(configuration));
            }
            module.addContent(facetManager);
        }
        org.jdom.Element manager = new org.jdom.Element("component").setAttribute("name", "NewModuleRootManager")
                .setAttribute("inherit-compiler-output", String.valueOf(roots.myOutput.myInherit));
        module.addContent(manager);
        if (!roots.myOutput.myInherit) {
            for (String[] output : new String[][]{{"output", roots.myOutput.myUrl}, {"output-test", roots.myOutput.myTestUrl}}) {
                if (output[1] != null) {
                    manager.addContent(new org.jdom.Element(output[0]).setAttribute("url", moduleUrl(output[1], dir)));
                }
            }
        }
        if (roots.myOutput.myExclude) {
            manager.addContent(new org.jdom.Element("exclude-output"));
        }
        for (VirtualFile content : roots.myContent) {
            org.jdom.Element element = new org.jdom.Element("content").setAttribute("url", moduleUrl(content.getUrl(), dir));
            for (VirtualFile source : roots.mySources) {
                if (VfsUtilCore.isAncestor(content, source, false)) {
                    element.addContent(new org.jdom.Element("sourceFolder").setAttribute("url", moduleUrl(source.getUrl(), dir))
                            .setAttribute("isTestSource", String.valueOf(roots.myTests.contains(source))));
                }
            }
            manager.addContent(element);
        }
        manager.addContent(new org.jdom.Element("orderEntry").setAttribute("type", "sourceFolder").setAttribute("forTests", "false"));
        for (OrderEntry entry : roots.myOrder) {
            org.jdom.Element element = new org.jdom.Element("orderEntry");
            if (entry instanceof ModuleOrderEntry) {
                element.setAttribute("type", "module").setAttribute("module-name", ((ModuleOrderEntry) entry).getModuleName());
            } else if (entry instanceof LibraryOrderEntry && !roots.myLibraries.contains(((LibraryOrderEntry) entry).getLibrary())) {
                element.setAttribute("type", "library").setAttribute("name", ((LibraryOrderEntry) entry).getLibraryName())
                        .setAttribute("level", "project");
            } else if (entry instanceof LibraryOrderEntry) {
                element.setAttribute("type", "module-library").addContent(libraryElement((LibraryEx) ((LibraryOrderEntry) entry).getLibrary(), "$MODULE_DIR$", dir));
            } else {
                continue;
            }
            DependencyScope scope = ((ExportableOrderEntry) entry).getScope();
            if (scope != DependencyScope.COMPILE) {
                element.setAttribute("scope", scope.name());
            }
            manager.addContent(element);
        }
        write(new File(path), JDOMUtil.writeDocument(new org.jdom.Document(module), "\n"));
    }

    static org.jdom.Element libraryElement(LibraryEx library, String macro, String moduleDir) {
        org.jdom.Element element = new org.jdom.Element("library");
        if (library.getName() != null) {
            element.setAttribute("name", library.getName());
        }
        if (library.getKind() != null) {
            element.setAttribute("type", library.getKind().getKindId());
            Object state = library.getProperties() == null ? null : library.getProperties().getState();
            if (state != null) {
                element.addContent(XmlSerializer.serialize(state).setName("properties"));
            }
        }
        List<org.jdom.Element> directories = new ArrayList<>();
        for (OrderRootType type : ROOT_TYPES) {
            org.jdom.Element kind = new org.jdom.Element(type.name());
            for (String url : library.getUrls(type)) {
                kind.addContent(new org.jdom.Element("root").setAttribute("url", moduleUrl(url, moduleDir, macro)));
                if (library.isJarDirectory(url, type)) {
                    directories.add(new org.jdom.Element("jarDirectory").setAttribute("url", moduleUrl(url, moduleDir, macro))
                            .setAttribute("recursive", String.valueOf(((HostLibrary) library).isJarDirectoryRecursive(url))).setAttribute("type", type.name()));
                }
            }
            element.addContent(kind);
        }
        element.addContent(directories);
        if (library.getExcludedRootUrls().length > 0) {
            org.jdom.Element excluded = new org.jdom.Element("excluded");
            for (String url : library.getExcludedRootUrls()) {
                excluded.addContent(new org.jdom.Element("root").setAttribute("url", moduleUrl(url, moduleDir, macro)));
            }
            element.addContent(excluded);
        }
        return element;
    }

    /** Writes .idea/modules.xml: the project's module files. */
    private void saveList() {
        String base = myProject.getBasePath();
        org.jdom.Element list = new org.jdom.Element("modules");
        for (Module module : getModules()) {
            String path = module.getModuleFilePath().startsWith(base + "/")
                    ? "$PROJECT_DIR$" + module.getModuleFilePath().substring(base.length()) : module.getModuleFilePath();
            list.addContent(new org.jdom.Element("module").setAttribute("fileurl", "file://" + path).setAttribute("filepath", path));
        }
        org.jdom.Element project = new org.jdom.Element("project").setAttribute("version", "4")
                .addContent(new org.jdom.Element("component").setAttribute("name", "ProjectModuleManager").addContent(list));
        write(new File(base, ".idea/modules.xml"), JDOMUtil.writeDocument(new org.jdom.Document(project), "\n"));
    }

    /** Writes the file through the VFS (its folder made if missing), so the IDE's file listeners see it. */
    static void write(File file, String text) {
        Main.run("write " + file, () -> ApplicationManager.getApplication().runWriteAction((ThrowableComputable<Object, java.io.IOException>) () -> {
            file.getParentFile().mkdirs();
            VirtualFile dir = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file.getParentFile());
            VirtualFile written = dir.findChild(file.getName()) != null ? dir.findChild(file.getName()) : dir.createChildData(HostModules.class, file.getName());
            written.setBinaryContent(text.getBytes(StandardCharsets.UTF_8));
            return null;
        }));
    }

    /** Source and library class roots new to the core Java environment's class path join it. */
    void joinJavaPsi(Collection<VirtualFile> roots) {
        for (VirtualFile root : roots) {
            if (myClassPath.add(root)) {
                ((JavaCoreProjectEnvironment) Main.projectEnv).addSourcesToClasspath(root);
            }
        }
    }

    /** The module's roots (its sources), then its libraries' class roots, join the Java class path. */
    void joinJavaPsi(Module module, Collection<VirtualFile> roots) {
        joinJavaPsi(roots);
        joinJavaPsi(libraryRoots(module, false));
    }

    /** The class roots of the module's libraries (of its exported ones only, if asked). */
    static List<VirtualFile> libraryRoots(Module module, boolean exportedOnly) {
        List<VirtualFile> roots = new ArrayList<>();
        for (OrderEntry entry : ModuleRootManager.getInstance(module).getOrderEntries()) {
            if (entry instanceof LibraryOrderEntry && (!exportedOnly || ((LibraryOrderEntry) entry).isExported())) {
                roots.addAll(Arrays.asList(((LibraryOrderEntry) entry).getRootFiles(OrderRootType.CLASSES)));
            }
        }
        return roots;
    }

    /** A module not yet in the project, named after its module file. */
    private Module create(String path) {
        Roots roots = new Roots();
        roots.myModule = module(new File(path).getName().replaceFirst("\\.iml$", ""), path, roots);
        myRoots.put(roots.myModule, roots);
        return roots.myModule;
    }

    private void add(Module module) {
        modules().put(module.getName(), module);
        save(myRoots.get(module));
        saveList();
        joinJavaPsi(module, myRoots.get(module).mySources);
        rootsChanged();
        myProject.getMessageBus().syncPublisher(ProjectTopics.MODULES).moduleAdded(myProject, module);
    }

    private void rootsChanged() {
        myProject.getMessageBus().syncPublisher(ProjectTopics.PROJECT_ROOTS).rootsChanged(new ModuleRootEvent(myProject) {
            @Override
            public boolean isCausedByFileTypesChange() {
                return false;
            }
        });
    }

    private Module module(String name, String path, Roots roots) {
        Map<Object, Object> data = new HashMap<>();
        return (Module) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Module.class}, (proxy, m, args) -> {
            switch (m.getName()) {
                case "getName":
                    return name;
                case "getModuleFile":
                    return LocalFileSystem.getInstance().findFileByPath(path);
                case "getModuleFilePath":
                    return path;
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
                    return GlobalSearchScopesCore.directoriesScope(myProject, true, withDependencies((Module) proxy, false));
                case "getModuleWithLibrariesScope":
                case "getModuleWithDependenciesAndLibrariesScope":
                case "getModuleRuntimeScope":
                    return GlobalSearchScopesCore.directoriesScope(myProject, true, withDependencies((Module) proxy, true));
                case "getModuleWithDependentsScope":
                case "getModuleTestsWithDependentsScope":
                    return GlobalSearchScopesCore.directoriesScope(myProject, true, withDependents((Module) proxy));
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    // Every other Module call does nothing and returns false, 0, an empty array or
                    // null, where a real module would answer it.
                    return none(m);
            }
        });
    }

    /** The value a proxy method that does nothing returns. */
    private static Object none(java.lang.reflect.Method m) {
        Class<?> r = m.getReturnType();
        return r == boolean.class ? Boolean.FALSE : r == int.class ? (Object) 0 : r.isArray()
                ? java.lang.reflect.Array.newInstance(r.getComponentType(), 0) : null;
    }

    interface Calls {
        Object call(String name, Object[] args) throws Exception;
    }

    static final Object NONE = new Object();

    /** A host library, which also tells whether a jar directory was added with its subfolders. */
    interface HostLibrary extends LibraryEx {
        boolean isJarDirectoryRecursive(String url);
    }

    /** The kinds of library roots an .iml names (and Project Structure shows). */
    static final OrderRootType[] ROOT_TYPES = {OrderRootType.CLASSES, OrderRootType.SOURCES, JavadocOrderRootType.getInstance()};

    /** An implementation of the interface whose calls go to the handler; what it leaves (NONE) does nothing. */
    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Calls calls) {
        return (T) Proxy.newProxyInstance(HostModules.class.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            Object[] a = args == null ? new Object[0] : args;
            if (m.getName().equals("equals") && a.length == 1) {
                return p == a[0];
            } else if (m.getName().equals("hashCode") && a.length == 0) {
                return System.identityHashCode(p);
            }
            Object result = calls.call(m.getName(), a);
            return result != NONE ? result : m.getName().equals("toString") ? type.getSimpleName() : none(m);
        });
    }

    /** The content roots of the module and of every module it depends on, directly or not; with libraries, the class
     *  roots of the module's libraries and of its dependencies' exported ones. */
    private VirtualFile[] withDependencies(Module module, boolean libraries) {
        Set<Module> all = new LinkedHashSet<>();
        Deque<Module> todo = new ArrayDeque<>(Collections.singleton(module));
        while (!todo.isEmpty()) {
            Module next = todo.pop();
            if (all.add(next)) {
                todo.addAll(Arrays.asList(dependencies(next)));
            }
        }
        List<VirtualFile> roots = new ArrayList<>();
        for (Module m : all) {
            roots.addAll(Arrays.asList(contentRoots(m)));
            roots.addAll(libraries ? libraryRoots(m, m != module) : Collections.emptyList());
        }
        return roots.toArray(VirtualFile.EMPTY_ARRAY);
    }

    private VirtualFile[] withDependents(Module module) {
        List<VirtualFile> roots = new ArrayList<>(Arrays.asList(contentRoots(module)));
        for (Module other : getModules()) {
            if (other != module && Arrays.asList(withDependencies(other, false)).containsAll(Arrays.asList(contentRoots(module)))) {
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
        myProject.getMessageBus().syncPublisher(ProjectTopics.MODULES).beforeModuleRemoved(myProject, module);
        modules().values().remove(module);
        saveList();
        rootsChanged();
        myProject.getMessageBus().syncPublisher(ProjectTopics.MODULES).moduleRemoved(myProject, module);
    }

    @Override
    public Collection<ModuleDescription> getAllModuleDescriptions() {
        // Gives no descriptions, while the platform gives one for each module, loaded ones
        // included.
        return Collections.emptyList();
    }

    /** Modules added and disposed here reach the project on commit. */
    @Override
    public ModifiableModuleModel getModifiableModel() {
        List<Module> added = new ArrayList<>();
        List<Module> removed = new ArrayList<>();
        return proxy(ModifiableModuleModel.class, (name, a) -> {
            List<Module> all = new ArrayList<>(modules().values());
            all.removeAll(removed);
            all.addAll(added);
            switch (name) {
                case "newModule":
                    Module module = create((String) a[0]);
                    added.add(module);
                    return module;
                case "disposeModule":
                    if (!added.remove(a[0])) {
                        removed.add((Module) a[0]);
                    }
                    return null;
                case "getModules":
                    return all.toArray(Module.EMPTY_ARRAY);
                case "findModuleByName":
                    return all.stream().filter(m -> m.getName().equals(a[0])).findFirst().orElse(null);
                case "getActualName":
                case "getNewName":
                    return ((Module) a[0]).getName();
                case "isChanged":
                    return !added.isEmpty() || !removed.isEmpty();
                case "commit":
                    removed.forEach(this::disposeModule);
                    added.forEach(this::add);
                    added.clear();
                    removed.clear();
                    return null;
                default:
                    return NONE;
            }
        });
    }

    @Override
    public Object getModuleGrouper(ModifiableModuleModel model) {
        // null, where the platform returns a grouper for the modules.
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
        // Any call throws here, where the platform reads the module file and adds the module.
        throw new UnsupportedOperationException("the host's modules are read-only");
    }

    @Override
    public com.intellij.util.graph.Graph<Module> moduleGraph() {
        // null, where the platform returns the graph of modules and their dependencies.
        return null;
    }

    @Override
    public com.intellij.util.graph.Graph<Module> moduleGraph(boolean includeTests) {
        // null whatever includeTests is, where the platform returns a module graph.
        return null;
    }

    @Override
    public Module newModule(String path, String type) {
        // The type argument is ignored: the new module keeps JAVA_MODULE as its .iml type, as a
        // module made through the modifiable model does too.
        Module module = create(path);
        add(module);
        return module;
    }

    /**
     * The names are ignored and no module is ever unloaded.
     */
    @Override
    public void setUnloadedModules(List<String> names) {
    }

    /** One module's roots: content roots, source folders, order entries and compiler output; also a modifiable copy. */
    final class Roots extends ModuleRootManager {
        final List<VirtualFile> myContent = new ArrayList<>();
        final List<VirtualFile> mySources = new ArrayList<>();
        final Set<VirtualFile> myTests = new HashSet<>();
        final List<OrderEntry> myOrder = new ArrayList<>();
        final List<Library> myLibraries = new ArrayList<>();
        final Output myOutput = new Output();
        String myType = JavaModuleType.JAVA_MODULE;
        Module myModule;

        void copyFrom(Roots other) {
            myContent.clear();
            myContent.addAll(other.myContent);
            mySources.clear();
            mySources.addAll(other.mySources);
            myTests.clear();
            myTests.addAll(other.myTests);
            myOrder.clear();
            myOrder.addAll(other.myOrder);
            myLibraries.clear();
            myLibraries.addAll(other.myLibraries);
            myOutput.copyFrom(other.myOutput);
            myModule = other.myModule;
        }

        ModuleOrderEntry moduleEntry(String name) {
            DependencyScope[] scope = {DependencyScope.COMPILE};
            return proxy(ModuleOrderEntry.class, (n, a) -> {
                switch (n) {
                    case "getModule":
                        return modules().get(name);
                    case "getModuleName":
                    case "getPresentableName":
                        return name;
                    case "getScope":
                        return scope[0];
                    case "setScope":
                        scope[0] = (DependencyScope) a[0];
                        return null;
                    case "getOwnerModule":
                        return myModule;
                    case "isValid":
                        return modules().containsKey(name);
                    default:
                        return NONE;
                }
            });
        }

        ContentEntry entry(VirtualFile root) {
            return proxy(ContentEntry.class, (n, a) -> {
                switch (n) {
                    case "getFile":
                        return root;
                    case "getUrl":
                        return root.getUrl();
                    case "getSourceFolderFiles":
                        return mySources.stream().filter(f -> VfsUtilCore.isAncestor(root, f, false)).toArray(VirtualFile[]::new);
                    case "addSourceFolder":
                        VirtualFile folder = a[0] instanceof VirtualFile ? (VirtualFile) a[0]
                                : VirtualFileManager.getInstance().refreshAndFindFileByUrl((String) a[0]);
                        if (folder != null) {
                            mySources.add(folder);
                            if (Boolean.TRUE.equals(a[1])) {
                                myTests.add(folder);
                            }
                        }
                        // The package prefix is always the empty string: an .iml packagePrefix
                        // attribute is neither read nor kept, unlike the platform's source
                        // folders.
                        return proxy(SourceFolder.class, (n2, a2) -> n2.equals("getFile") ? folder
                                : n2.equals("isTestSource") ? (Object) myTests.contains(folder) : n2.equals("getPackagePrefix") ? "" : NONE);
                    default:
                        return NONE;
                }
            });
        }

        /** A library: its roots by kind, the jar directories among them, the roots left out, its kind and properties. */
        static LibraryEx library(String libraryName) {
            String[] name = {libraryName};
            Object[] kind = new Object[2];
            Map<OrderRootType, List<String>> urls = new HashMap<>();
            Map<String, Boolean> jarDirectories = new HashMap<>();
            List<String> excluded = new ArrayList<>();
            Object[] model = new Object[1];
            Calls calls = (n, a) -> {
                switch (n) {
                    case "getName":
                        return name[0];
                    case "setName":
                        name[0] = (String) a[0];
                        return null;
                    case "addJarDirectory":
                    case "addRoot":
                        String url = a[0] instanceof VirtualFile ? ((VirtualFile) a[0]).getUrl() : (String) a[0];
                        OrderRootType type = a[a.length - 1] instanceof OrderRootType ? (OrderRootType) a[a.length - 1] : OrderRootType.CLASSES;
                        urls.computeIfAbsent(type, t -> new ArrayList<>()).add(url);
                        if (n.equals("addJarDirectory")) {
                            jarDirectories.put(url, (Boolean) a[1]);
                        }
                        return null;
                    case "removeRoot":
                        jarDirectories.remove(a[0]);
                        return urls.getOrDefault(a[1], new ArrayList<>()).remove(a[0]);
                    case "getKind":
                        return kind[0];
                    case "setKind":
                        kind[0] = a[0];
                        return null;
                    case "getProperties":
                        return kind[1];
                    case "setProperties":
                        kind[1] = a[0];
                        return null;
                    case "getUrls":
                        return urls.getOrDefault(a[0], Collections.emptyList()).toArray(new String[0]);
                    case "getFiles": // a jar directory gives the jars in it; excluded roots are left out
                        List<VirtualFile> files = new ArrayList<>();
                        for (String root : urls.getOrDefault(a[0], Collections.emptyList())) {
                            VirtualFile file = VirtualFileManager.getInstance().findFileByUrl(root);
                            if (file != null && jarDirectories.containsKey(root)) {
                                // A recursive jar directory still gives only the jars directly in
                                // the folder, where the platform also takes the jars of its
                                // subfolders.
                                for (VirtualFile child : file.getChildren()) {
                                    if ("jar".equals(child.getExtension())) {
                                        files.add(VirtualFileManager.getInstance().findFileByUrl("jar://" + child.getPath() + "!/"));
                                    }
                                }
                            } else {
                                files.add(file);
                            }
                        }
                        files.removeIf(f -> f == null || excluded.contains(f.getUrl()));
                        return files.toArray(VirtualFile.EMPTY_ARRAY);
                    case "isJarDirectory":
                        return jarDirectories.containsKey(a[0]);
                    case "isJarDirectoryRecursive":
                        return Boolean.TRUE.equals(jarDirectories.get(a[0]));
                    case "addExcludedRoot":
                        excluded.add((String) a[0]);
                        return null;
                    case "getExcludedRootUrls":
                        return excluded.toArray(new String[0]);
                    case "getModifiableModel":
                        return model[0];
                    case "isValid":
                        return true;
                    default:
                        return NONE;
                }
            };
            model[0] = proxy(LibraryEx.ModifiableModelEx.class, calls);
            return proxy(HostLibrary.class, calls);
        }

        LibraryOrderEntry libraryEntry(Library library) {
            DependencyScope[] scope = {DependencyScope.COMPILE};
            return proxy(LibraryOrderEntry.class, (n, a) -> {
                switch (n) {
                    case "getLibrary":
                        return library;
                    case "getLibraryName":
                    case "getPresentableName":
                        return library.getName();
                    case "getScope":
                        return scope[0];
                    case "setScope":
                        scope[0] = (DependencyScope) a[0];
                        return null;
                    case "getRootUrls":
                    case "getUrls":
                        return library.getUrls((OrderRootType) a[0]);
                    case "getRootFiles":
                    case "getFiles":
                        return library.getFiles((OrderRootType) a[0]);
                    case "getOwnerModule":
                        return myModule;
                    // Every library entry, project libraries included, says it is module-level;
                    // the platform answers true only for module libraries.
                    case "isModuleLevel":
                    case "isValid":
                        return true;
                    // Calls not listed here, isExported among them, fall to NONE, so every library
                    // entry answers isExported false; the .iml's exported attribute is never read.
                    // As a result, a dependency's libraries never join scopes that take only
                    // exported libraries.
                    default:
                        return NONE;
                }
            });
        }

        public ContentEntry[] getContentEntries() {
            return myContent.stream().map(this::entry).toArray(ContentEntry[]::new);
        }

        public String[] getContentRootUrls() {
            return myContent.stream().map(VirtualFile::getUrl).toArray(String[]::new);
        }

        public VirtualFile[] getContentRoots() {
            return myContent.toArray(VirtualFile.EMPTY_ARRAY);
        }

        public Module[] getDependencies() {
            List<Module> result = new ArrayList<>();
            for (OrderEntry entry : myOrder) {
                if (entry instanceof ModuleOrderEntry && ((ModuleOrderEntry) entry).getModule() != null) {
                    result.add(((ModuleOrderEntry) entry).getModule());
                }
            }
            return result.toArray(Module.EMPTY_ARRAY);
        }

        /**
         * includeTests is ignored, so test-scoped dependencies come back either way.
         */
        public Module[] getDependencies(boolean includeTests) {
            return getDependencies();
        }

        public String[] getDependencyModuleNames() {
            return myOrder.stream().filter(e -> e instanceof ModuleOrderEntry).map(e -> ((ModuleOrderEntry) e).getModuleName()).toArray(String[]::new);
        }

        public Module[] getModuleDependencies() {
            return getDependencies();
        }

        /**
         * includeTests is ignored, as in getDependencies.
         */
        public Module[] getModuleDependencies(boolean includeTests) {
            return getDependencies();
        }

        public boolean isDependsOn(Module module) {
            return Arrays.asList(getDependencies()).contains(module);
        }

        public Module getModule() {
            return myModule;
        }

        /**
         * Always empty: exclude folders in the .iml are not read, while the platform returns a
         * module's excluded roots.
         */
        public String[] getExcludeRootUrls() {
            return new String[0];
        }

        /**
         * Always empty, for the same reason as getExcludeRootUrls.
         */
        public VirtualFile[] getExcludeRoots() {
            return VirtualFile.EMPTY_ARRAY;
        }

        public ProjectModelExternalSource getExternalSource() {
            return null;
        }

        /**
         * null, where the platform gives the module's file index.
         */
        public ModuleFileIndex getFileIndex() {
            return null;
        }

        /** A copy of these roots; its commit replaces them and tells the PROJECT_ROOTS listeners. */
        public ModifiableRootModel getModifiableModel() {
            Roots work = new Roots();
            work.copyFrom(this);
            return proxy(ModifiableRootModel.class, (n, a) -> {
                switch (n) {
                    case "addContentEntry":
                        VirtualFile root = a[0] instanceof VirtualFile ? (VirtualFile) a[0]
                                : VirtualFileManager.getInstance().refreshAndFindFileByUrl((String) a[0]);
                        if (!work.myContent.contains(root)) {
                            work.myContent.add(root);
                        }
                        return work.entry(root);
                    case "addModuleOrderEntry":
                    case "addLibraryEntry":
                        OrderEntry entry = a[0] instanceof Library ? work.libraryEntry((Library) a[0])
                                : work.moduleEntry(((Module) a[0]).getName());
                        work.myOrder.add(entry);
                        return entry;
                    case "findModuleOrderEntry":
                    case "findLibraryOrderEntry":
                        for (OrderEntry e : work.myOrder) {
                            if (e instanceof ModuleOrderEntry ? ((ModuleOrderEntry) e).getModule() == a[0]
                                    : e instanceof LibraryOrderEntry && ((LibraryOrderEntry) e).getLibrary() == a[0]) {
                                return e;
                            }
                        }
                        return null;
                    case "removeOrderEntry":
                        work.myOrder.remove(a[0]);
                        return null;
                    case "getModuleLibraryTable":
                        return proxy(LibraryTable.class, (n2, a2) -> {
                            switch (n2) {
                                case "createLibrary":
                                    Library library = work.library(a2.length > 0 ? (String) a2[0] : null);
                                    work.myLibraries.add(library);
                                    work.myOrder.add(work.libraryEntry(library));
                                    return library;
                                default:
                                    return HostLibraries.libraries(work.myLibraries, n2, a2);
                            }
                        });
                    case "commit":
                        copyFrom(work);
                        if (modules().containsValue(myModule)) {
                            save(this);
                            joinJavaPsi(myModule, mySources);
                        }
                        rootsChanged();
                        return null;
                    case "getProject":
                        return myProject;
                    case "isChanged":
                    // isChanged is true even when nothing was changed, where the platform reports
                    // whether the model differs.
                    case "isWritable":
                        return true;
                    default:
                        java.lang.reflect.Method method = Arrays.stream(Roots.class.getMethods())
                                .filter(m -> m.getName().equals(n) && m.getParameterCount() == a.length).findFirst().orElse(null);
                        return method == null || method.getDeclaringClass() == Object.class ? NONE : method.invoke(work, a);
                }
            });
        }

        @SuppressWarnings("unchecked")
        public <T> T getModuleExtension(Class<T> type) {
            // Only CompilerModuleExtension, or a type it implements, is answered; any other
            // extension class gives null.
            return type.isInstance(myOutput) ? (T) myOutput : null;
        }

        public OrderEntry[] getOrderEntries() {
            return myOrder.toArray(OrderEntry.EMPTY_ARRAY);
        }

        public com.intellij.openapi.projectRoots.Sdk getSdk() {
            return null;
        }

        public String[] getSourceRootUrls() {
            return mySources.stream().map(VirtualFile::getUrl).toArray(String[]::new);
        }

        public String[] getSourceRootUrls(boolean includeTests) {
            return Arrays.stream(getSourceRoots(includeTests)).map(VirtualFile::getUrl).toArray(String[]::new);
        }

        public VirtualFile[] getSourceRoots() {
            return mySources.toArray(VirtualFile.EMPTY_ARRAY);
        }

        public VirtualFile[] getSourceRoots(boolean includeTests) {
            return mySources.stream().filter(f -> includeTests || !myTests.contains(f)).toArray(VirtualFile[]::new);
        }

        /**
         * The root types are ignored: all source roots, tests included, come back whatever types
         * are asked for.
         */
        public List<VirtualFile> getSourceRoots(Set<? extends JpsModuleSourceRootType<?>> types) {
            return mySources;
        }

        /**
         * The type is ignored here too, so every source root is returned.
         */
        public List<VirtualFile> getSourceRoots(JpsModuleSourceRootType<?> type) {
            return mySources;
        }

        public boolean isSdkInherited() {
            return false;
        }

        /**
         * null, where the platform always returns an enumerator over the module's order entries.
         */
        public OrderEnumerator orderEntries() {
            return null;
        }

        /**
         * No entry is visited: the policy's initial value comes back unchanged, where the platform
         * folds every order entry through the policy.
         */
        public <R> R processOrder(RootPolicy<R> policy, R initial) {
            return initial;
        }
    }

    /** A module's compiler output folders (urls), inherited from the project unless set. */
    private static final class Output extends CompilerModuleExtension {
        String myUrl;
        String myTestUrl;
        boolean myInherit = true;
        boolean myExclude = true;

        void copyFrom(Output other) {
            myUrl = other.myUrl;
            myTestUrl = other.myTestUrl;
            myInherit = other.myInherit;
            myExclude = other.myExclude;
        }

        private static VirtualFile find(String url) {
            return url == null ? null : VirtualFileManager.getInstance().findFileByUrl(url);
        }

        public VirtualFile getCompilerOutputPath() {
            return find(myUrl);
        }

        public void setCompilerOutputPath(VirtualFile file) {
            myUrl = file == null ? null : file.getUrl();
        }

        public String getCompilerOutputUrl() {
            return myUrl;
        }

        public void setCompilerOutputPath(String url) {
            myUrl = url;
        }

        public VirtualFile getCompilerOutputPathForTests() {
            return find(myTestUrl);
        }

        public void setCompilerOutputPathForTests(VirtualFile file) {
            myTestUrl = file == null ? null : file.getUrl();
        }

        public String getCompilerOutputUrlForTests() {
            return myTestUrl;
        }

        public void setCompilerOutputPathForTests(String url) {
            myTestUrl = url;
        }

        public void inheritCompilerOutputPath(boolean inherit) {
            myInherit = inherit;
        }

        public boolean isCompilerOutputPathInherited() {
            return myInherit;
        }

        /**
         * No pointer is kept, for either output folder, so both pointer getters give null.
         */
        public VirtualFilePointer getCompilerOutputPointer() {
            return null;
        }

        public VirtualFilePointer getCompilerOutputForTestsPointer() {
            return null;
        }

        public void setExcludeOutput(boolean exclude) {
            myExclude = exclude;
        }

        public boolean isExcludeOutput() {
            return myExclude;
        }

        public VirtualFile[] getOutputRoots(boolean includeTests) {
            return Arrays.stream(getOutputRootUrls(includeTests)).map(Output::find).filter(Objects::nonNull).toArray(VirtualFile[]::new);
        }

        public String[] getOutputRootUrls(boolean includeTests) {
            return (includeTests ? Arrays.asList(myUrl, myTestUrl) : Collections.singletonList(myUrl)).stream()
                    .filter(Objects::nonNull).toArray(String[]::new);
        }

        /**
         * writable is ignored, and the copy is a detached Output whose commit does nothing, so
         * changes made to it never reach this module.
         */
        public ModuleExtension getModifiableModel(boolean writable) {
            Output copy = new Output();
            copy.copyFrom(this);
            return copy;
        }

        public void commit() {
        }

        /**
         * Always false, even after setters have changed a copy.
         */
        public boolean isChanged() {
            return false;
        }

        public void dispose() {
        }
    }
}

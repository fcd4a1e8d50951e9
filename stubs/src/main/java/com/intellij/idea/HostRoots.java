// The host's project roots: the modules' content and source roots, and the file index answering which module,
// content root or source root holds a file. No SDK, libraries or excluded folders, but iterating the content leaves
// out the modules' compiler output.
package com.intellij.idea;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.openapi.roots.ContentIterator;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEnumerator;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

import java.lang.reflect.Proxy;
import java.util.*;

final class HostRoots extends ProjectRootManager {
    private final Project myProject;
    private final ProjectFileIndex myIndex;

    HostRoots(Project project) {
        myProject = project;
        myIndex = (ProjectFileIndex) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ProjectFileIndex.class},
                (proxy, m, args) -> {
                    VirtualFile file = args != null && args.length > 0 && args[0] instanceof VirtualFile ? (VirtualFile) args[0] : null;
                    switch (m.getName()) {
                        case "getModuleForFile":
                            return file == null ? null : holder(file, false);
                        case "getContentRootForFile":
                            return file == null ? null : root(file, false);
                        case "getSourceRootForFile":
                            return file == null ? null : root(file, true);
                        case "isInContent":
                        // These three hold only for files under a module content root; the
                        // platform's isInProject also counts library files.
                        case "isInProject":
                        case "isInProjectOrExcluded":
                            return file != null && root(file, false) != null;
                        case "isInSource":
                        case "isInSourceContent":
                            return file != null && root(file, true) != null;
                        case "iterateContent": // the modules' compiler output left out, as the platform does
                            List<VirtualFile> output = new ArrayList<>();
                            for (Module module : modules()) {
                                output.addAll(Arrays.asList(CompilerModuleExtension.getInstance(module).getOutputRoots(true)));
                            }
                            for (VirtualFile root : getContentRoots()) {
                                if (!VfsUtilCore.iterateChildrenRecursively(root, f -> !output.contains(f),
                                        (ContentIterator) args[0])) {
                                    return false;
                                }
                            }
                            return true;
                        // Always an empty list in this stub, whereas the platform lists the order
                        // entries the file belongs to.
                        case "getOrderEntriesForFile":
                            return Collections.emptyList();
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        // Every other query, such as isExcluded or isInLibrary, answers false or
                        // null here, whereas the platform's index computes it.
                        default:
                            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    private Module[] modules() {
        return ModuleManager.getInstance(myProject).getModules();
    }

    /** The innermost content (or source) root holding the file. */
    private VirtualFile root(VirtualFile file, boolean source) {
        VirtualFile best = null;
        for (Module module : modules()) {
            ModuleRootManager roots = ModuleRootManager.getInstance(module);
            for (VirtualFile root : source ? roots.getSourceRoots() : roots.getContentRoots()) {
                if (VfsUtilCore.isAncestor(root, file, false) && (best == null || VfsUtilCore.isAncestor(best, root, true))) {
                    best = root;
                }
            }
        }
        return best;
    }

    private Module holder(VirtualFile file, boolean source) {
        VirtualFile root = root(file, source);
        for (Module module : modules()) {
            if (root != null && Arrays.asList(ModuleRootManager.getInstance(module).getContentRoots()).contains(root)) {
                return module;
            }
        }
        return null;
    }

    ProjectFileIndex index() {
        return myIndex;
    }

    @Override
    public ProjectFileIndex getFileIndex() {
        return myIndex;
    }

    @Override
    public VirtualFile[] getContentRoots() {
        List<VirtualFile> all = new ArrayList<>();
        for (Module module : modules()) {
            all.addAll(Arrays.asList(ModuleRootManager.getInstance(module).getContentRoots()));
        }
        return all.toArray(VirtualFile.EMPTY_ARRAY);
    }

    @Override
    public VirtualFile[] getContentRootsFromAllModules() {
        return getContentRoots();
    }

    @Override
    public List<String> getContentRootUrls() {
        List<String> urls = new ArrayList<>();
        for (VirtualFile root : getContentRoots()) {
            urls.add(root.getUrl());
        }
        return urls;
    }

    @Override
    public VirtualFile[] getContentSourceRoots() {
        List<VirtualFile> all = new ArrayList<>();
        for (Module module : modules()) {
            all.addAll(Arrays.asList(ModuleRootManager.getInstance(module).getSourceRoots()));
        }
        return all.toArray(VirtualFile.EMPTY_ARRAY);
    }

    @Override
    public List<VirtualFile> getModuleSourceRoots(Set<? extends JpsModuleSourceRootType<?>> types) {
        // The types argument is ignored, so every module source root comes back; the platform
        // returns only roots of the given types.
        return Arrays.asList(getContentSourceRoots());
    }

    @Override
    public String getProjectSdkName() {
        return null;
    }

    @Override
    public Sdk getProjectSdk() {
        return null;
    }

    @Override
    public void setProjectSdk(Sdk sdk) {
    }

    @Override
    public void setProjectSdkName(String name) {
    }

    @Override
    public OrderEnumerator orderEntries() {
        // Null in this stub, unlike the platform, which returns an enumerator over the project's
        // order entries.
        return null;
    }

    @Override
    public OrderEnumerator orderEntries(Collection<? extends Module> modules) {
        return null;
    }
}

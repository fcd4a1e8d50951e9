// Stand-in for the host's Java module builder: content root, source roots and compiler output of a new module.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JavaModuleBuilder extends ModuleBuilder implements SourcePathsBuilder {
    private List<Pair<String, String>> mySourcePaths;
    private String myCompilerOutputPath;

    @Override
    public ModuleType getModuleType() {
        return JavaModuleType.getModuleType();
    }

    @Override
    public List<Pair<String, String>> getSourcePaths() {
        if (mySourcePaths == null && getContentEntryPath() != null) {
            List<Pair<String, String>> paths = new ArrayList<>();
            String src = getContentEntryPath() + File.separator + "src";
            new File(src).mkdirs();
            paths.add(Pair.create(src, ""));
            return paths;
        }
        return mySourcePaths;
    }

    @Override
    public void setSourcePaths(List<Pair<String, String>> sourcePaths) {
        mySourcePaths = sourcePaths != null ? new ArrayList<>(sourcePaths) : null;
    }

    @Override
    public void addSourcePath(Pair<String, String> sourcePathInfo) {
        if (mySourcePaths == null) {
            mySourcePaths = new ArrayList<>();
        }
        mySourcePaths.add(sourcePathInfo);
    }

    @Override
    public void setupRootModel(ModifiableRootModel rootModel) throws ConfigurationException {
        // No SDK is set on the model here, unlike the host's builder, which sets its chosen SDK on
        // the model or else inherits the project's.
        CompilerModuleExtension compiler = rootModel.getModuleExtension(CompilerModuleExtension.class);
        if (compiler != null && myCompilerOutputPath != null) {
            compiler.setCompilerOutputPath(VfsUtilCore.pathToUrl(myCompilerOutputPath.replace(File.separatorChar, '/')));
            compiler.inheritCompilerOutputPath(false);
        }
        ContentEntry entry = doAddContentEntry(rootModel); // makes the content folder
        if (entry == null) {
            return;
        }
        List<Pair<String, String>> sourcePaths = getSourcePaths();
        if (sourcePaths != null) {
            for (Pair<String, String> path : sourcePaths) {
                new File(path.first).mkdirs();
                VirtualFile root = findFile(path.first);
                if (root != null) {
                    addSourceFolder(entry, root, path.second);
                }
            }
        }
    }

    private static VirtualFile findFile(String path) {
        return VirtualFileManager.getInstance().refreshAndFindFileByUrl(VfsUtilCore.pathToUrl(path.replace(File.separatorChar, '/')));
    }

    // Called by reflection: the other addSourceFolder overloads name JPS model types that are not on this classpath.
    private static void addSourceFolder(ContentEntry entry, VirtualFile root, String packagePrefix) throws ConfigurationException {
        try {
            ContentEntry.class.getMethod("addSourceFolder", VirtualFile.class, boolean.class, String.class)
                    .invoke(entry, root, false, packagePrefix);
        } catch (ReflectiveOperationException e) {
            throw new ConfigurationException("Cannot add source root " + root.getPath() + ": " + e);
        }
    }
}

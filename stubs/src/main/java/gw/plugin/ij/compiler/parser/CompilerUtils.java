// Stand-in for the script plug-in's compiler helpers: source roots, output paths, copying sources to the output.
package gw.plugin.ij.compiler.parser;

import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CompilerUtils {
    /** The source root holding the file and the file's path relative to it ("/"-separated). */
    public static Pair<String, String> getSourceFolderAndRelativePath(Module module, VirtualFile file) {
        for (VirtualFile root : ModuleRootManager.getInstance(module).getSourceRoots()) {
            if (VfsUtilCore.isAncestor(root, file, true)) {
                return Pair.create(root.getPath(), VfsUtilCore.getRelativePath(file, root, '/'));
            }
        }
        throw new IllegalArgumentException(file.getPath() + " is not under a source root of " + module.getName());
    }

    /** The file in the module's output folder at the source's relative path. */
    public static File getOutputFile(Module module, Pair<String, String> sourceFolderAndRelativePath) {
        CompilerModuleExtension extension = CompilerModuleExtension.getInstance(module);
        String outputUrl = extension == null ? null : extension.getCompilerOutputUrl();
        if (outputUrl == null) {
            throw new IllegalStateException("No compiler output path for module " + module.getName());
        }
        return new File(VfsUtilCore.urlToPath(outputUrl), sourceFolderAndRelativePath.getSecond());
    }

    /** Copies the source file to the module's output folder and returns the output item. */
    public static TranslatingCompiler.OutputItem copySourceToStandardOut(Module module, final VirtualFile file) {
        final File output = getOutputFile(module, getSourceFolderAndRelativePath(module, file));
        try {
            output.getParentFile().mkdirs();
            Files.copy(new File(file.getPath()).toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new RuntimeException("Cannot copy " + file.getPath() + " to " + output, e);
        }
        return new TranslatingCompiler.OutputItem() {
            public String getOutputPath() {
                return output.getPath().replace(File.separatorChar, '/');
            }

            public VirtualFile getSourceFile() {
                return file;
            }
        };
    }
}

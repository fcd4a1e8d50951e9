// Stand-in for a compiler run outside the IDE process.
package gw.plugin.ij.compiler;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public interface IExternalCompiler {
    /** Compiles the file, adding its output to outputItems; null when nothing was produced. */
    FileDependencyInfo compileFile(CompileContext context, Module module, VirtualFile file, List<TranslatingCompiler.OutputItem> outputItems);
}

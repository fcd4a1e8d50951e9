// Stand-in for a compile step for one kind of file.
package gw.plugin.ij.compiler.parser;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.vfs.VirtualFile;
import gw.compiler.ij.processors.DependencySink;

import java.util.List;

public interface ICompilerParser {
    boolean accepts(VirtualFile file);

    /** Checks/compiles the file, adds its outputs and dependencies; false on errors. */
    boolean parse(CompileContext context, VirtualFile file, List<TranslatingCompiler.OutputItem> outputItems, DependencySink sink);
}

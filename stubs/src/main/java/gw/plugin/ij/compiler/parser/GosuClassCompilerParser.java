// Stand-in for the script plug-in's compile step of script class files: copies them to the output.
package gw.plugin.ij.compiler.parser;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import gw.compiler.ij.processors.DependencySink;

import java.util.List;

public class GosuClassCompilerParser implements ICompilerParser {
    public boolean accepts(VirtualFile file) {
        String ext = file.getExtension();
        return "gs".equals(ext) || "gsx".equals(ext) || "gsp".equals(ext);
    }

    public boolean parse(CompileContext context, VirtualFile file, List<TranslatingCompiler.OutputItem> outputItems, DependencySink sink) {
        Module module = context.getModuleByFile(file);
        if (module == null) {
            return false;
        }
        outputItems.add(CompilerUtils.copySourceToStandardOut(module, file));
        return true;
    }
}

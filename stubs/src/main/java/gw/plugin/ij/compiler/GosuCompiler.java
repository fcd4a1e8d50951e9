// Stand-in for the script plug-in's translating compiler: hands each file to the first compiler parser that accepts it,
// script class files no parser takes to the plug-in's own class parser, or to the project's external compiler when
// more of them are to be compiled than the compiler settings' limit.
package gw.plugin.ij.compiler;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.vfs.VirtualFile;
import gw.compiler.ij.processors.DependencySink;
import gw.plugin.ij.compiler.parser.GosuClassCompilerParser;
import gw.plugin.ij.compiler.parser.ICompilerParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GosuCompiler implements TranslatingCompiler {
    private final List<ICompilerParser> _parsers = new CopyOnWriteArrayList<>();
    private final ICompilerParser _classParser = new GosuClassCompilerParser();

    public void addParser(ICompilerParser parser) {
        _parsers.add(parser);
    }

    public boolean isCompilableFile(VirtualFile file, CompileContext context) {
        return parser(file) != null;
    }

    public void compile(CompileContext context, VirtualFile[] files, List<OutputItem> outputItems) {
        List<VirtualFile> classFiles = new ArrayList<>();
        for (VirtualFile file : files) {
            if (parser(file) == _classParser) {
                classFiles.add(file);
            }
        }
        IExternalCompiler external = null;
        if (classFiles.size() > CompilerSettings.getInstance().getExternalToIncrementalCompilerLimit()) {
            IExternalCompiler[] found = context.getProject().getComponents(IExternalCompiler.class);
            external = found.length == 0 ? null : found[0];
        }
        for (VirtualFile file : files) {
            ProgressManager.checkCanceled();
            Module module = context.getModuleByFile(file);
            if (external != null && module != null && classFiles.contains(file)) {
                external.compileFile(context, module, file, outputItems);
            } else {
                compile(context, file, outputItems, new DependencySink());
            }
        }
    }

    /** Compiles the file with the first parser that accepts it; false when none does or it fails. */
    public boolean compile(CompileContext context, VirtualFile file, List<OutputItem> outputItems, DependencySink sink) {
        ICompilerParser parser = parser(file);
        if (parser == null) {
            return false;
        }
        setProgressText(context, file);
        return parser.parse(context, file, outputItems, sink);
    }

    private ICompilerParser parser(VirtualFile file) {
        for (ICompilerParser parser : _parsers) {
            if (parser.accepts(file)) {
                return parser;
            }
        }
        return _classParser.accepts(file) ? _classParser : null;
    }

    public static void setProgressText(CompileContext context, VirtualFile file) {
        ProgressIndicator indicator = ProgressManager.getInstance().getProgressIndicator();
        if (indicator != null) {
            indicator.setText2(file.getPresentableUrl());
        }
    }
}

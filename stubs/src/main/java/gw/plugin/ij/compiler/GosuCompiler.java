// Stand-in for the script plug-in's translating compiler: hands each file to the first compiler parser that accepts it.
package gw.plugin.ij.compiler;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.vfs.VirtualFile;
import gw.compiler.ij.processors.DependencySink;
import gw.plugin.ij.compiler.parser.ICompilerParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GosuCompiler implements TranslatingCompiler {
    private final List<ICompilerParser> _parsers = new CopyOnWriteArrayList<>();

    public void addParser(ICompilerParser parser) {
        _parsers.add(parser);
    }

    /** Compiles the file with the first parser that accepts it; false when none does or it fails. */
    public boolean compile(CompileContext context, VirtualFile file, List<OutputItem> outputItems, DependencySink sink) {
        for (ICompilerParser parser : _parsers) {
            if (parser.accepts(file)) {
                setProgressText(context, file);
                return parser.parse(context, file, outputItems, sink);
            }
        }
        return false;
    }

    public static void setProgressText(CompileContext context, VirtualFile file) {
        ProgressIndicator indicator = ProgressManager.getInstance().getProgressIndicator();
        if (indicator != null) {
            indicator.setText2(file.getPresentableUrl());
        }
    }
}

// Stand-in for one source file and the output file the external compiler writes for it.
package gw.compiler.ij.api.messages;

import java.io.File;

public class CompilationItem {
    public final File sourceFile;
    public final File outputFile;

    public CompilationItem(File sourceFile, File outputFile) {
        this.sourceFile = sourceFile;
        this.outputFile = outputFile;
    }
}

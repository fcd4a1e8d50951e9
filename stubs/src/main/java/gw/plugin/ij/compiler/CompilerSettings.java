// Stand-in for the script plug-in's compiler settings (application wide, kept in memory).
package gw.plugin.ij.compiler;

public class CompilerSettings {
    private static final CompilerSettings INSTANCE = new CompilerSettings();

    private int _externalCompilerMemory = 512;
    private int _externalToIncrementalCompilerLimit = 10;

    public static CompilerSettings getInstance() {
        return INSTANCE;
    }

    /** Heap of the external compiler process, in MB. */
    public int getExternalCompilerMemory() {
        return _externalCompilerMemory;
    }

    public void setExternalCompilerMemory(int megabytes) {
        _externalCompilerMemory = megabytes;
    }

    /** Above this many changed files the external compiler is used instead of the incremental one. */
    public int getExternalToIncrementalCompilerLimit() {
        return _externalToIncrementalCompilerLimit;
    }

    public void setExternalToIncrementalCompiler(int limit) {
        _externalToIncrementalCompilerLimit = limit;
    }
}

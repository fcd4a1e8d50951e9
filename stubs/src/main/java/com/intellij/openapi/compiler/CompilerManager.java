// Stand-in for the platform's per-project compiler registry: registered compilers and build listeners (nothing reads the compilable file types, so it keeps none).
package com.intellij.openapi.compiler;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import java.lang.reflect.Array;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompilerManager {
    private static final Map<Project, CompilerManager> DEFAULTS = new WeakHashMap<>();

    private final List<Object> myCompilers = new CopyOnWriteArrayList<>();
    private final List<CompilationStatusListener> myListeners = new CopyOnWriteArrayList<>();

    public static CompilerManager getInstance(Project project) {
        CompilerManager manager = project == null ? null : project.getComponent(CompilerManager.class);
        if (manager != null) {
            return manager;
        }
        synchronized (DEFAULTS) {
            return DEFAULTS.computeIfAbsent(project, p -> new CompilerManager());
        }
    }

    public void addCompiler(Object compiler) {
        myCompilers.add(compiler);
    }

    /** Registers a compiler (the file types it reads and writes are not kept). */
    public void addTranslatingCompiler(Object compiler, Set<FileType> inputTypes, Set<FileType> outputTypes) {
        if (!myCompilers.contains(compiler)) {
            addCompiler(compiler);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T[] getCompilers(Class<T> compilerClass) {
        List<T> result = new ArrayList<>();
        for (Object compiler : myCompilers) {
            if (compilerClass.isInstance(compiler)) {
                result.add((T) compiler);
            }
        }
        return result.toArray((T[]) Array.newInstance(compilerClass, result.size()));
    }

    /**
     * This does nothing here; the platform records the type so that its files count as compilable.
     */
    public void addCompilableFileType(FileType type) {
    }

    public void addCompilationStatusListener(CompilationStatusListener listener) {
        myListeners.add(listener);
    }

    public void removeCompilationStatusListener(CompilationStatusListener listener) {
        myListeners.remove(listener);
    }

    /** Called by whoever runs a build, when it ends. */
    public void fireCompilationFinished(boolean aborted, int errors, int warnings, CompileContext context) {
        for (CompilationStatusListener listener : myListeners) {
            listener.compilationFinished(aborted, errors, warnings, context);
        }
    }
}

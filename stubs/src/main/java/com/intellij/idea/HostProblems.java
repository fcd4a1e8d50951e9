// The host's problem solver: the problems reported per file, and the listeners told when a file gets or loses them.
package com.intellij.idea;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.problems.Problem;
import com.intellij.problems.WolfTheProblemSolver;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

final class HostProblems extends WolfTheProblemSolver {
    private final Map<VirtualFile, List<Problem>> myProblems = new LinkedHashMap<>();
    private final List<ProblemListener> myListeners = new CopyOnWriteArrayList<>();

    @Override
    public void reportProblems(VirtualFile file, Collection<Problem> problems) {
        boolean had;
        synchronized (myProblems) {
            had = myProblems.containsKey(file);
            if (problems.isEmpty()) {
                myProblems.remove(file);
            } else {
                myProblems.put(file, new ArrayList<>(problems));
            }
        }
        for (ProblemListener listener : myListeners) {
            if (!problems.isEmpty()) {
                listener.problemsAppeared(file);
            } else if (had) {
                listener.problemsDisappeared(file);
            }
        }
    }

    @Override
    public void weHaveGotProblems(VirtualFile file, List<Problem> problems) {
        reportProblems(file, problems);
    }

    @Override
    public void weHaveGotNonIgnorableProblems(VirtualFile file, List<Problem> problems) {
        reportProblems(file, problems);
    }

    @Override
    public void clearProblems(VirtualFile file) {
        reportProblems(file, Collections.emptyList());
    }

    @Override
    public boolean isProblemFile(VirtualFile file) {
        synchronized (myProblems) {
            return myProblems.containsKey(file);
        }
    }

    @Override
    public boolean hasSyntaxErrors(VirtualFile file) {
        return isProblemFile(file);
    }

    @Override
    public boolean hasProblemFilesBeneath(Condition<VirtualFile> condition) {
        synchronized (myProblems) {
            return myProblems.keySet().stream().anyMatch(condition::value);
        }
    }

    @Override
    public boolean hasProblemFilesBeneath(Module module) {
        VirtualFile[] roots = ModuleRootManager.getInstance(module).getContentRoots();
        return hasProblemFilesBeneath(f -> Arrays.stream(roots).anyMatch(r -> VfsUtilCore.isAncestor(r, f, false)));
    }

    @Override
    public Problem convertToProblem(VirtualFile file, int line, int column, String[] message) {
        // Ignores line, column and message, so the problem holds only its file; the platform's
        // solver keeps the message and position.
        return () -> file;
    }

    @Override
    public void queue(VirtualFile file) {
    }

    @Override
    public void addProblemListener(ProblemListener listener, Disposable parent) {
        myListeners.add(listener);
        Disposer.register(parent, () -> myListeners.remove(listener));
    }
}

// Stand-in for a project's breakpoint list: adds, finds and removes breakpoints by document line.
package com.intellij.debugger.ui.breakpoints;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import java.util.ArrayList;
import java.util.List;

public class BreakpointManager {
    private final Project myProject;
    private final List<Breakpoint> myBreakpoints = new ArrayList<>();

    public BreakpointManager(Project project) {
        myProject = project;
    }

    public Breakpoint findBreakpoint(Document document, int offset, Key category) {
        int line = document.getLineNumber(Math.min(offset, document.getTextLength()));
        for (Breakpoint breakpoint : myBreakpoints) {
            if (breakpoint.getDocument() == document && breakpoint.getLineIndex() == line) {
                return breakpoint;
            }
        }
        return null;
    }

    public Breakpoint addLineBreakpoint(Document document, int line) {
        Breakpoint breakpoint = new Breakpoint(myProject, document, line);
        addBreakpoint(breakpoint);
        return breakpoint;
    }

    public Breakpoint addFieldBreakpoint(Document document, int offset) {
        return addLineBreakpoint(document, document.getLineNumber(offset));
    }

    public void addBreakpoint(Breakpoint breakpoint) {
        myBreakpoints.add(breakpoint);
    }

    public void removeBreakpoint(Breakpoint breakpoint) {
        myBreakpoints.remove(breakpoint);
    }

    public List<Breakpoint> getBreakpoints() {
        return new ArrayList<>(myBreakpoints);
    }
}

// Stand-in for a debugger method breakpoint.
package com.intellij.debugger.ui.breakpoints;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

/**
 * Adds nothing to Breakpoint here; the platform's method breakpoint watches a method's entry and
 * exit.
 */
public class MethodBreakpoint extends Breakpoint {
    public MethodBreakpoint(Project project, Document document, int line) {
        super(project, document, line);
    }
}

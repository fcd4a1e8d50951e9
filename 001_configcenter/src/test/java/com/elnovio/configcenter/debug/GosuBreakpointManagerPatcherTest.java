/*
 * Checks that gutter clicks in a shown project frame set and clear breakpoints through the
 * plugin's replacement for the platform's gutter mouse listener. The test starts a project in a
 * temporary folder and confirms that the editor event multicaster holds one mouse listener, and
 * that it is not BreakpointManager's. It then posts mouse events on the gutter of the open Gosu
 * file and reads the debugger's BreakpointManager after each one. Lines are reached by y
 * coordinate, computed as line index times line height plus half a line. So an edit above a line
 * moves both the breakpoint and the coordinate that hits it.
 */
package com.elnovio.configcenter.debug;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.intellij.debugger.DebuggerManagerEx;
import com.intellij.debugger.ui.breakpoints.Breakpoint;
import com.intellij.debugger.ui.breakpoints.BreakpointManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.impl.event.EditorEventMulticasterImpl;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import gw.plugin.ij.debugger.GosuMethodBreakpoint;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import static org.junit.Assert.*;

public class GosuBreakpointManagerPatcherTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gutterClicksInTheFrameToggleBreakpointsThroughThePatchedListener() throws Exception {
        File dir = tmp.newFolder("sample");
        Project project = TestProject.start(dir);
        List<EditorMouseListener> listeners = ((EditorEventMulticasterImpl) EditorFactory.getInstance().getEventMulticaster())
                .getListeners(EditorMouseListener.class);
        // Exactly one listener is registered, and its class name must not start with
        // BreakpointManager's name. That check also rules out any nested class of
        // BreakpointManager.
        assertEquals(1, listeners.size());
        assertFalse("the platform's gutter listener is replaced",
                listeners.get(0).getClass().getName().startsWith(BreakpointManager.class.getName()));

        JFrame frame = TestProject.showFrame(TestProject.file(dir, "modules/configuration/gsrc/sample/ContactUtil.gs"));
        try {
            Ui.edt(frame::validate); // the tab opened after the frame showed
            Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
            // The gutter is taken as the row header view of the editor component, which the code
            // treats as a JScrollPane.
            Component gutter = ((JScrollPane) editor.getComponent()).getRowHeader().getView();
            BreakpointManager manager = DebuggerManagerEx.getInstanceEx(project).getBreakpointManager();
            int y = 4 * editor.getLineHeight() + editor.getLineHeight() / 2;
            click(gutter, y);
            List<Breakpoint> breakpoints = manager.getBreakpoints();
            assertEquals(1, breakpoints.size());
            assertEquals(4, breakpoints.get(0).getLineIndex());
            click(gutter, y);
            assertTrue("a second click removes it", manager.getBreakpoints().isEmpty());
            // This clicks one line below the document's end. For a 10-line file with height 16, y
            // = 176, which is past the last line's bottom at 160.
            click(gutter, (editor.getDocument().getLineCount() + 1) * editor.getLineHeight());
            assertTrue("a click below the last line sets none", manager.getBreakpoints().isEmpty());
            click(gutter, editor.getLineHeight() + editor.getLineHeight() / 2);
            assertTrue("a blank line takes none", manager.getBreakpoints().isEmpty());
            click(gutter, 3 * editor.getLineHeight() + editor.getLineHeight() / 2);
            assertTrue("a function's declaration takes a method breakpoint",
                    manager.getBreakpoints().get(0) instanceof GosuMethodBreakpoint);
            click(gutter, 3 * editor.getLineHeight() + editor.getLineHeight() / 2);
            click(gutter, y);
            Ui.edt(() -> WriteCommandAction.runWriteCommandAction(project,
                    () -> editor.getDocument().insertString(0, "// function old() : int {\n/* function older() */\n")));
            // These clicks land on the two new comment lines, 0 and 1, and must add nothing.
            click(gutter, editor.getLineHeight() / 2);
            click(gutter, editor.getLineHeight() + editor.getLineHeight() / 2);
            breakpoints = manager.getBreakpoints();
            assertEquals("a function in a comment takes no method breakpoint", 1, breakpoints.size());
            assertEquals("the breakpoint moves with its line", 6, breakpoints.get(0).getLineIndex());
            click(gutter, y + 2 * editor.getLineHeight());
            assertTrue("a click on its new line removes it", manager.getBreakpoints().isEmpty());
            click(gutter, y + 2 * editor.getLineHeight());
            assertEquals(1, manager.getBreakpoints().size());
            Ui.edt(() -> WriteCommandAction.runWriteCommandAction(project, () -> editor.getDocument()
                    .deleteString(editor.getDocument().getLineStartOffset(6), editor.getDocument().getLineStartOffset(7))));
            assertTrue("a deleted line's breakpoint goes with it", manager.getBreakpoints().isEmpty());
            Ui.edt(() -> WriteCommandAction.runWriteCommandAction(project, () -> editor.getDocument()
                    .insertString(editor.getDocument().getLineStartOffset(6), "    int function = 0;\n")));
            click(gutter, y + 2 * editor.getLineHeight());
            assertEquals("a variable named function takes a line breakpoint", 1, manager.getBreakpoints().size());
            assertFalse("a variable named function takes a line breakpoint",
                    manager.getBreakpoints().get(0) instanceof GosuMethodBreakpoint);
            // Opening Greeting.txt selects its tab, so getSelectedTextEditor now returns the text
            // file's editor.
            Ui.edt(() -> FileEditorManager.getInstance(project)
                    .openFile(TestProject.file(dir, "modules/configuration/gsrc/sample/Greeting.txt"), true));
            Editor text = FileEditorManager.getInstance(project).getSelectedTextEditor();
            click(((JScrollPane) text.getComponent()).getRowHeader().getView(), editor.getLineHeight() / 2);
            assertEquals("a plain text file takes none", 1, manager.getBreakpoints().size());
        } finally {
            // The frame is disposed on the event thread even when an assertion fails.
            Ui.edt(frame::dispose);
        }
    }

    /**
     * Posts a single left-button click at the given y, five pixels from the gutter's left edge,
     * then drains the event thread twice.
     */
    private static void click(Component gutter, int y) throws Exception {
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent( // through the host's event queue, as a user's click
                new MouseEvent(gutter, MouseEvent.MOUSE_CLICKED, 0, 0, 5, y, 1, false, MouseEvent.BUTTON1));
        Ui.edt(() -> { }); // the click
        Ui.edt(() -> { }); // the toggle, which the listener runs later
    }
}

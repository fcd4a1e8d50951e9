package com.elnovio.configcenter.debug;

import com.elnovio.configcenter.TestProject;
import com.intellij.debugger.DebuggerManagerEx;
import com.intellij.debugger.ui.breakpoints.Breakpoint;
import com.intellij.debugger.ui.breakpoints.BreakpointManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseEventArea;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.impl.event.EditorEventMulticasterImpl;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import static org.junit.Assert.*;

public class GosuBreakpointManagerPatcherTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gutterClicksToggleBreakpointsThroughThePatchedListener() throws Exception {
        File dir = tmp.newFolder("sample");
        Project project = TestProject.start(dir);
        List<EditorMouseListener> listeners = ((EditorEventMulticasterImpl) EditorFactory.getInstance().getEventMulticaster())
                .getListeners(EditorMouseListener.class);
        assertEquals(1, listeners.size());
        assertFalse("the platform's gutter listener is replaced",
                listeners.get(0).getClass().getName().startsWith(BreakpointManager.class.getName()));

        VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(
                new File(dir, "modules/configuration/gsrc/sample/ContactUtil.gs"));
        FileEditorManager.getInstance(project).openFile(file, true);
        Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        BreakpointManager manager = DebuggerManagerEx.getInstanceEx(project).getBreakpointManager();
        click(listeners.get(0), editor, 4);
        List<Breakpoint> breakpoints = manager.getBreakpoints();
        assertEquals(1, breakpoints.size());
        assertEquals(4, breakpoints.get(0).getLineIndex());
        click(listeners.get(0), editor, 4);
        assertTrue("a second click removes it", manager.getBreakpoints().isEmpty());
    }

    private static void click(EditorMouseListener listener, Editor editor, int line) throws Exception {
        MouseEvent mouse = new MouseEvent(editor.getContentComponent(), MouseEvent.MOUSE_CLICKED, 0, 0, 5,
                line * editor.getLineHeight() + 1, 1, false, MouseEvent.BUTTON1);
        SwingUtilities.invokeAndWait(() -> listener.mouseClicked(
                new EditorMouseEvent(editor, mouse, EditorMouseEventArea.LINE_MARKERS_AREA)));
        SwingUtilities.invokeAndWait(() -> { });
    }
}

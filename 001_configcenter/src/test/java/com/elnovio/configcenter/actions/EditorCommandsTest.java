package com.elnovio.configcenter.actions;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.pcf.PCFEditorView;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import gw.xml.parser2.PLXMLNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.io.File;

import static org.junit.Assert.*;

public class EditorCommandsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static boolean run(String id, FileEditor editor) throws Exception {
        AnAction action = ActionManager.getInstance().getAction(id);
        AnActionEvent event = AnActionEvent.createFromDataContext("EditMenu", new Presentation(), dataId ->
                PlatformDataKeys.FILE_EDITOR.is(dataId) ? editor : null);
        boolean[] enabled = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            action.update(event);
            enabled[0] = event.getPresentation().isEnabled();
            if (enabled[0]) {
                action.actionPerformed(event);
            }
        });
        return enabled[0];
    }

    private static int count(PLXMLNode node, String name) {
        int n = name.equals(node.getElementName()) ? 1 : 0;
        for (PLXMLNode child : node.getChildren()) {
            n += count(child, name);
        }
        return n;
    }

    private static PLXMLNode find(PLXMLNode node, String name) {
        if (name.equals(node.getElementName())) {
            return node;
        }
        for (PLXMLNode child : node.getChildren()) {
            PLXMLNode found = find(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void duplicateUndoAndRedoActOnTheFocusedEditorsView() throws Exception {
        File dir = tmp.newFolder("sample");
        Project project = TestProject.start(dir);
        VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(
                new File(dir, "modules/configuration/config/web/pcf/sample/ContactPage.pcf"));
        StudioEditor editor = TestProject.open(project, file, StudioEditor.class);
        PCFEditorView view = (PCFEditorView) editor.getView();
        PLXMLNode root = view.getPCFEditor().getRootController().getNode();
        assertFalse("nothing selected: nothing to duplicate", run(StudioActions.ACTION_DUPLICATE, editor));
        assertFalse(run(StudioActions.ACTION_UNDO, editor));

        PLXMLNode input = find(root, "TextInput");
        SwingUtilities.invokeAndWait(() -> view.getPCFEditor().setSelection(input));
        assertTrue(run(StudioActions.ACTION_DUPLICATE, editor));
        assertEquals(2, count(root, "TextInput"));
        assertTrue(run(StudioActions.ACTION_UNDO, editor));
        assertEquals(1, count(root, "TextInput"));
        assertTrue(run(StudioActions.ACTION_REDO, editor));
        assertEquals(2, count(root, "TextInput"));
        assertFalse("nothing left to redo", run(StudioActions.ACTION_REDO, editor));
    }
}

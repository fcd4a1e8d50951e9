/*
 * Tests the Studio duplicate, undo and redo actions against PCF page editors, and a rename at the
 * caret in a script's text editor. run hands an action an event whose data context holds only the
 * file editor. On the event thread it updates the action, performs it only when enabled, and
 * reports whether it was enabled. count and find walk the PLXMLNode tree under the page editor's
 * root controller, so each action's effect is measured by how many TextInput elements the page
 * holds.
 */
package com.elnovio.configcenter.actions;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.pcf.PCFEditorView;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.vfs.VirtualFile;
import gw.xml.parser2.PLXMLNode;
import org.junit.Test;

import javax.swing.SwingUtilities;
import java.util.Map;

import static org.junit.Assert.*;

public class EditorCommandsTest extends TestProject {
    /**
     * The event's place is the edit menu, and every key except FILE_EDITOR answers null. So the
     * action can find its target only through the given editor.
     */
    private static boolean run(String id, FileEditor editor) throws Exception {
        AnAction action = ActionManager.getInstance().getAction(id);
        AnActionEvent event = AnActionEvent.createFromDataContext("EditMenu", new Presentation(), dataId ->
                PlatformDataKeys.FILE_EDITOR.is(dataId) ? editor : null);
        // A one-element array lets the lambda run on the event thread hand the enabled flag back
        // to this thread.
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

    /**
     * The node itself counts, then every descendant. For example, a root with one TextInput child,
     * which itself has a TextInput child, gives 2.
     */
    private static int count(PLXMLNode node, String name) {
        int n = name.equals(node.getElementName()) ? 1 : 0;
        for (PLXMLNode child : node.getChildren()) {
            n += count(child, name);
        }
        return n;
    }

    /**
     * The search is pre-order, so it returns the first matching node in document order, or null
     * when none matches.
     */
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

    /**
     * The path is relative to config/web/pcf. The file is opened in the project as a StudioEditor.
     */
    static StudioEditor pcf(String path) throws Exception {
        return TestProject.open(project, TestProject.file(dir, "modules/configuration/config/web/pcf/" + path), StudioEditor.class);
    }

    @Test
    public void duplicateActsOnTheFocusedEditorsSelection() throws Exception {
        StudioEditor editor = pcf("sample/ContactPage.pcf");
        PCFEditorView view = (PCFEditorView) editor.getView();
        PLXMLNode root = view.getPCFEditor().getRootController().getNode();
        // With nothing selected, update disables the action, so run returns false without
        // performing it.
        assertFalse("nothing selected: nothing to duplicate", run(StudioActions.ACTION_DUPLICATE, editor));
        SwingUtilities.invokeAndWait(() -> view.getPCFEditor().setSelection(find(root, "TextInput")));
        assertTrue(run(StudioActions.ACTION_DUPLICATE, editor));
        // The count goes to 2 after one duplicate, so the page holds exactly one TextInput at
        // first.
        assertEquals(2, count(root, "TextInput"));
    }

    @Test
    public void undoAndRedoActOnTheFocusedEditorsView() throws Exception {
        StudioEditor editor = pcf("contacts/ContactsPage.pcf");
        PCFEditorView view = (PCFEditorView) editor.getView();
        PLXMLNode root = view.getPCFEditor().getRootController().getNode();
        // A freshly opened page has no history, so undo starts out disabled.
        assertFalse(run(StudioActions.ACTION_UNDO, editor));
        SwingUtilities.invokeAndWait(() -> view.getPCFEditor().setSelection(find(root, "TextInput")));
        // The result is not checked here; the undo and redo steps that follow are what prove the
        // duplicate happened.
        run(StudioActions.ACTION_DUPLICATE, editor);
        assertTrue(run(StudioActions.ACTION_UNDO, editor));
        assertEquals(1, count(root, "TextInput"));
        assertTrue(run(StudioActions.ACTION_REDO, editor));
        assertEquals(2, count(root, "TextInput"));
        // A single undo followed by a single redo leaves nothing more to redo, so redo becomes
        // disabled again.
        assertFalse("nothing left to redo", run(StudioActions.ACTION_REDO, editor));
    }

    /** Refactor > Rename... at a script class's name in its text editor: the class and its file take the new name. */
    @Test
    public void renameAtTheCaretRenamesAScriptClassWithItsFile() throws Exception {
        VirtualFile util = TestProject.file(dir, "modules/configuration/gsrc/sample/ContactUtil.gs");
        TextEditor text = TestProject.open(project, util, TextEditor.class);
        Editor editor = text.getEditor();
        // A write command puts the insertion into the undo history. This lets the final assertion
        // show that the rename cleared that history too.
        Ui.edt(() -> WriteCommandAction.runWriteCommandAction(project, // typed before
                () -> editor.getDocument().insertString(editor.getDocument().getTextLength(), "// note\n")));
        // The caret goes to the start of the class name in its declaration, where the search for
        // "ContactUtil {" lands.
        Ui.edt(() -> editor.getCaretModel().moveToOffset(editor.getDocument().getText().indexOf("ContactUtil {")));
        rename(Map.of(PlatformDataKeys.PROJECT.getName(), project, PlatformDataKeys.EDITOR.getName(), editor), "ContactHelper");
        // The same VirtualFile object now carries the new name; it is not looked up again.
        assertEquals("ContactHelper.gs", util.getName());
        assertTrue(editor.getDocument().getText(), editor.getDocument().getText().contains("class ContactHelper {"));
        assertFalse("the file's rename is not undone, nor its text, nor the typing before",
                UndoManager.getInstance(project).isUndoAvailable(text));
    }
}

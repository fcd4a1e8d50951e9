/*
 * Runs the ShowIntentionActions action twice on sample scripts from the inspect folder. Each time,
 * caretAt opens a script and places the caret, the action gets the project and that editor as its
 * data, and Ui.answerModals handles the chooser it shows. The first pass only records the offered
 * item names and dismisses the chooser. The second double-clicks an item and checks the rewritten
 * document.
 */
package com.elnovio.configcenter.quickfix;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.TextEditor;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Alt+Enter in a script editor offers the intentions and the quick fix providers' fixes at the caret and runs the chosen one. */
public class ShowIntentionActionsTest extends TestProject {
    /**
     * Opens the script under the inspect sample folder and moves the caret to the first occurrence
     * of the word, so the word must appear in the file for the caret to land anywhere meaningful.
     */
    static Editor caretAt(String file, String word) throws Exception {
        Editor editor = TestProject.open(project, TestProject.file(dir, "modules/configuration/gsrc/sample/inspect/" + file), TextEditor.class).getEditor();
        Ui.edt(() -> editor.getCaretModel().moveToOffset(editor.getDocument().getText().indexOf(word)));
        return editor;
    }

    @Test
    public void offersWhatIsAvailableAtTheCaretAndRunsTheChosenOne() throws Exception {
        AnAction action = ActionManager.getInstance().getAction("ShowIntentionActions");
        Editor keys = caretAt("Keys.gs", "Phone");
        List<String> offered = new ArrayList<>();
        Ui.answerModals(() -> action.actionPerformed(Ui.event(action, Map.of(CommonDataKeys.PROJECT.getName(), project,
            CommonDataKeys.EDITOR.getName(), keys))), chooser -> {
            // The item texts are copied out before the chooser is disposed, so the list can still
            // be checked once the modal is gone.
            offered.addAll(Ui.items(chooser));
            chooser.dispose();
        });
        assertEquals(List.of("Create Display Key"), offered); // the fix StudioQuickFixProvider gives the unknown key
        // The caret goes to the first Calendar in Simplify.gs; after Simplify Type the field's
        // type must read as the short name, with a uses line for java.util.Calendar, as the
        // expected text shows.
        Editor simplify = caretAt("Simplify.gs", "Calendar");
        Ui.answerModals(() -> action.actionPerformed(Ui.event(action, Map.of(CommonDataKeys.PROJECT.getName(), project,
            CommonDataKeys.EDITOR.getName(), simplify))), chooser -> Ui.doubleClick(chooser, "Simplify Type"));
        assertEquals("package sample.inspect\nuses java.util.Calendar\n\nclass Simplify {\n  var _when : Calendar\n}\n",
            simplify.getDocument().getText());
    }
}

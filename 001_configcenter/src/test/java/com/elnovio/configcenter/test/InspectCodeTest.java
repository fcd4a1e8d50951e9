/*
 * Runs the InspectCode action on one fixture script and reads the outcome from the Inspection
 * Results tool window. It checks the listed problem with its fix, then selects the fix row,
 * presses Apply Fix, and checks the empty result and the rewritten document. results looks up the
 * window's selected content afresh on every call, so each read sees what the latest run put there.
 */
package com.elnovio.configcenter.test;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.junit.Test;

import javax.swing.JList;
import java.awt.Component;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Analyze > Inspect Code lists the problems the registered inspections find, with their fixes, and applies a fix. */
public class InspectCodeTest extends TestProject {
    @Test
    public void listsTheProblemsWithTheirFixesAndAppliesOne() throws Exception {
        PsiFile file = PsiManager.getInstance(project).findFile(TestProject.file(dir, "modules/configuration/gsrc/sample/inspect/RefFixTest.gs"));
        AnAction action = ActionManager.getInstance().getAction("InspectCode");
        Ui.edt(() -> action.actionPerformed(Ui.event(action, Map.of(CommonDataKeys.PROJECT.getName(), project, CommonDataKeys.PSI_FILE.getName(), file))));
        // Each problem line reads as file:line and message, with its fixes indented on the lines
        // below it.
        assertEquals(List.of("RefFixTest.gs:6 Reference to a problematic type ContactsPage", "    Fix: Remove Unsafe Type Usages"), Ui.items(results(project)));
        Ui.edt(() -> {
            // Row 1 is the fix line under the problem at row 0; Apply Fix acts on that selection.
            Ui.find(results(project), JList.class, l -> true).setSelectedIndex(1);
            Ui.click(results(project), "Apply Fix");
        });
        Ui.edt(() -> { }); // the fix, then the new inspection, run later on the event thread
        Ui.edt(() -> { });
        assertEquals(List.of("No problems found in RefFixTest.gs"), Ui.items(results(project)));
        // The edit is read from the in-memory document; nothing in this test saves it to disk.
        String text = FileDocumentManager.getInstance().getDocument(file.getVirtualFile()).getText();
        assertTrue(text, text.contains("function open(__page : Object) : String {"));
    }

    static Component results(Project project) {
        return ToolWindowManager.getInstance(project).getToolWindow("Inspection Results").getContentManager().getSelectedContent().getComponent();
    }
}

/*
 * Runs the platform's Move action on three files under the configuration folder, each handed to
 * the action as its PSI element. The move dialog is answered by typing the target folder and
 * pressing its default button. After each run the file's old and new places are checked, and the
 * outcome depends only on its extension.
 */
package com.elnovio.configcenter.refactoring;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import org.junit.Test;

import javax.swing.JDialog;
import javax.swing.JTextField;
import java.io.File;
import java.util.Map;

import static org.junit.Assert.*;

public class StudioMoveHandlerDelegateTest extends TestProject {
    /** Refactor > Move... on the file selected in the tree, to the web/pcf/contacts folder; only the page moves. */
    @Test
    public void workflowAndLocaleFilesStayWhereTheyAre() throws Exception {
        AnAction move = ActionManager.getInstance().getAction("Move");
        File config = new File(dir, "modules/configuration/config");
        for (String path : new String[]{"web/pcf/links/LinkedLV.pcf", "workflow/ContactReview.1.xml", "locale/en_US/display.properties"}) {
            PsiElement element = PsiManager.getInstance(project).findFile(TestProject.file(config, path));
            Ui.answerModals(() -> move.actionPerformed(Ui.event(move, Map.of(CommonDataKeys.PSI_ELEMENT.getName(), element,
                CommonDataKeys.PROJECT.getName(), project))), dialog -> {
                // The dialog's first text field found is taken as the target folder field.
                Ui.find(dialog, JTextField.class, f -> true).setText("modules/configuration/config/web/pcf/contacts");
                ((JDialog) dialog).getRootPane().getDefaultButton().doClick();
            });
            // For LinkedLV.pcf both asserts expect the file at web/pcf/contacts and gone from
            // config's old place; for ContactReview.1.xml and display.properties they expect the
            // reverse, and the path as message names the file that failed.
            File file = new File(config, path);
            File moved = new File(config, "web/pcf/contacts/" + file.getName());
            assertEquals(path, path.endsWith(".pcf"), moved.exists());
            assertEquals(path, !path.endsWith(".pcf"), file.exists());
        }
    }
}

/*
 * Drives the ChooseRunConfiguration action the way a user would. On a plain script the action must
 * be disabled; on a test class it opens a modal run dialog, which is answered by recording its tab
 * titles, minimizing it and pressing Run. The test then polls the Run tool window's console text
 * until the process ends, and checks the VM parameter and the JUnitCore command line.
 */
package com.elnovio.configcenter.smoketest;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.junit.Test;

import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** Run > Run... on a test class: a JUnit configuration with the Smoke Test tab, run with the extension's JVM parameter. */
public class RunTestClassTest extends TestProject {
    @Test
    public void runsATestClassWithTheSmokeTestSettings() throws Exception {
        AnAction run = ActionManager.getInstance().getAction("ChooseRunConfiguration");
        PsiFile util = PsiManager.getInstance(project).findFile(TestProject.file(dir, "modules/configuration/gsrc/sample/ContactUtil.gs"));
        AnActionEvent onUtil = Ui.event(run, Map.of(CommonDataKeys.PROJECT.getName(), project, CommonDataKeys.PSI_FILE.getName(), util));
        // The platform calls update on the event thread, so it runs there too; the event's
        // presentation carries the enabled flag read on the next line.
        Ui.edt(() -> run.update(onUtil));
        assertFalse("not a test class", onUtil.getPresentation().isEnabled());
        PsiFile test = PsiManager.getInstance(project).findFile(TestProject.file(dir, "modules/configuration/gsrc/sample/inspect/ContactTest.gs"));
        List<String> tabs = new ArrayList<>();
        // The second lambda answers the modal dialog the action opens. Tab titles go into a list
        // outside it because the assertion runs only after the dialog has closed.
        Ui.answerModals(() -> run.actionPerformed(Ui.event(run, Map.of(CommonDataKeys.PROJECT.getName(), project,
            CommonDataKeys.PSI_FILE.getName(), test))), dialog -> {
            JTabbedPane pane = Ui.find(dialog, JTabbedPane.class, p -> true);
            for (int i = 0; i < pane.getTabCount(); i++) {
                tabs.add(pane.getTitleAt(i));
            }
            Ui.click(dialog, "Minimize window");
            Ui.click(dialog, "Run");
        });
        assertEquals(List.of("Configuration", "Smoke Test"), tabs);
        // A one-element array lets the event-thread lambda pass the console text back to this
        // thread.
        String[] console = {""};
        // Polls up to 300 times at 100 ms, about thirty seconds, reading the Run window's text
        // area each time; the loop stops early once the finish line appears.
        for (int i = 0; i < 300 && !console[0].contains("Process finished with exit code"); i++) {
            Thread.sleep(100);
            Ui.edt(() -> console[0] = Ui.find(ToolWindowManager.getInstance(project).getToolWindow("Run").getComponent(),
                JTextArea.class, t -> true).getText());
        }
        // The spaces around the -D flag and the newline after the class name pin each one as a
        // whole command-line token, not as part of a longer one.
        assertTrue(console[0], console[0].contains(" -Dsmoketest.properties=false,true,false ")
            && console[0].contains(" org.junit.runner.JUnitCore sample.inspect.ContactTest\n")
            && console[0].contains("Process finished with exit code"));
    }
}

/*
 * Checks Ctrl+Space completion in a script editor. The class does not extend TestProject, so it
 * starts its own project from a fresh temporary folder holding a class whose field is typed with
 * the lone prefix I. The key press is dispatched at the end of that prefix, the chooser's items
 * are recorded in order, and sample.IContactNotifier is picked by double-click; the test then
 * checks both the offered list and the resulting text.
 */
package com.elnovio.configcenter.init;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.intellij.ide.IdeEventQueue;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JFrame;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Ctrl+Space in a script editor offers the type names starting with the typed name, without the hidden packages' ones. */
public class CodeCompletionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void offersTheTypesStartingWithTheNameButTheHiddenOnes() throws Exception {
        File dir = tmp.newFolder("p");
        FileUtil.writeToFile(new File(dir, "modules/configuration/gsrc/sample/Complete.gs"), "package sample\n\nclass Complete {\n  var _n : I\n}\n");
        Project project = TestProject.start(dir);
        JFrame frame = TestProject.showFrame(TestProject.file(dir, "modules/configuration/gsrc/sample/Complete.gs"));
        try {
            Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
            Component area = editor.getContentComponent();
            Ui.edt(() -> editor.getCaretModel().moveToOffset(editor.getDocument().getText().indexOf(": I") + 3));
            Ui.focus(area);
            List<String> offered = new ArrayList<>();
            Ui.answerModals(() -> IdeEventQueue.getInstance().dispatchEvent( // the key, as the event queue gives it
                new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_SPACE, ' ')), chooser -> {
                offered.addAll(Ui.items(chooser));
                Ui.doubleClick(chooser, "sample.IContactNotifier");
            });
            // com.elnovio.pl.system.integration.plugins.internal.InternalPlugin is in a hidden package
            assertEquals(List.of("sample.IContactExporter", "sample.IContactNotifier", "sample.inspect.InitFixTest"), offered);
            assertEquals("package sample\n\nclass Complete {\n  var _n : sample.IContactNotifier\n}\n", editor.getDocument().getText());
        } finally {
            Ui.edt(frame::dispose);
        }
    }
}

/*
 * Tests the compare-with-base and revert-to-base actions on the sample project that TestProject
 * supplies through its static project and dir. Each test finds a file under modules/configuration
 * and runs an action through run. run builds a project-view popup event whose data context answers
 * only the file and the project, lets update decide whether the action is enabled, performs it
 * only then, and drains the event queue. Results are then read back from the windows left showing
 * or from the file's document. The revert test puts the file's text back afterwards because the
 * other tests read the same document and disk file.
 */
package com.elnovio.configcenter.actions;

import com.elnovio.configcenter.TestProject;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.Test;

import javax.swing.*;
import java.awt.*;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class BaseActionsTest extends TestProject {
    /**
     * refreshAndFindFileByIoFile refreshes the file system first, so a file written to disk just
     * before is found; it returns null when nothing exists at the path.
     */
    private static VirtualFile file(String path) {
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(dir, "modules/configuration/" + path));
    }

    /**
     * The returned event carries the presentation that update set, so callers can assert whether
     * the action was enabled.
     */
    private static AnActionEvent run(String id, VirtualFile file) throws Exception {
        AnAction action = ActionManager.getInstance().getAction(id);
        AnActionEvent event = AnActionEvent.createFromDataContext("ProjectViewPopup", new Presentation(), dataId ->
                CommonDataKeys.VIRTUAL_FILE.is(dataId) ? file : CommonDataKeys.PROJECT.is(dataId) ? project : null);
        // update runs before actionPerformed, as the platform orders them, so an action disabled
        // for this file (revert on a file equal to its base) is never performed.
        action.update(event);
        if (event.getPresentation().isEnabled()) {
            action.actionPerformed(event);
        }
        // An empty invokeAndWait returns only after every event queued before it has run, such as
        // one that shows the diff window.
        SwingUtilities.invokeAndWait(() -> { });
        return event;
    }

    /**
     * JTextArea is itself a Container, so it is tested first and its children are never searched.
     * The areas come out in depth-first order, which the compare test takes as left side, then
     * right side.
     */
    private static List<String> texts(Container c, List<String> out) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextArea) {
                out.add(((JTextArea) child).getText());
            } else if (child instanceof Container) {
                texts((Container) child, out);
            }
        }
        return out;
    }

    @Test
    public void compareShowsTheFileBesideItsBaseText() throws Exception {
        VirtualFile file = file("gsrc/sample/Greeting.txt");
        run("Studio.CompareWithBase", file);
        Frame diff = null;
        // When several visible frames carry the file's path as their title, the last one in
        // getFrames order is kept.
        for (Frame f : Frame.getFrames()) {
            if (f.isVisible() && file.getCanonicalPath().equals(f.getTitle())) {
                diff = f;
            }
        }
        assertNotNull("the diff window is shown", diff);
        List<String> sides = texts(diff, new ArrayList<>());
        // The frame is disposed before the assertions, so a failing assertion leaves no window
        // open for the next test.
        diff.dispose();
        assertEquals(2, sides.size());
        assertEquals("Greeting from &#72;&#105; the sample\n", sides.get(0));
        assertEquals("Greeting from the base\n", sides.get(1));
    }

    @Test
    public void revertPutsTheBaseTextBack() throws Exception {
        VirtualFile file = file("gsrc/sample/Greeting.txt");
        // The text is captured before the revert so that the finally block can restore it.
        String original = FileDocumentManager.getInstance().getDocument(file).getText();
        try {
            assertTrue("enabled for a file that differs from its base", run("Studio.RevertToBase", file).getPresentation().isEnabled());
            // The document is polled for up to 20 s, with the queue drained every 50 ms, because
            // the reverted text may only arrive on a later event.
            long end = System.currentTimeMillis() + 20000;
            while (!FileDocumentManager.getInstance().getDocument(file).getText().equals("Greeting from the base\n")
                    && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                SwingUtilities.invokeAndWait(() -> { });
            }
            assertEquals("Greeting from the base\n", FileDocumentManager.getInstance().getDocument(file).getText());
            assertFalse("nothing left to revert", run("Studio.RevertToBase", file).getPresentation().isEnabled());
        } finally { // the document is the file's one for the other tests too, and so is the file on disk
            // Document changes need a write action on the event thread; saveDocument then writes
            // the restored text back to disk as well.
            SwingUtilities.invokeAndWait(() -> ApplicationManager.getApplication().runWriteAction(() -> {
                Document document = FileDocumentManager.getInstance().getDocument(file);
                document.setText(original);
                FileDocumentManager.getInstance().saveDocument(document);
            }));
        }
    }

    @Test
    public void fileWithoutBaseSaysSo() throws Exception {
        run("Studio.CompareWithBase", file("gsrc/sample/ContactModel.gx"));
        String message = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isVisible()) {
                // The first component of each visible dialog's content pane is cast to
                // JOptionPane. Every visible dialog is disposed, and the message of the last one
                // is kept.
                JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                message = String.valueOf(pane.getMessage());
                w.dispose();
            }
        }
        assertNotNull("a message is shown", message);
        assertTrue(message, message.contains("ContactModel.gx"));
    }
}

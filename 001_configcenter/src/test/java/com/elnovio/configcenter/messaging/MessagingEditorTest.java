/*
 * Drives the messaging editor on the sample's messaging-config.xml through its Swing parts: the
 * destination list and event table are found inside the editor's component, toolbar buttons are
 * clicked by their bundle text, and results are checked in the model objects, the document and the
 * saved bytes. All tests share one file, so those that change it put it back, by undo or by
 * writing the original text, for the ones that run later. One test also checks that a file
 * listener re-reads the configuration and one that the project view shows messaging subfolders.
 */
package com.elnovio.configcenter.messaging;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.Ui.Step;
import com.elnovio.configcenter.messaging.model.AppMessagingConfig;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.intellij.openapi.vfs.VfsUtil;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.tree.FakeDirectoryNode;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import gw.plugin.ij.sdk.GosuSdkUtils;
import com.intellij.psi.PsiDirectory;
import java.util.HashMap;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class MessagingEditorTest extends TestProject {
    private static File file;

    @BeforeClass
    public static void start() throws Exception {
        // The path is fixed once before any test because the static helpers below all read it.
        file = new File(dir, "modules/configuration/config/messaging/messaging-config.xml");
    }

    static VirtualFile vf() {
        return LocalFileSystem.getInstance().findFileByIoFile(file);
    }

    static MessagingEditor editor() {
        // openFile returns the file's editors and the first is cast, so the messaging editor has
        // to be the first one provided for this file.
        return (MessagingEditor) FileEditorManager.getInstance(project).openFile(vf(), true)[0];
    }

    static JList<?> destinationList(MessagingEditor editor) {
        // The predicate accepts any JList, so the editor must hold the destination list as its
        // only list.
        return Ui.find(editor.getComponent(), JList.class, l -> true);
    }

    static JTable eventTable(MessagingEditor editor) {
        return Ui.find(editor.getComponent(), JTable.class, t -> true);
    }

    @Test
    public void opensTheDestinationsAndTheirEvents() throws Exception {
        Ui.edt(() -> {
            MessagingEditor editor = editor();
            JList<?> destinations = destinationList(editor);
            // The sample holds one destination, Email, whose first event row is ContactChanged.
            assertEquals(1, destinations.getModel().getSize());
            assertEquals("Email", ((AppMessagingConfig) destinations.getModel().getElementAt(0)).getName());
            assertEquals("ContactChanged", eventTable(editor).getValueAt(0, 0));
        });
    }

    @Test
    public void addEventAddsAnEventToTheDestination() throws Exception {
        Ui.edt(() -> {
            MessagingEditor editor = editor();
            // Selecting Email first gives Add Event a destination to add to.
            destinationList(editor).setSelectedIndex(0);
            AppMessagingConfig email = (AppMessagingConfig) destinationList(editor).getModel().getElementAt(0);
            int events = email.getEvents().getRowCount();
            Ui.click(editor.getComponent(), MessagingBundle.message("Actions.AddEvent"));
            assertEquals(events + 1, email.getEvents().getRowCount());
            UndoManager.getInstance(project).undo(editor); // the sample's events for the other tests
        });
    }

    @Test
    public void addDestinationWritesADestination() throws Exception {
        Document document = FileDocumentManager.getInstance().getDocument(vf());
        Ui.edt(() -> {
            MessagingEditor editor = editor();
            int destinations = destinationList(editor).getModel().getSize();
            Ui.click(editor.getComponent(), MessagingBundle.message("Actions.AddDestination"));
            assertEquals(destinations + 1, destinationList(editor).getModel().getSize());
            // The document is counted too, so the new destination must be written back to the XML
            // text, not just added to the list.
            assertEquals(destinations + 1, count(document.getText(), "<destination"));
            UndoManager.getInstance(project).undo(editor); // the sample's destinations for the other tests
        });
    }

    @Test
    public void undoTakesBackTheAddedDestination() throws Exception {
        Ui.edt(() -> {
            MessagingEditor editor = editor();
            int destinations = destinationList(editor).getModel().getSize();
            Ui.click(editor.getComponent(), MessagingBundle.message("Actions.AddDestination"));
            // undo(editor) takes back the last command recorded for this editor.
            UndoManager.getInstance(project).undo(editor);
            assertEquals(destinations, destinationList(editor).getModel().getSize());
        });
    }

    /** Typing in a .gs editor, then a destination added: Edit > Undo takes back the selected editor's own change. */
    @Test
    public void editMenuUndoesTheSelectedEditorsOwnChange() throws Exception {
        VirtualFile gs = TestProject.file(dir, "modules/configuration/gsrc/sample/ContactUtil.gs");
        Ui.edt(() -> FileEditorManager.getInstance(project).closeFile(vf())); // its tab in the new frame
        JFrame frame = TestProject.showFrame(vf(), gs);
        // The Edit menu is found by its text in the frame's menu bar, so Undo and Redo go through
        // the same items a user clicks.
        JMenu edit = Ui.find(frame.getJMenuBar(), JMenu.class, m -> "Edit".equals(m.getText()));
        try {
            Editor text = ((TextEditor) FileEditorManager.getInstance(project).getSelectedEditor(gs)).getEditor();
            String original = text.getDocument().getText();
            // The typing is kept as a step to repeat later; it inserts at offset 0, which is where
            // the caret is expected after undo.
            Step type = () -> ((JTextArea) text.getContentComponent()).insert("// typed\n", 0);
            Ui.edt(type);
            Ui.edt(() -> { }); // the typing's command runs on the event thread
            MessagingEditor messaging = (MessagingEditor) FileEditorManager.getInstance(project).getSelectedEditor(vf());
            int destinations = destinationList(messaging).getModel().getSize();
            // saved is the document text before the destination is added, compared after the
            // second Undo.
            String saved = FileDocumentManager.getInstance().getDocument(vf()).getText();
            Ui.edt(() -> {
                // editor() reopens the messaging file to click Add Destination, then gs is
                // selected again so its tab is current for the first Undo.
                Ui.click(editor().getComponent(), MessagingBundle.message("Actions.AddDestination"));
                FileEditorManager.getInstance(project).openFile(gs, true);
            });
            Ui.focus(text.getContentComponent()); // the user clicks in the tab
            Ui.edt(() -> Ui.clickMenu(edit, "Undo"));
            // With the .gs text focused, Undo takes back only the typing: the count below still
            // includes the added destination.
            assertEquals(original, text.getDocument().getText());
            Ui.edt(() -> assertEquals("the caret stays where the typing was", 0, text.getCaretModel().getOffset()));
            assertEquals(destinations + 1, destinationList(messaging).getModel().getSize());
            // The messaging tab is selected again before its list gets focus, so the next Undo
            // applies to the messaging editor.
            Ui.edt(MessagingEditorTest::editor);
            Ui.focus(destinationList(messaging)); // the user clicks in the tab
            Ui.edt(() -> Ui.clickMenu(edit, "Undo"));
            assertEquals(destinations, destinationList(messaging).getModel().getSize());
            assertEquals("the file's text follows", saved, FileDocumentManager.getInstance().getDocument(vf()).getText());
            // Typing in the other file between the Undo and the Redo of the destination.
            Ui.edt(type);
            Ui.edt(() -> { });
            Ui.focus(destinationList(messaging));
            Ui.edt(() -> Ui.clickMenu(edit, "Redo"));
            assertEquals("typing in another file keeps its redo", destinations + 1, destinationList(messaging).getModel().getSize());
            // These last two Undos remove the redone destination and the second typing, leaving
            // both files as they started.
            Ui.edt(() -> Ui.clickMenu(edit, "Undo"));
            Ui.edt(() -> FileEditorManager.getInstance(project).openFile(gs, true));
            Ui.focus(text.getContentComponent());
            Ui.edt(() -> Ui.clickMenu(edit, "Undo"));
        } finally {
            Ui.edt(frame::dispose);
        }
    }

    /** With an event added, the first one removed; closing the editor saves the file. */
    @Test
    public void removeEventDropsItFromTheSavedFile() throws Exception {
        // original is read before the editor opens, so it can be written back at the end.
        String original = VfsUtil.loadText(vf());
        Ui.edt(() -> {
            MessagingEditor editor = editor();
            destinationList(editor).setSelectedIndex(0);
            Ui.click(editor.getComponent(), MessagingBundle.message("Actions.AddEvent"));
            JTable events = eventTable(editor);
            // Row 0 is ContactChanged; once it is removed, the added event, named event, moves up
            // to row 0.
            events.setRowSelectionInterval(0, 0);
            Ui.click(editor.getComponent(), MessagingBundle.message("Actions.RemoveEvent"));
            assertEquals("event", events.getValueAt(0, 0));
            // Closing the editor is what saves the file, so the bytes are read from disk only
            // after this task.
            FileEditorManager.getInstance(project).closeFile(vf());
        });
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The file is restored before the asserts, so a failing assert does not leave it changed
        // for later tests.
        setText(vf(), original); // the sample's events for the other tests
        assertTrue(saved, saved.contains("name=\"Email\""));
        assertTrue(saved, saved.contains("<event name=\"event\"") && !saved.contains("ContactChanged"));
    }

    @Test
    public void fileListenerRereadsTheChangedConfiguration() throws Exception {
        VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(file);
        String text = VfsUtil.loadText(vf);
        int before = destinations();
        // A new destination is inserted before the closing messaging tag; destinations() reads the
        // configuration PLDependencies holds, so the count rises only if that configuration was
        // read again from the changed file.
        setText(vf, text.replace("</messaging>", "<destination id=\"9\" name=\"Sms\" shutdowntimeout=\"30\"/>\n  </messaging>"));
        assertEquals(before + 1, destinations());
        setText(vf, text);
        assertEquals(before, destinations());
    }

    private static int destinations() {
        // Counts the destination children of the messaging element in the configuration
        // PLDependencies currently holds.
        return PLDependencies.getMessagingConfiguration().getConfig().getChildElement("messaging").getChildList("destination").size();
    }

    private static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count is one more than
        // the matches: "a<destination b<destination" splits into three pieces, giving 2.
        return text.split(part, -1).length - 1;
    }

    @Test
    public void projectViewShowsSubfoldersWithTheMessagingIcon() throws Exception {
        File messaging = file.getParentFile();
        // mkdirs creates queues and queues/deeper in one call and returns false if they already
        // exist, so the test needs a project copy without them.
        assertTrue(new File(messaging, "queues/deeper").mkdirs());
        Map<String, AbstractTreeNode<?>> children = new HashMap<>();
        // The nodes are gathered by name into the map on the event thread and read outside it.
        Ui.edt(() -> children.putAll(TestProject.treeChildren(project, messaging))); // after the frame's refresh
        AbstractTreeNode<?> queues = children.get("queues");
        // children.toString() is the failure message, listing the nodes that were found.
        assertTrue(children.toString(), queues instanceof FakeDirectoryNode);
        // update fills the presentation whose text and icon are checked next.
        queues.update();
        assertEquals("queues", queues.getPresentation().getPresentableText());
        assertSame(StudioIcons.MESSAGING_FOLDER, queues.getPresentation().getIcon(false));
        assertEquals(Boolean.FALSE, ((PsiDirectory) queues.getValue()).getUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY));
        assertTrue("files pass unchanged", children.get("messaging-config.xml") instanceof PsiFileNode);
        Map<String, AbstractTreeNode<?>> deeper = new HashMap<>();
        Ui.edt(() -> deeper.putAll(TestProject.treeChildren(project, new File(messaging, "queues"))));
        // Compared with an empty map, so any child node under queues fails the test.
        assertEquals("deeper folders are not shown", new HashMap<>(), deeper);
    }
}

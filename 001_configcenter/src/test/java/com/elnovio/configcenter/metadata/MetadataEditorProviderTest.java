/*
 * Opens metadata files, entity and typelist bases and extensions, in the metadata editor and
 * checks its merged tree, editing actions, validation list, number editor, XML references and
 * navigation. Shared static helpers do the work: open returns the component of a file's
 * MetadataEditor, find searches action groups, rows and errors read the tree and the error list,
 * resolve reports reference targets and write creates new files. Swing state is read and changed
 * inside invokeAndWait, and an empty invokeAndWait lets tasks already queued on the event thread
 * finish before a check. Tests that change shared sample files undo their change.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.intellij.idea.Main;
import com.elnovio.configcenter.metadata.actions.RemoveAction;
import com.elnovio.configcenter.metadata.table.MetadataTableModel;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.Test;

import javax.swing.JTree;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.SwingUtilities;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class MetadataEditorProviderTest extends TestProject {
    static MetadataEditorComponent open(String path) throws Exception {
        // refreshAndFindFileByIoFile also finds files created moments earlier, such as those made
        // by write.
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(dir, path));
        List<MetadataEditorComponent> found = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (FileEditor e : FileEditorManager.getInstance(project).openFile(file, true)) {
                if (e instanceof MetadataEditor) {
                    found.add((MetadataEditorComponent) e.getComponent());
                }
            }
        });
        // This empty task runs only after the tasks queued while the editor opened, so the
        // component is ready when returned.
        SwingUtilities.invokeAndWait(() -> { });
        // Exactly one MetadataEditor is expected among the file's editors; path is the failure
        // message.
        assertEquals(path, 1, found.size());
        return found.get(0);
    }

    static <T> T find(ActionGroup group, Class<T> type) {
        // No event is passed to getChildren. The search goes child by child, testing a child
        // before searching inside it when it is a group, so the first match in that order wins and
        // null means none.
        for (AnAction a : group.getChildren(null)) {
            if (type.isInstance(a)) {
                return type.cast(a);
            }
            T t = a instanceof ActionGroup ? find((ActionGroup) a, type) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The rows of the merged tree: the node's element and name, and whether the row's attributes can be edited. */
    static List<String> rows(MetadataEditorComponent c) {
        List<String> rows = new ArrayList<>();
        JTree tree = c.myFileViewComponent.getTree();
        for (int r = 0; r < tree.getRowCount(); r++) {
            // Each row is selected before the table model is read, so the model checked belongs to
            // that row.
            tree.setSelectionRow(r);
            MetadataTableModel model = (MetadataTableModel) c.myFileViewComponent.myTable.getModel();
            PLXMLTreeNode node = (PLXMLTreeNode) tree.getPathForRow(r).getLastPathComponent();
            // A node without a name attribute gives null here, which is how the extension's root
            // appears as "null ro".
            String name = ((gw.xml.parser2.PLXMLNode) node.getUserObject()).getAttributeValue("name");
            // A row counts as read-only when the model says so or when column 0 has no cell
            // editor.
            rows.add(name + (model.isReadonly() || model.getCellEditor(0) == null ? " ro" : " rw"));
        }
        return rows;
    }

    /** The base entity's rows are shown read-only, the extension's own ones can be edited; so too a typelist's. */
    @Test
    public void opensTheMergedTreeWithTheFilesOwnRowsEditable() throws Exception {
        MetadataEditorComponent entity = open("modules/configuration/config/extensions/entity/Contact.etx");
        MetadataEditorComponent typelist = open("modules/configuration/config/extensions/typelist/ContactType.ttx");
        List<String> rows = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            rows.addAll(rows(entity));
            rows.addAll(rows(typelist));
        });
        // Contact.etx gives its root, the inherited Name, its own Nickname_Ext and the inherited
        // ContactType; ContactType.ttx gives its editable root, the inherited Person and Company
        // and its own Agency.
        assertEquals(List.of("null ro", "Name ro", "Nickname_Ext rw", "ContactType ro", "ContactType rw", "Person ro", "Company ro", "Agency rw"), rows);
    }

    @Test
    public void removeDeletesAnOwnNodeFromTheFile() throws Exception {
        MetadataEditorComponent c = open("modules/configuration/config/extensions/entity/Contact.etx");
        String[] text = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            // Row 2 is Nickname_Ext, the extension's own column.
            c.myFileViewComponent.getTree().setSelectionRow(2);
            MetadataTreeEditTest.perform(MetadataTreeEditTest.tool(c, RemoveAction.class));
            // The text is captured before the save and the undo, so the asserts see the state
            // after the removal.
            text[0] = c.getDocument().getText();
            // The final assert compares the file on disk with text[0], which needs this save.
            com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().saveDocument(c.getDocument());
            com.intellij.openapi.command.undo.UndoManager.getInstance(project).undo(null); // the column stays for the other tests
        });
        assertFalse(text[0], text[0].contains("Nickname_Ext"));
        assertTrue(text[0], text[0].contains("entityName=\"Contact\""));
        assertEquals(text[0], com.intellij.openapi.util.io.FileUtil.loadFile(new File(dir, "modules/configuration/config/extensions/entity/Contact.etx")));
    }

    /** The messages the editor's error list shows, after the queued validations ran. */
    static List<String> errors(MetadataEditorComponent c) throws Exception {
        List<String> messages = new ArrayList<>();
        // The first empty task lets queued validations finish; the list is read in a second task
        // queued after it.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JList<?> list = com.elnovio.configcenter.Ui.find(c.getValidationErrorsComponent(), javax.swing.JList.class, l -> true);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                messages.add(list.getModel().getElementAt(i).toString());
            }
        });
        return messages;
    }

    /** The copy of the extension's typecode is marked and listed; undoing the copy clears the list. */
    @Test
    public void validationListsAndMarksADuplicatedTypecode() throws Exception {
        MetadataEditorComponent c = open("modules/configuration/config/extensions/typelist/ContactType.ttx");
        assertEquals(List.of(), errors(c));
        JTree tree = c.myFileViewComponent.getTree();
        String[] marked = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            // Row 3 is Agency, the extension's own typecode; the copy lands at row 4, which is
            // read below.
            tree.setSelectionRow(3);
            find(c.myFileViewComponent.myToolbarActions, com.elnovio.configcenter.metadata.actions.DuplicateAction.class)
                    .actionPerformed(AnActionEvent.createFromDataContext("test", null, id -> null));
        });
        List<String> duplicated = errors(c);
        SwingUtilities.invokeAndWait(() -> {
            PLXMLTreeNode copy = (PLXMLTreeNode) tree.getPathForRow(4).getLastPathComponent();
            // The controller is cast to INodeValidationInfoProvider to read the message it
            // attaches to the copy's node.
            marked[0] = ((INodeValidationInfoProvider) c.myFileViewController).getValidationErrorMessage((gw.xml.parser2.PLXMLNode) copy.getUserObject());
            // The undo comes after the message is read, so the last errors call sees the list
            // cleared again.
            com.intellij.openapi.command.undo.UndoManager.getInstance(project).undo(null);
        });
        assertTrue(duplicated.toString(), duplicated.contains("Typecode agency is declared more than once."));
        assertEquals("Typecode agency is declared more than once.", marked[0]);
        assertEquals(List.of(), errors(c));
    }

    /** The priority's number editor keeps editing (red border) until the text is a number. */
    @Test
    public void numberEditorRefusesText() throws Exception {
        MetadataEditorComponent c = open("modules/configuration/config/extensions/typelist/ContactType.ttx");
        // stopped keeps the two results of stopCellEditing for checking after the task.
        boolean[] stopped = new boolean[2];
        SwingUtilities.invokeAndWait(() -> {
            c.myFileViewComponent.getTree().setSelectionRow(3);
            javax.swing.JTable table = c.myFileViewComponent.myTable;
            for (int r = 0; r < table.getRowCount(); r++) {
                // The priority row is found by its column 0 text, and editing starts on its value
                // column.
                if ("priority".equals(table.getValueAt(r, 0))) {
                    table.editCellAt(r, 1);
                }
            }
            javax.swing.JTextField field = (javax.swing.JTextField) table.getEditorComponent();
            field.setText("abc");
            // With non-numeric text stopCellEditing returns false and editing goes on, so the
            // field's border can still be checked.
            stopped[0] = table.getCellEditor().stopCellEditing();
            assertEquals(java.awt.Color.RED, ((javax.swing.border.LineBorder) field.getBorder()).getLineColor());
            field.setText("7");
            stopped[1] = table.getCellEditor().stopCellEditing();
        });
        assertFalse(stopped[0]);
        assertTrue(stopped[1]);
        // The accepted 7 is written into the agency typecode's tag in the document.
        assertTrue(c.getDocument().getText(), c.getDocument().getText().contains("code=\"agency\" name=\"Agency\" desc=\"A public agency\" priority=\"7\""));
    }

    /** What the references of the attribute value resolve to (files by name, tags as name:code). */
    static List<String> resolve(String path, String tagName, String attribute) {
        List<String> targets = new ArrayList<>();
        // The PSI lookups run inside a read action.
        com.intellij.openapi.application.ApplicationManager.getApplication().runReadAction(() -> {
            com.intellij.psi.xml.XmlFile xml = (com.intellij.psi.xml.XmlFile) com.intellij.psi.PsiManager.getInstance(project)
                    .findFile(com.elnovio.configcenter.TestProject.file(dir, path));
            for (com.intellij.psi.xml.XmlTag tag : com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(xml, com.intellij.psi.xml.XmlTag.class)) {
                if (tag.getName().equals(tagName)) {
                    // Each reference of the value is resolved: a file is reported by its name, a
                    // tag as name:code, anything else through String.valueOf, so an unresolved
                    // reference shows as null.
                    for (com.intellij.psi.PsiReference ref : tag.getAttribute(attribute).getValueElement().getReferences()) {
                        com.intellij.psi.PsiElement target = ref.resolve();
                        targets.add(target instanceof com.intellij.psi.PsiFile ? ((com.intellij.psi.PsiFile) target).getName()
                                : target instanceof com.intellij.psi.xml.XmlTag ? ((com.intellij.psi.xml.XmlTag) target).getName() + ":"
                                + ((com.intellij.psi.xml.XmlTag) target).getAttributeValue("code") : String.valueOf(target));
                    }
                }
            }
        });
        return targets;
    }

    @Test
    public void referencesResolveNamesToFilesAndElements() {
        // a typelist name resolves to the typelist's top file, a category's code to the typecode element
        assertEquals(List.of("ContactType.ttx"), resolve("modules/configuration/config/metadata/entity/Contact.eti", "typekey", "typelist"));
        assertEquals(List.of("ContactType.ttx"), resolve("modules/configuration/config/metadata/typelist/Region.tti", "category", "typelist"));
        assertEquals(List.of("typecode:person"), resolve("modules/configuration/config/metadata/typelist/Region.tti", "category", "code"));
    }

    /** The Open-file group's entries: file names, "|" for separators. */
    static String openFileGroup(MetadataEditorComponent c) {
        StringBuilder entries = new StringBuilder();
        for (AnAction a : find(c.myFileViewComponent.myToolbarActions, com.elnovio.configcenter.metadata.entity.NavigateToFileGroupAction.class).getChildren(null)) {
            // Separators become | and each entry is padded with spaces; trim removes only the
            // outer spaces. Contact.etx, separator, separator, Person.eti gives "Contact.etx ||
            // Person.eti".
            entries.append(a instanceof com.intellij.openapi.actionSystem.Separator ? "|" : " " + a.getTemplatePresentation().getText() + " ");
        }
        return entries.toString().trim();
    }

    /** Other sources | supertypes | subtypes. */
    @Test
    public void openFileGroupListsTheOtherSourcesSupertypesAndSubtypes() throws Exception {
        assertEquals("Contact.etx || Person.eti", openFileGroup(open("modules/configuration/config/metadata/entity/Contact.eti")));
        // Here the group is a separator, Contact.etx, a separator, so only the middle section has
        // an entry.
        assertEquals("| Contact.etx |", openFileGroup(open("modules/configuration/config/metadata/entity/Person.eti")));
    }

    @Test
    public void topFileLinkOpensTheExtension() throws Exception {
        MetadataEditorComponent base = open("modules/configuration/config/metadata/entity/Contact.eti");
        String[] text = new String[1];
        SwingUtilities.invokeAndWait(() -> text[0] = MetadataTreeEditTest.perform(MetadataTreeEditTest.tool(base,
                com.elnovio.configcenter.metadata.entity.NavigateToTopEntityAction.class)));
        assertEquals("Contact.etx", text[0]);
        // Both the action's result and the selected file must name the extension.
        assertEquals("Contact.etx", FileEditorManager.getInstance(project).getSelectedFiles()[0].getName());
    }

    /** An inherited row of the extension's tree navigates to its source file, whose editor selects the row's element. */
    @Test
    public void inheritedRowNavigatesToItsSource() throws Exception {
        MetadataEditorComponent base = open("modules/configuration/config/metadata/entity/Contact.eti");
        MetadataEditorComponent extension = open("modules/configuration/config/extensions/entity/Contact.etx");
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = extension.myFileViewComponent.getTree();
            // Row 1 of the extension's tree is the inherited Name column.
            tree.setSelectionRow(1);
            // The popup group is built from the editor's own tree, tree table, controller and
            // document, then searched for the navigate action.
            MetadataTreeEditTest.perform(find(extension.myFileView.createPopupActionGroup(tree, extension.myFileViewComponent.myTreeTable,
                    extension.myFileViewController, extension.getDocument()), com.elnovio.configcenter.metadata.actions.NavigateToSourceAction.class));
        });
        // This empty task waits for the navigation the action queued.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("Contact.eti", FileEditorManager.getInstance(project).getSelectedFiles()[0].getName());
        Object row = base.myFileViewComponent.getTree().getSelectionPath().getLastPathComponent();
        assertEquals("Name", ((gw.xml.parser2.PLXMLNode) ((PLXMLTreeNode) row).getUserObject()).getAttributeValue("name"));
    }

    @Test
    public void ctrlClickOnNameOpensReferencedFile() throws Exception {
        // in the frame, ctrl-hover then ctrl-click on the code of Region's category opens ContactType.tti, the typecode's file
        VirtualFile region = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(dir, "modules/configuration/config/metadata/typelist/Region.tti"));
        // showFrame puts the editor in a real window, so Robot events reach it at screen
        // positions.
        Ui.edt(() -> Main.showFrame(Collections.singletonList(region)));
        MetadataViewComponent.NavigableTreeTable table = ((MetadataEditorComponent) FileEditorManager.getInstance(project)
                .getSelectedEditor(region).getComponent()).myFileViewComponent.myTreeTable;
        Point[] at = new Point[1];
        Ui.edt(() -> {
            table.getTree().expandRow(1);
            Rectangle cell = table.getCellRect(2, 1, true);
            // The point lies 6 pixels into row 2's column 1 cell at half its height, after row 1
            // is expanded so that row exists.
            at[0] = new Point(cell.x + 6, cell.y + cell.height / 2);
            // The point is converted to screen coordinates because Robot works in those.
            SwingUtilities.convertPointToScreen(at[0], table);
        });
        Robot robot = new Robot();
        // The 50 ms auto delay spaces the Robot events so each is handled before the next.
        robot.setAutoDelay(50);
        robot.mouseMove(at[0].x, at[0].y);
        robot.keyPress(KeyEvent.VK_CONTROL);
        // A second move while Ctrl is held gives a mouse event that carries the Ctrl modifier,
        // which the hand cursor check below relies on.
        robot.mouseMove(at[0].x + 1, at[0].y);
        robot.waitForIdle();
        // The hand cursor shows the name was taken as a link before the click.
        assertEquals(Cursor.HAND_CURSOR, table.getCursor().getType());
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.keyRelease(KeyEvent.VK_CONTROL);
        robot.waitForIdle();
        // An empty task lets the navigation queued by the click finish before the selected file is
        // read.
        Ui.edt(() -> { });
        assertEquals("ContactType.tti", FileEditorManager.getInstance(project).getSelectedFiles()[0].getName());
    }

    /** A new file in the project's config folder, written through the host's file system as the New actions write. */
    static void write(String path, String text) throws Exception {
        // The parent folder is refreshed and found first; the child is then created through the
        // virtual file system in a write action on the event thread.
        VirtualFile folder = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(dir, "modules/configuration/config/" + path).getParentFile());
        com.elnovio.configcenter.Ui.edt(() -> com.intellij.openapi.application.WriteAction.run(
            () -> folder.createChildData(null, new File(path).getName()).setBinaryContent(text.getBytes("UTF-8"))));
    }

    /** The extension of an entity whose columns have parameters (Workflow's) shows no schema errors. */
    @Test
    public void anExtensionOfWorkflowHasNoErrors() throws Exception {
        write("extensions/entity/Workflow.etx", "<?xml version=\"1.0\"?>\n<extension entityName=\"Workflow\"/>\n");
        assertEquals(List.of(), errors(open("modules/configuration/config/extensions/entity/Workflow.etx")));
    }

    /** An entity made a moment ago is the base of its extension at once. */
    @Test
    public void anExtensionFindsTheEntityJustMade() throws Exception {
        // Vetting must be unknown to the loader at first, so the later check shows the new .eti
        // was picked up.
        assertFalse(com.elnovio.commons.metadata.internal.loader2.MetadataLoader.getInstance().getEntityNames().contains("Vetting"));
        write("metadata/entity/Vetting.eti", "<?xml version=\"1.0\"?>\n<entity entity=\"Vetting\" table=\"vetting\" type=\"retireable\"/>\n");
        // The extension is written after its entity, and open refreshes the file before opening
        // it.
        write("extensions/entity/Vetting.etx", "<?xml version=\"1.0\"?>\n<extension entityName=\"Vetting\"/>\n");
        assertEquals(List.of(), errors(open("modules/configuration/config/extensions/entity/Vetting.etx")));
    }
}

/*
 * Each test opens a metadata file of the shared test project in the frame that start() shows once,
 * edits the merged tree through the editor's toolbar actions, popup Add group, copy/cut/paste
 * providers, the frame's toolbar or its menus, then checks the document text, the saved file or
 * the visible rows. Most UI work runs inside Ui.edt, and results leave the lambdas through
 * one-element arrays or lists. The helpers build on one another: select sets the tree selection
 * that perform, add and the providers then act on, and nicknames counts the column that several
 * tests add. Tests that add a Nickname_Ext column undo it, so the Contact.etx state seen by later
 * tests stays the same.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.metadata.actions.AddActionGroup;
import com.elnovio.configcenter.metadata.actions.AddNodeAction;
import com.elnovio.configcenter.metadata.actions.DuplicateAction;
import com.elnovio.configcenter.metadata.actions.FilterAction;
import com.elnovio.configcenter.metadata.actions.MetadataCollapseAllAction;
import com.elnovio.configcenter.metadata.actions.MetadataExpandAllAction;
import com.elnovio.configcenter.metadata.actions.OverrideAction;
import com.elnovio.configcenter.metadata.actions.PersistOrderAction;
import com.elnovio.configcenter.metadata.typelist.RegeneratePrioritiesAction;
import com.intellij.idea.Main;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.elnovio.configcenter.metadata.typelist.categories.AddToCategoryAction;
import com.elnovio.configcenter.metadata.typelist.filters.AddToFilterAction;
import com.intellij.ide.CopyProvider;
import com.intellij.ide.CutProvider;
import com.intellij.ide.PasteProvider;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.io.FileUtil;
import gw.xml.parser2.PLXMLNode;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import static org.junit.Assert.*;

/** Edits of the merged tree through the editor's toolbar, popup, providers and the frame's menus rewrite the file's own nodes. */
public class MetadataTreeEditTest extends TestProject {
    /**
     * The frame whose menu bar the Edit and File menu tests search; it is set once for the whole
     * class.
     */
    static JFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        // The frame is shown on the event thread with no files to open, before any test opens an
        // editor in it.
        Ui.edt(() -> frame = Main.showFrame(Collections.emptyList()));
    }

    static MetadataEditorComponent open(String path) throws Exception {
        // The path is resolved under the test project's dir, and the cast assumes the editor
        // opened for it is a MetadataEditor whose component is a MetadataEditorComponent.
        return (MetadataEditorComponent) TestProject.open(project, TestProject.file(dir, path), MetadataEditor.class).getComponent();
    }

    /** Selects the row of the node with the name (null: the root row). */
    static PLXMLNode select(MetadataEditorComponent c, String name) {
        JTree tree = c.myFileViewComponent.getTree();
        // Only the visible rows are searched, so a node under a collapsed parent cannot be
        // selected. The first row whose name attribute matches wins.
        for (int r = 0; r < tree.getRowCount(); r++) {
            PLXMLNode node = (PLXMLNode) ((PLXMLTreeNode) tree.getPathForRow(r).getLastPathComponent()).getUserObject();
            String n = node.getAttributeValue("name");
            // A null name picks row 0, the root. A node without a name attribute gives n null and
            // never matches a non-null name.
            if (name == null ? r == 0 : name.equals(n)) {
                tree.setSelectionRow(r);
                return node;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Runs the action as the toolbar or popup runs it (enabled first); its text. */
    static String perform(AnAction action) {
        // Every data key resolves to null, so the action cannot find its target in the data
        // context and must rely on the editor's own state, such as the selection that select set.
        AnActionEvent e = AnActionEvent.createFromDataContext("test", action.getTemplatePresentation().clone(), id -> null);
        action.update(e);
        // The assertion message is the action's class name, so a disabled action fails the test
        // before actionPerformed runs.
        assertTrue(action.getClass().getSimpleName(), e.getPresentation().isEnabled());
        action.actionPerformed(e);
        // The returned text is whatever update left in the cloned presentation, not the template's
        // text.
        return e.getPresentation().getText();
    }

    static <T> T tool(MetadataEditorComponent c, Class<T> type) {
        // Only the editor's own toolbar actions are searched, so the first instance of the type is
        // returned.
        return MetadataEditorProviderTest.find(c.myFileViewComponent.myToolbarActions, type);
    }

    /** Runs the popup's Add action for the element under the selected node. */
    static void add(MetadataEditorComponent c, String element) {
        // The popup group is built fresh from the current tree selection, so add only offers
        // elements allowed under the node selected beforehand.
        ActionGroup popup = c.myFileView.createPopupActionGroup(c.myFileViewComponent.getTree(), c.myFileViewComponent.myTreeTable,
                c.myFileViewController, c.getDocument());
        for (AnAction a : MetadataEditorProviderTest.find(popup, AddActionGroup.class).getChildren(null)) {
            if (a instanceof AddNodeAction && element.equals(((AddNodeAction) a).getElementName())) {
                perform(a);
                return;
            }
        }
        throw new AssertionError("no add action for " + element);
    }

    static int count(String text, String part) {
        // Quoting makes the part literal, and limit -1 keeps trailing empty pieces, so pieces
        // minus one is the number of occurrences. For example, a"X"b"X" split on "X" in quotes
        // gives a, b and an empty piece, so the count is 2; without -1 the last empty piece would
        // be dropped and the count would be 1.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    static int nicknames(MetadataEditorComponent c) {
        // The name is counted with its quotes, so only exact attribute values such as
        // name="Nickname_Ext" match, and a longer name containing it does not.
        return count(c.getDocument().getText(), "\"Nickname_Ext\"");
    }

    /**
     * Relative to dir, as open expects. Several tests edit this file and undo their edits so the
     * others see the same columns.
     */
    static final String CONTACT = "modules/configuration/config/extensions/entity/Contact.etx";

    @Test
    public void overrideWritesAnOverrideOfTheBaseEntitysColumn() throws Exception {
        MetadataEditorComponent c = open(CONTACT);
        Ui.edt(() -> {
            select(c, "Name");
            // OverrideAction is taken from the toolbar and runs on the Name column inherited from
            // the base entity, which is selected first.
            perform(tool(c, OverrideAction.class));
        });
        assertTrue(c.getDocument().getText(), c.getDocument().getText().contains("<column-override name=\"Name\""));
    }

    @Test
    public void addWritesANewColumn() throws Exception {
        MetadataEditorComponent c = open(CONTACT);
        Ui.edt(() -> {
            // Root selected, so the popup offers the column element as a child of the extension.
            select(c, null);
            add(c, "column");
            // The attribute table lists attribute names in column 0 and their values in column 1;
            // setting the value of the name row renames the new column.
            javax.swing.table.TableModel attrs = c.myFileViewComponent.myTable.getModel();
            for (int r = 0; r < attrs.getRowCount(); r++) {
                if ("name".equals(attrs.getValueAt(r, 0))) {
                    attrs.setValueAt("Alias_Ext", r, 1);
                }
            }
            // Saving writes the document to disk, so the next assertion can compare the document
            // with the file.
            FileDocumentManager.getInstance().saveDocument(c.getDocument());
        });
        assertTrue(c.getDocument().getText(), c.getDocument().getText().contains("<column name=\"Alias_Ext\""));
        assertEquals(c.getDocument().getText(), FileUtil.loadFile(new File(dir, CONTACT)));
    }

    @Test
    public void pasteWritesACopyOfTheCopiedColumn() throws Exception {
        MetadataEditorComponent c = open(CONTACT);
        MetadataViewComponent.NavigableTreeTable table = c.myFileViewComponent.myTreeTable;
        int before = nicknames(c);
        // An array, because the lambda cannot assign a local; the count is read before the undo
        // restores the file.
        int[] after = new int[1];
        Ui.edt(() -> {
            select(c, "Nickname_Ext");
            ((CopyProvider) table.getData(PlatformDataKeys.COPY_PROVIDER.getName())).performCopy(id -> null);
            select(c, null);
            ((PasteProvider) table.getData(PlatformDataKeys.PASTE_PROVIDER.getName())).performPaste(id -> null);
            after[0] = nicknames(c);
            UndoManager.getInstance(project).undo(null); // one such column for the other tests
        });
        assertEquals(before + 1, after[0]);
    }

    @Test
    public void cutRemovesTheColumn() throws Exception {
        MetadataEditorComponent c = open(CONTACT);
        MetadataViewComponent.NavigableTreeTable table = c.myFileViewComponent.myTreeTable;
        int before = nicknames(c);
        int[] after = new int[1];
        Ui.edt(() -> {
            select(c, "Nickname_Ext");
            ((CutProvider) table.getData(PlatformDataKeys.CUT_PROVIDER.getName())).performCut(id -> null);
            after[0] = nicknames(c);
            UndoManager.getInstance(project).undo(null); // one such column for the other tests
        });
        assertEquals(before - 1, after[0]);
    }

    /** Sorted by the element column, Persist Order reorders the file's own elements: columns before typekeys. */
    @Test
    public void persistOrderWritesTheOwnElementsInTheShownOrder() throws Exception {
        // The written file lists the typekey first, so only a rewrite in the shown order can put
        // Alias_Ext before Kind_Ext.
        MetadataEditorProviderTest.write("extensions/entity/Activity.etx", "<?xml version=\"1.0\"?>\n<extension entityName=\"Activity\">\n"
                + "  <typekey name=\"Kind_Ext\" typelist=\"ContactType\"/>\n  <column name=\"Alias_Ext\" type=\"varchar\"/>\n</extension>\n");
        MetadataEditorComponent c = open("modules/configuration/config/extensions/entity/Activity.etx");
        Ui.edt(() -> {
            // The first sorter of column 0 is applied to the tree's model before Persist Order is
            // switched on.
            c.myFileViewComponent.changeTreeTableSorting((ISortedTreeTableModel) c.myFileViewComponent.getTree().getModel(),
                    c.myFileView.getTreeTableColumnSorters()[0][0]);
            // setSelected is called directly, not through perform, so no enabled check runs first.
            tool(c, PersistOrderAction.class).setSelected(null, true);
        });
        String sorted = c.getDocument().getText();
        assertTrue(sorted, sorted.indexOf("Alias_Ext") < sorted.indexOf("Kind_Ext"));
    }

    @Test
    public void filterShowsOnlyThisFilesNodes() throws Exception {
        MetadataEditorProviderTest.write("extensions/entity/Workflow.etx", "<?xml version=\"1.0\"?>\n<extension entityName=\"Workflow\">\n"
                + "  <column name=\"Note_Ext\" type=\"varchar\"/>\n</extension>\n");
        MetadataEditorComponent c = open("modules/configuration/config/extensions/entity/Workflow.etx");
        List<String> steps = new ArrayList<>();
        Ui.edt(() -> {
            FilterAction filter = tool(c, FilterAction.class);
            // Filter 1 keeps this file's nodes; rows renders each row as its name and ro or rw,
            // and the root has no name attribute, hence null.
            filter.toggleFilter(1);
            steps.add("filter " + MetadataEditorProviderTest.rows(c));
            filter.toggleFilter(0);
            // Filter 0 shows the merged tree again: 4 rows against the 2 of the filtered view.
            steps.add("all " + c.myFileViewComponent.getTree().getRowCount());
        });
        assertEquals(List.of("filter [null ro, Note_Ext rw]", "all 4"), steps);
    }

    /** The index column's name choice on an entity whose supertypes form a cycle (the user's error) ends, with its own columns. */
    @Test
    public void fieldNameChoiceOnASupertypeCycleListsTheOwnColumns() throws Exception {
        // The replace calls below depend on E and T being the only capital E and T in this
        // template. Cyc1 gets supertype Cyc2 and Cyc2 gets Cyc1, which closes the cycle.
        String cycle = "<?xml version=\"1.0\"?>\n<subtype entity=\"E\" supertype=\"T\">\n  <column name=\"One\" type=\"varchar\" nullok=\"true\"/>\n</subtype>\n";
        MetadataEditorProviderTest.write("extensions/entity/Cyc1.eti", cycle.replace("E", "Cyc1").replace("T", "Cyc2"));
        MetadataEditorProviderTest.write("extensions/entity/Cyc2.eti", cycle.replace("E", "Cyc2").replace("T", "Cyc1"));
        MetadataEditorComponent c = open("modules/configuration/config/extensions/entity/Cyc1.eti");
        List<String> names = new ArrayList<>();
        Ui.edt(() -> {
            select(c, null);
            add(c, "index");
            // The indexcol action is looked up in a popup built for the selection left by the
            // index add.
            add(c, "indexcol");
            javax.swing.JTable table = c.myFileViewComponent.myTable;
            for (int r = 0; r < table.getRowCount(); r++) {
                if ("name".equals(table.getValueAt(r, 0))) {
                    // Editing the value cell of the name row starts the name choice editor, which
                    // the code casts to a JComboBox.
                    table.editCellAt(r, 1);
                }
            }
            JComboBox<?> combo = (JComboBox<?>) table.getEditorComponent();
            // The popup is shown before the items are read; the list must contain One just once
            // despite the cycle.
            combo.showPopup();
            for (int i = 0; i < combo.getItemCount(); i++) {
                names.add(String.valueOf(combo.getItemAt(i)));
            }
            // Cancelling leaves the name attribute unset.
            table.getCellEditor().cancelCellEditing();
        });
        assertEquals(List.of("One"), names);
    }

    /** An index with a column: collapse all hides the column's row, expand all shows it. */
    @Test
    public void collapseAllAndExpandAllFoldTheTree() throws Exception {
        MetadataEditorComponent c = open(CONTACT);
        JTree tree = c.myFileViewComponent.getTree();
        List<String> steps = new ArrayList<>();
        Ui.edt(() -> {
            select(c, null);
            add(c, "index");
            add(c, "indexcol");
            // Row count with everything expanded, including the new indexcol row under the new
            // index.
            int expanded = tree.getRowCount();
            // The actions get an event with a null presentation and an empty data context, so they
            // fold the editor's own tree.
            tool(c, MetadataCollapseAllAction.class).actionPerformed(
                    AnActionEvent.createFromDataContext("test", null, id -> null));
            int collapsed = tree.getRowCount();
            tool(c, MetadataExpandAllAction.class).actionPerformed(
                    AnActionEvent.createFromDataContext("test", null, id -> null));
            // Collapse must hide exactly the one indexcol row, and expand must bring the count
            // back to the first value, a difference of 0.
            steps.add("collapse " + (expanded - collapsed) + " expand " + (tree.getRowCount() - expanded));
        });
        assertEquals(List.of("collapse 1 expand 0"), steps);
    }

    /** Contact.etx opened afresh, the frame's selected tab. */
    static MetadataEditorComponent reopen() throws Exception {
        // Closing first makes open create a new editor, so its component is the frame's selected
        // tab and carries the frame toolbar the next tests search.
        Ui.edt(() -> FileEditorManager.getInstance(project).closeFile(TestProject.file(dir, CONTACT)));
        return open(CONTACT);
    }

    @Test
    public void frameToolbarDuplicatesTheClickedRow() throws Exception {
        MetadataEditorComponent c = reopen();
        AbstractButton[] found = new AbstractButton[1];
        Ui.edt(() -> { // the toolbar empties and refills itself on the event thread; its buttons stay the same
            JToolBar bar = Ui.find(c, JToolBar.class, b -> true);
            Ui.find(bar, AbstractButton.class, b -> "Show All".equals(b.getText())); // the filter's own combo button
            found[0] = Ui.find(bar, AbstractButton.class, b -> "Duplicate".equals(b.getToolTipText()));
        });
        AbstractButton duplicate = found[0];
        // Right after reopening, the entity's root row is selected.
        assertFalse("the entity's own row is not duplicated", duplicate.isEnabled());
        Point row = new Point();
        Ui.edt(() -> {
            // The current row is remembered, Nickname_Ext is selected only to measure its cell,
            // and the old selection is restored, so the robot's click is what selects the column
            // row.
            int r = c.myFileViewComponent.getTree().getRowForPath(c.myFileViewComponent.getTree().getSelectionPath());
            select(c, "Nickname_Ext");
            Rectangle cell = c.myFileViewComponent.myTreeTable.getCellRect(c.myFileViewComponent.getTree().getSelectionRows()[0], 1, true);
            c.myFileViewComponent.getTree().setSelectionRow(r);
            // 6 px into column 1, vertically centred, then converted to screen coordinates for the
            // robot.
            row.setLocation(cell.x + 6, cell.y + cell.height / 2);
            SwingUtilities.convertPointToScreen(row, c.myFileViewComponent.myTreeTable);
        });
        // A real mouse click is used so the toolbar sees the selection change the way a user's
        // click makes it.
        Robot robot = new Robot();
        robot.mouseMove(row.x, row.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Polls for at most 100 × 50 ms, 5 s, before the assertion below.
        for (int i = 0; i < 100 && !duplicate.isEnabled(); i++) { // the toolbar updates after the click
            Thread.sleep(50);
        }
        assertTrue("a column's row is", duplicate.isEnabled());
        int before = nicknames(c);
        // Clicking on the event thread runs the toolbar's duplicate, one more quoted Nickname_Ext.
        Ui.edt(duplicate::doClick);
        assertEquals(before + 1, nicknames(c));
        Ui.edt(() -> UndoManager.getInstance(project).undo(null)); // one such column for the other tests
    }

    /** Edit > Undo and Redo take a duplicate back and again, then Undo leaves the file as it was. */
    @Test
    public void editMenuUndoesAndRedoesAnEdit() throws Exception {
        MetadataEditorComponent c = reopen();
        int before = nicknames(c);
        // Focus in the tree table makes the Edit menu's Undo and Redo apply to this document.
        Ui.focus(c.myFileViewComponent.myTreeTable); // the user works in the tab
        Ui.edt(() -> {
            select(c, "Nickname_Ext");
            perform(tool(c, DuplicateAction.class));
        });
        JMenu edit = Ui.find(frame.getJMenuBar(), JMenu.class, m -> "Edit".equals(m.getText()));
        List<Integer> counts = new ArrayList<>();
        // Each click is followed by a count relative to before: Undo removes the duplicate (0),
        // Redo restores it (1), Undo removes it again (0).
        for (String item : new String[]{"Undo", "Redo", "Undo"}) {
            Ui.edt(() -> {
                Ui.clickMenu(edit, item);
                counts.add(nicknames(c) - before);
            });
        }
        assertEquals(List.of(0, 1, 0), counts);
    }

    /** File > Save All keeps the edit's rows, so Edit > Undo still takes it back, in the tree and in the file. */
    @Test
    public void editMenuUndoesAnEditAfterSaveAll() throws Exception {
        MetadataEditorComponent c = reopen();
        JMenu file = Ui.find(frame.getJMenuBar(), JMenu.class, m -> "File".equals(m.getText()));
        List<String> steps = new ArrayList<>();
        Ui.focus(c.myFileViewComponent.myTreeTable); // the user works in the tab
        Ui.edt(() -> {
            select(c, "Nickname_Ext");
            perform(tool(c, DuplicateAction.class));
            Ui.clickMenu(file, "Save All");
            // rows renders own rows as name plus rw, so 2 means the duplicate row is still shown
            // after saving.
            steps.add("saved " + Collections.frequency(MetadataEditorProviderTest.rows(c), "Nickname_Ext rw"));
            // The Edit menu is looked up again in the menu bar for each Undo.
            Ui.clickMenu(Ui.find(frame.getJMenuBar(), JMenu.class, m -> "Edit".equals(m.getText())), "Undo");
            Ui.clickMenu(file, "Save All");
            // After Undo and another Save All, both the tree and the file on disk have one
            // Nickname_Ext again.
            steps.add("undone " + Collections.frequency(MetadataEditorProviderTest.rows(c), "Nickname_Ext rw")
                    + " " + count(FileUtil.loadFile(new File(dir, CONTACT)), "\"Nickname_Ext\""));
        });
        assertEquals(List.of("saved 2", "undone 1 1"), steps);
    }

    @Test
    public void frameToolbarOpensTheEntitysOtherFiles() throws Exception {
        JToolBar bar = Ui.find(reopen(), JToolBar.class, b -> true);
        // Open File shows a popup in the toolbar's window; the showing JPopupMenu there is
        // searched for the Contact.eti entry.
        Ui.edt(() -> Ui.click(bar, "Open File"));
        Ui.edt(() -> Ui.click(Ui.find(SwingUtilities.getWindowAncestor(bar), JPopupMenu.class, JPopupMenu::isShowing), "Contact.eti"));
        assertEquals("Contact.eti", FileEditorManager.getInstance(project).getSelectedFiles()[0].getName());
    }

    /**
     * Typelist extension file whose Agency typecode the next tests edit.
     */
    static final String CONTACT_TYPE = "modules/configuration/config/extensions/typelist/ContactType.ttx";

    /** The priority column; regenerating in the shown order (code descending: person, company, agency) gives this file's agency 30. */
    @Test
    public void regeneratePrioritiesWritesThemInTheShownOrder() throws Exception {
        MetadataEditorComponent c = open(CONTACT_TYPE);
        JTree tree = c.myFileViewComponent.getTree();
        MetadataViewComponent.NavigableTreeTable table = c.myFileViewComponent.myTreeTable;
        List<String> steps = new ArrayList<>();
        Ui.edt(() -> {
            select(c, "Agency");
            // Column 3 of the tree table holds the priority; Agency starts at 3.
            steps.add("priority " + table.getValueAt(tree.getSelectionRows()[0], 3));
            // Sorter [1][1] is the code column in descending order, which gives the order the
            // action regenerates in.
            c.myFileViewComponent.changeTreeTableSorting((ISortedTreeTableModel) tree.getModel(), c.myFileView.getTreeTableColumnSorters()[1][1]);
            perform(tool(c, RegeneratePrioritiesAction.class));
            String text = c.getDocument().getText();
            // (?s) lets .* span lines, and [^>]* keeps the priority inside the same tag as
            // code="agency".
            steps.add("regenerate " + text.matches("(?s).*code=\"agency\"[^>]*priority=\"30\".*")
                    + " drag " + table.getDragEnabled());
        });
        assertEquals(c.getDocument().getText(), List.of("priority 3", "regenerate true drag true"), steps);
    }

    static AnAction addOnAgency(MetadataEditorComponent c, Predicate<AnAction> which) throws Exception {
        // Collects the Add group's children from a popup built with Agency selected;
        // findFirst().get() throws when no action matches.
        List<AnAction> adds = new ArrayList<>();
        Ui.edt(() -> {
            select(c, "Agency");
            ActionGroup popup = c.myFileView.createPopupActionGroup(c.myFileViewComponent.getTree(), c.myFileViewComponent.myTreeTable,
                    c.myFileViewController, c.getDocument());
            adds.addAll(List.of(MetadataEditorProviderTest.find(popup, AddActionGroup.class).getChildren(null)));
        });
        return adds.stream().filter(which).findFirst().get();
    }

    @Test
    public void addToCategoryWritesTheTypecodesCategory() throws Exception {
        MetadataEditorComponent c = open(CONTACT_TYPE);
        AnAction category = addOnAgency(c, a -> a instanceof AddToCategoryAction);
        Ui.answerModals(() -> perform(category), d -> {
            // The first combo picks the category typelist, and the second combo's editor takes the
            // typecode; the default button confirms the dialog.
            List<JComboBox> combos = Ui.findAll(d, JComboBox.class, b -> true);
            combos.get(0).setSelectedItem("Region");
            combos.get(1).getEditor().setItem("north");
            ((JDialog) d).getRootPane().getDefaultButton().doClick();
        });
        String text = c.getDocument().getText();
        // [^/]* stops before a self-closing end, so the category must be nested inside the agency
        // typecode element.
        assertTrue(text, text.matches("(?s).*code=\"agency\"[^/]*>\\s*<category [^>]*code=\"north\".*"));
    }

    @Test
    public void addToFilterWritesTheTypecodesFilter() throws Exception {
        MetadataEditorComponent c = open(CONTACT_TYPE);
        // AddToFilterAction has more than one variant, so the include one is chosen by its element
        // name.
        AnAction include = addOnAgency(c, a -> a instanceof AddToFilterAction && "include".equals(((AddToFilterAction) a).getElementName()));
        Ui.answerModals(() -> perform(include), d -> {
            // The combo's editor takes the name of the typefilter that receives the include.
            Ui.find(d, JComboBox.class, b -> true).getEditor().setItem("Public");
            ((JDialog) d).getRootPane().getDefaultButton().doClick();
        });
        String text = c.getDocument().getText();
        assertTrue(text, text.matches("(?s).*<typefilter [^>]*name=\"Public\"[^>]*>\\s*<include\\s+code=\"agency\"/>.*"));
    }

    @Test
    public void dragReordersPrioritiesWhileSortedByPriority() throws Exception {
        MetadataEditorComponent c = open("modules/configuration/config/extensions/typelist/Channel.tti");
        JTree tree = c.myFileViewComponent.getTree();
        MetadataViewComponent.NavigableTreeTable table = c.myFileViewComponent.myTreeTable;
        List<String> steps = new ArrayList<>();
        Ui.edt(() -> {
            // sorting by the code column leaves dragging off; by priority (the header's sorter) turns it on
            c.myFileViewComponent.changeTreeTableSorting((ISortedTreeTableModel) tree.getModel(), c.myFileView.getTreeTableColumnSorters()[1][0]);
            steps.add("code " + table.getDragEnabled());
            c.myFileViewComponent.changeTreeTableSorting((ISortedTreeTableModel) tree.getModel(), c.myFileView.getTreeTableColumnSorters()[3][0]);
            steps.add("priority " + table.getDragEnabled());
            // drag Email (3) and drop it on Phone's row as AWT hands a drop to the tree table: no free priority
            // between Mail (1) and Phone (2), so Email takes 2 and Phone moves up to 3
            select(c, "Email");
            // The transferable is made from the selection at this point, Email, before the
            // selection moves to the drop row.
            Transferable dragged = ((NodeTransferHandler) table.getTransferHandler()).createTransferable(table);
            select(c, "Phone");
            Rectangle phone = tree.getRowBounds(tree.getSelectionRows()[0]);
            DropTarget target = table.getDropTarget();
            boolean[] complete = new boolean[1];
            // The point lies 5 px into Phone's row, at its middle, where the tree table maps a
            // drop to that row.
            target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(phone.x + 5, phone.y + phone.height / 2),
                    DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
                // No drag session exists, so the event is given the transferable directly and
                // records the drop's success in complete.
                public Transferable getTransferable() {
                    return dragged;
                }

                public void dropComplete(boolean success) {
                    complete[0] = success;
                }
            });
            steps.add("drop " + complete[0]);
            for (String code : new String[]{"mail", "email", "phone"}) {
                // Each code's priority is read from the same tag; null would mean no priority
                // attribute follows the code.
                Matcher m = Pattern.compile("code=\"" + code + "\"[^>]*priority=\"(\\d+)\"").matcher(c.getDocument().getText());
                steps.add(code + " " + (m.find() ? m.group(1) : null));
            }
        });
        assertEquals(c.getDocument().getText(), List.of("code false", "priority true", "drop true", "mail 1", "email 2", "phone 3"), steps);
    }
}

/*
 * Exercises the PCF editor opened through its registered file editor: selection and the Properties
 * panel, verification marks, canvas and palette drag and drop, clipboard paste, undo, the canvas's
 * context menu, the builder's menu actions and widget linking. Most tests write a new page with
 * page(id), a column holding text inputs A then B, and judge the result by counting or ordering
 * ids in the file on disk or in the editor's document. Gestures are replayed by calling the
 * canvas's or a palette button's own mouse listener with events placed at a component's centre.
 * Swing state is touched only on the event thread, through Ui.edt or invokeAndWait, and an empty
 * Ui.edt call lets events already queued run before the next check.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.pcf.actions.PCFDeleteCommentAction;
import com.elnovio.configcenter.pcf.actions.PCFEditCommentAction;
import com.elnovio.configcenter.pcf.actions.PCFFindByIdAction;
import com.elnovio.configcenter.pcf.actions.PCFLinkWidgetsAction;
import com.elnovio.configcenter.pcf.actions.PCFShowSourceAction;
import com.elnovio.configcenter.pcf.actions.PCFToggleCommentedAction;
import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetPalletteToolBarButton;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.properties.PropertiesUIHelper;
import com.elnovio.configcenter.property.DefaultPropertiesEditorPanel;
import com.elnovio.configcenter.property.IPropertyEditor;
import com.elnovio.configcenter.property.PropertiesPane;
import com.elnovio.pl.web.config.PCFVerificationService;
import com.elnovio.pl.web.schema.current.NoteBodyInputNode;
import com.elnovio.pl.web.schema.current.IteratorButtonsNode;
import com.elnovio.pl.web.schema.current.RowIteratorNode;
import com.elnovio.pl.web.schema.current.TextAreaInputNode;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import gw.xml.parser2.PLXMLNode;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

/** The PCF editor opened through the registered provider on a copy of the sample project. */
public class PCFEditorTest extends TestProject {
    /**
     * The contacts folder of the copied project; tests write new pages here and reach sibling
     * folders through ../sample and ../links.
     */
    private static File pcfDir;

    @BeforeClass
    public static void start() throws Exception {
        // JUnit runs the superclass's @BeforeClass methods first, so project is already set here.
        pcfDir = new File(project.getBasePath(), "modules/configuration/config/web/pcf/contacts");
        // The canvas and palette take drops only where their drop targets are showing.
        Ui.edt(() -> Main.showFrame(Collections.emptyList()));
    }

    private static PCFEditorView open(File file) throws Exception {
        // refreshAndFindFileByIoFile makes the virtual file system see a file the test has just
        // written, which plain lookup could miss.
        return (PCFEditorView) TestProject.open(project, LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file), PCFFileEditor.class).getView();
    }

    private static PLXMLNode find(PLXMLNode root, String id) {
        // Returns the first node whose id attribute equals id, and a node without an id never
        // matches because the call is made on id; when nothing matches, get(0) throws and the test
        // fails there.
        return (PLXMLNode) root.findAll(n -> id.equals(((PLXMLNode) n).getAttributeValue("id"))).get(0);
    }

    @Test
    public void selectingAWidgetShowsItsProperties() throws Exception {
        PCFEditorView view = open(new File(pcfDir, "ContactsPage.pcf"));
        SwingUtilities.invokeAndWait(() -> {
            PCFBuilder builder = view.getPCFEditor();
            PLXMLNode input = find(view.getRootNode(), "FirstName");
            builder.setSelection(input);
            // The selection must reach both the builder's selected panel and the Properties pane's
            // edited objects.
            assertSame(input, builder.getSelectedNodePanel().getNode());
            PropertiesPane pane = (PropertiesPane) PropertiesUIHelper.getSelectedPropertiesPanel(project);
            assertEquals("Properties", PropertiesUIHelper.getSelectedContent(project).getDisplayName());
            assertEquals(Collections.singletonList(input), pane.getPropertiesEditorPanel().getObjects());
        });
    }

    @Test
    public void numericPropertyRefusesOtherText() throws Exception {
        PCFEditorView view = open(new File(pcfDir, "../sample/ContactPage.pcf"));
        SwingUtilities.invokeAndWait(() -> {
            // The parent of the Name widget is the element whose labelWidth is edited.
            PLXMLNode column = (PLXMLNode) find(view.getRootNode(), "Name").getParent();
            view.getPCFEditor().setSelection(column);
            DefaultPropertiesEditorPanel panel = (DefaultPropertiesEditorPanel)
                ((PropertiesPane) PropertiesUIHelper.getSelectedPropertiesPanel(project)).getPropertiesEditorPanel();
            // Opens the labelWidth row's cell editor at row 0, column 0 of the properties table.
            IPropertyEditor editor = panel.makePropertyEditorActive(column, column.getTypeInfo().getProperty("labelWidth"), 0, 0);
            // The text field may sit deeper inside the cell editor, so it is found by search.
            JTextField field = field(editor.getPropertyCellEditor());
            field.setText("wide");
            // Non-numeric text is refused as a whole, leaving the field empty, while digits are
            // kept as typed.
            assertEquals("", field.getText());
            field.setText("120");
            assertEquals("120", field.getText());
        });
    }

    /**
     * Depth-first search in component order; returns the first JTextField found or null when there
     * is none.
     */
    private static JTextField field(Container c) {
        for (Component child : c.getComponents()) {
            JTextField found = child instanceof JTextField ? (JTextField) child
                : child instanceof Container ? field((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void verificationErrorsShowOnTheCanvas() throws Exception {
        File file = new File(pcfDir, "BrokenRefPage.pcf");
        // The PanelRef points at NoSuchLV(), which no file defines, so verification reports an
        // error on the widget with id Missing.
        Files.write(file.toPath(), ("<?xml version=\"1.0\"?>\n<PCF>\n  <Page id=\"BrokenRefPage\">\n"
            + "    <Screen id=\"BrokenRefScreen\">\n      <PanelRef id=\"Missing\" def=\"NoSuchLV()\"/>\n"
            + "    </Screen>\n  </Page>\n</PCF>\n").getBytes(StandardCharsets.UTF_8));
        PCFEditorView view = open(file);
        // Verification is run directly on the file on disk, and verificationResultsUpdated then
        // carries the results onto the canvas.
        PCFVerificationService.instance().verify(view.getIOFile(), "BrokenRefPage", Collections.emptyList(), false, 0, null);
        SwingUtilities.invokeAndWait(() -> {
            view.verificationResultsUpdated();
            PCFBuilder builder = view.getPCFEditor();
            XMLNodePanel ref = null;
            // Panels are matched by identity with the node, and the loop keeps the last match.
            for (XMLNodePanel panel : builder.getRootController().getDescendants()) {
                if (panel.getNode() == find(view.getRootNode(), "Missing")) {
                    ref = panel;
                }
            }
            assertNotNull(ref);
            assertFalse(builder.getErrors(ref).isEmpty());
        });
    }

    @Test
    public void fileWithTwoModesIsClosedWithAWarningAndLeftAsItWas() throws Exception {
        File file = new File(pcfDir, "TwoModes.pcf");
        // Two InputSets with the same id and different modes in one file.
        String text = "<?xml version=\"1.0\"?>\n<PCF>\n  <InputSet id=\"TwoModes\" mode=\"A\"/>\n"
            + "  <InputSet id=\"TwoModes\" mode=\"B\"/>\n</PCF>\n";
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        List<String> shown = new ArrayList<>();
        // setTestDialog returns the handler in place before, which finally restores so later tests
        // keep it.
        TestDialog old = Messages.setTestDialog(message -> {
            shown.add(message);
            return 0;
        });
        try {
            PCFEditorView view = open(file);
            // A null root means the editor did not load the file.
            assertNull(view.getRootNode());
            // The close is posted as an event, so the queue is flushed before asking whether the
            // file is still open.
            Ui.edt(() -> { });
            assertFalse(FileEditorManager.getInstance(project).isFileOpen(view.getVirtualFile()));
            assertEquals(Collections.singletonList(PCFBundle.message("Error.MultipleModesInOneFile")), shown);
            // The file must read exactly as it was written, so the editor saved nothing on
            // closing.
            assertEquals(text, disk(view));
        } finally {
            Messages.setTestDialog(old);
        }
    }

    /** A new page (with the header the editor writes) with a column holding text inputs A and B, opened and laid out in
     *  the frame. */
    private static PCFEditorView page(String id) throws Exception {
        File file = new File(pcfDir, id + ".pcf");
        // A and B come in that order inside one InputColumn, with labels written as quoted
        // expressions escaped as &quot;.
        Files.write(file.toPath(), ("<?xml version=\"1.0\"?>\n<PCF xsi:noNamespaceSchemaLocation=\"../../../../../pcf.xsd\" "
            + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n  <Page id=\"" + id + "\" title=\"&quot;T&quot;\">\n"
            + "    <LocationEntryPoint signature=\"" + id + "()\"/>\n    <Screen id=\"" + id + "Screen\">\n"
            + "      <DetailViewPanel id=\"" + id + "DV\">\n        <InputColumn>\n"
            + "          <TextInput id=\"A\" label=\"&quot;A&quot;\" value=\"1\"/>\n"
            + "          <TextInput id=\"B\" label=\"&quot;B&quot;\" value=\"2\"/>\n"
            + "        </InputColumn>\n      </DetailViewPanel>\n    </Screen>\n  </Page>\n</PCF>\n").getBytes(StandardCharsets.UTF_8));
        PCFEditorView view = open(file);
        // Validating the window gives the new panels their bounds, which at() needs to compute
        // positions.
        layout(view);
        return view;
    }

    private static void layout(PCFEditorView view) throws Exception {
        Ui.edt(() -> SwingUtilities.getWindowAncestor(view).validate());
    }

    /**
     * Matches by node identity and throws an AssertionError naming the node when no panel holds
     * it.
     */
    private static XMLNodePanel panel(PCFEditorView view, PLXMLNode node) {
        for (XMLNodePanel panel : view.getPCFEditor().getRootController().getDescendants()) {
            if (panel.getNode() == node) {
                return panel;
            }
        }
        throw new AssertionError("no panel for " + node);
    }

    /** The drop target after the last widget of the column that holds A. */
    private static Component columnEnd(PCFEditorView view) {
        // A's parent is the InputColumn, and its last drop target lies after its last widget.
        List<?> targets = ((PCFWidgetContainerPanel) panel(view, find(view.getRootNode(), "A").getParent())).getDropTargets();
        return ((com.elnovio.configcenter.pcf.manager.widgets.WidgetDropTarget) targets.get(targets.size() - 1)).getView();
    }

    /** A mouse event on the source at the centre of the target component. */
    private static MouseEvent at(Component source, Component target, int modifiers) {
        // Converts the target's centre into the source's coordinates; the event is always
        // MOUSE_DRAGGED with button 1 and one click, and callers also pass it to press and release
        // handlers.
        Point p = SwingUtilities.convertPoint(target, target.getWidth() / 2, target.getHeight() / 2, source);
        return new MouseEvent(source, MouseEvent.MOUSE_DRAGGED, 0, modifiers, p.x, p.y, 1, false, MouseEvent.BUTTON1);
    }

    private static <T> T listener(Component c, Class<T> type) {
        // Only mouse listeners are searched; the matching object's mouseDragged is then called
        // directly on it.
        for (MouseListener l : c.getMouseListeners()) {
            if (type.isInstance(l)) {
                return type.cast(l);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String disk(PCFEditorView view) throws Exception {
        // Reads the saved file, so checks built on it see what the editor wrote rather than only
        // its model.
        return new String(Files.readAllBytes(view.getIOFile().toPath()), StandardCharsets.UTF_8);
    }

    private static int count(String text, String part) {
        // quote makes the part literal, and limit -1 keeps trailing empty strings so a match at
        // the end counts; counting "x" in "axbx" splits into ["a", "b", ""] and gives 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private static AnAction menuAction(PCFBuilder builder, Class<? extends AnAction> type) {
        // The builder fills a fresh group with its menu items, and the first child that is an
        // instance of type is returned.
        DefaultActionGroup group = new DefaultActionGroup();
        builder.addPCFMenuItems(group);
        for (AnAction action : group.getChildActionsOrStubs()) {
            if (type.isInstance(action)) {
                return action;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void perform(AnAction action) {
        action.actionPerformed(Ui.event(action, Collections.singletonMap("project", project)));
    }

    /** The palette's Text Input for note bodies (rendered as a text input) dropped at the column's end. */
    @Test
    public void paletteDragDropsANewWidgetIntoTheColumn() throws Exception {
        PCFEditorView view = page("PaletteDrop");
        Ui.edt(() -> {
            // Picks the palette button whose manager handles NoteBodyInputNode.
            WidgetPalletteToolBarButton button = Ui.find(view, WidgetPalletteToolBarButton.class,
                b -> b.getManager().getManagedClass() == NoteBodyInputNode.class);
            PCFBuilder.WidgetPaletteToolbarButtonMouseListener drag = listener(button, PCFBuilder.WidgetPaletteToolbarButtonMouseListener.class);
            MouseEvent e = at(button, columnEnd(view), 0);
            // Press, drag and release all land on the column's end, as a drop there.
            drag.mousePressed(e);
            drag.mouseDragged(e);
            drag.mouseReleased(e);
            PLXMLNode column = (PLXMLNode) find(view.getRootNode(), "A").getParent();
            // The new widget is the column's third child, after A and B, and its panel is the
            // simple input kind.
            assertEquals(3, column.getChildren().size());
            assertTrue(panel(view, column.getChildren().get(2)) instanceof SimpleInputWidgetPanel);
            assertTrue(disk(view).contains("<NoteBodyInput"));
        });
    }

    private static void drag(PCFEditorView view, String id, int modifiers) throws Exception {
        Ui.edt(() -> {
            // The drag starts on the widget's centre and is released on the column's end; the
            // modifiers ride on both events.
            Component canvas = view.getPCFEditor().getView().getCanvas();
            PCFBuilder.BuilderViewMouseListener mouse = listener(canvas, PCFBuilder.BuilderViewMouseListener.class);
            mouse.mouseDragged(at(canvas, panel(view, find(view.getRootNode(), id)).getView(), modifiers));
            mouse.mouseReleased(at(canvas, columnEnd(view), modifiers));
        });
    }

    @Test
    public void dragMovesAWidget() throws Exception {
        PCFEditorView view = page("Move");
        drag(view, "A", 0);
        // After a move B comes before A in the file.
        assertTrue(disk(view).indexOf("id=\"B\"") < disk(view).indexOf("id=\"A\""));
    }

    @Test
    public void ctrlDragCopiesAWidget() throws Exception {
        PCFEditorView view = page("Copy");
        drag(view, "B", InputEvent.CTRL_DOWN_MASK);
        // With Ctrl held the original stays, so B appears twice and the column has three children.
        assertEquals(2, count(disk(view), "id=\"B\""));
        assertEquals(3, find(view.getRootNode(), "A").getParent().getChildren().size());
    }

    /** A copied widget pasted where the next click on the canvas drops it. */
    @Test
    public void pasteWritesACopyOfTheCopiedWidget() throws Exception {
        PCFEditorView view = page("CopyPaste");
        // A private clipboard keeps the system clipboard out of the test.
        Clipboard clipboard = new Clipboard("test");
        Ui.edt(() -> {
            PCFBuilder builder = view.getPCFEditor();
            builder.setSelection(find(view.getRootNode(), "A"));
            view.clipCopy(clipboard);
            // The paste only arms a drop; the release on the column's end places the copy.
            view.clipPaste(clipboard);
            Component canvas = builder.getView().getCanvas();
            listener(canvas, PCFBuilder.BuilderViewMouseListener.class).mouseReleased(at(canvas, columnEnd(view), 0));
            assertEquals(2, count(disk(view), "id=\"A\""));
        });
    }

    /** Ctrl+C, Ctrl+V and a click on the canvas paste a widget; one Ctrl+Z takes the paste back, whole. */
    @Test
    public void oneUndoTakesBackAPaste() throws Exception {
        PCFEditorView view = page("PasteUndo");
        // The editor is taken before any step so undo availability is asked of this same editor.
        FileEditor editor = FileEditorManager.getInstance(project).getSelectedEditor(view.getVirtualFile());
        Component canvas = view.getPCFEditor().getView().getCanvas();
        Ui.edt(() -> view.getPCFEditor().setSelection(find(view.getRootNode(), "A")));
        Ui.focus(canvas);
        // Copy and paste go in as real key strokes on the focused canvas, so they pass through the
        // key bindings.
        for (int key : new int[]{KeyEvent.VK_C, KeyEvent.VK_V}) {
            Ui.ctrlKey(canvas, key);
        }
        Ui.edt(() -> listener(canvas, PCFBuilder.BuilderViewMouseListener.class).mouseReleased(at(canvas, columnEnd(view), 0)));
        // Undo changes the document first, so the document's text is counted rather than the file.
        assertEquals(2, count(FileDocumentManager.getInstance().getDocument(view.getVirtualFile()).getText(), "id=\"A\""));
        Ui.ctrlKey(canvas, KeyEvent.VK_Z);
        assertEquals(1, count(FileDocumentManager.getInstance().getDocument(view.getVirtualFile()).getText(), "id=\"A\""));
        // No undo step is left, so the paste and its drop formed a single step and the fresh page
        // had none before it.
        assertFalse(UndoManager.getInstance(project).isUndoAvailable(editor));
    }

    /** Selects A and opens its label's cell in the Properties panel, the text typed over, the focus in the cell. */
    private static JTextArea typeLabel(PCFEditorView view, String text) throws Exception {
        // The text is replaced through the area's selection, as typing over it would.
        JTextArea area = labelCell(view);
        Ui.edt(() -> {
            area.selectAll();
            area.replaceSelection(text);
        });
        Ui.edt(() -> { }); // the typing's command
        return area;
    }

    /** Selects A and opens its label's cell in the Properties panel, the focus in the cell. */
    private static JTextArea labelCell(PCFEditorView view) throws Exception {
        PLXMLNode a = find(view.getRootNode(), "A");
        // A one-element array carries the area out of the lambda, which can only capture
        // effectively final locals.
        JTextArea[] area = new JTextArea[1];
        Ui.edt(() -> {
            view.getPCFEditor().setSelection(a);
            DefaultPropertiesEditorPanel panel = (DefaultPropertiesEditorPanel)
                ((PropertiesPane) PropertiesUIHelper.getSelectedPropertiesPanel(project)).getPropertiesEditorPanel();
            IPropertyEditor editor = panel.makePropertyEditorActive(a, a.getTypeInfo().getProperty("label"), 0, 0);
            area[0] = (JTextArea) editor.getPropertyCellEditor().getEditorComponent();
        });
        // Focus is given outside the event-thread block, once the cell editor exists.
        Ui.focus(area[0]);
        return area[0];
    }

    /** A label typed in the Properties panel, then a click on another widget of the canvas: the label is kept. */
    @Test
    public void propertyTypedIsKeptWhenAnotherWidgetIsClicked() throws Exception {
        PCFEditorView view = page("LeaveCell");
        typeLabel(view, "\"Z\"");
        clickB(view);
        // The model holds the label with its quotes, and the file escapes them as &quot;.
        assertEquals("\"Z\"", find(view.getRootNode(), "A").getAttributeValue("label"));
        assertTrue(disk(view).contains("label=\"&quot;Z&quot;\""));
    }

    private static void clickB(PCFEditorView view) throws Exception {
        Ui.edt(() -> {
            Component canvas = view.getPCFEditor().getView().getCanvas();
            MouseEvent b = at(canvas, panel(view, find(view.getRootNode(), "B")).getView(), 0);
            // A fresh MOUSE_CLICKED event is built at the coordinates of B's centre.
            listener(canvas, PCFBuilder.BuilderViewMouseListener.class).mouseClicked(new MouseEvent(canvas,
                MouseEvent.MOUSE_CLICKED, 0, 0, b.getX(), b.getY(), 1, false, MouseEvent.BUTTON1));
        });
    }

    /** A widget moved, a label typed in its cell, Ctrl+Z: the cell's typing is undone, the move is kept. */
    @Test
    public void ctrlZInAPropertyCellUndoesItsTyping() throws Exception {
        PCFEditorView view = page("UndoCell");
        // The move comes first so an earlier undo step exists that Ctrl+Z in the cell must leave
        // alone.
        drag(view, "A", 0);
        JTextArea area = typeLabel(view, "\"Z\"");
        // Ctrl+Z goes to the focused text area rather than the canvas.
        Ui.ctrlKey(area, KeyEvent.VK_Z);
        Ui.edt(() -> { });
        // The empty call before lets the undo's events run, and the text is then read on the event
        // thread.
        Ui.edt(() -> assertEquals("\"A\"", area.getText()));
        assertTrue(disk(view).indexOf("id=\"B\"") < disk(view).indexOf("id=\"A\""));
    }

    /** Ctrl+Z in a cell nothing was typed in: the cell's filling on the widget's selection is no step, so the cell
     *  and the page keep the label. */
    @Test
    public void ctrlZInAnUntouchedPropertyCellKeepsItsText() throws Exception {
        PCFEditorView view = page("UntouchedCell");
        JTextArea area = labelCell(view);
        Ui.ctrlKey(area, KeyEvent.VK_Z);
        Ui.edt(() -> { });
        Ui.edt(() -> assertEquals("\"A\"", area.getText()));
        // Clicking B leaves the cell, which would commit anything it held; the file must still
        // have A's label unchanged.
        clickB(view);
        assertTrue(disk(view).contains("id=\"A\" label=\"&quot;A&quot;\""));
    }

    /** The canvas's context menu cuts a widget (the canvas hands the view to the data context). */
    @Test
    public void canvasMenuCutRemovesTheWidget() throws Exception {
        PCFEditorView view = page("CanvasCut");
        Ui.edt(() -> {
            view.getPCFEditor().setSelection(find(view.getRootNode(), "A"));
            canvasMenu(view, "Cut");
            assertEquals(0, count(disk(view), "id=\"A\""));
        });
    }

    @Test
    public void canvasMenuDeleteRemovesTheWidget() throws Exception {
        PCFEditorView view = page("CanvasDelete");
        Ui.edt(() -> {
            view.getPCFEditor().setSelection(find(view.getRootNode(), "B"));
            canvasMenu(view, "Delete");
            assertEquals(0, count(disk(view), "id=\"B\""));
        });
    }

    /** Opens the canvas's context menu, as a right click does, and clicks the item. */
    private static void canvasMenu(PCFEditorView view, String item) {
        // The same menu a right click on the builder's view would bring up.
        javax.swing.JPopupMenu menu = PCFBuilderContextMenuHandler.INSTANCE.getContextMenu(view.getPCFEditor().getView());
        menu.show(view.getPCFEditor().getView(), 10, 10);
        javax.swing.JMenuItem menuItem = Ui.find(menu, javax.swing.JMenuItem.class, i -> item.equals(i.getText()));
        // A disabled item would do nothing on doClick, so it fails here naming the item.
        assertTrue(item, menuItem.isEnabled());
        menuItem.doClick();
        // Hides the menu once the item has run.
        menu.setVisible(false);
    }

    /** Selects B on a new page and gives the comment "check B" to it through the menu's Edit Comment. */
    private static PCFEditorView commented(String id) throws Exception {
        PCFEditorView view = page(id);
        Ui.edt(() -> view.getPCFEditor().setSelection(find(view.getRootNode(), "B")));
        // The Edit Comment action opens a modal, answered by typing the text and pressing the
        // dialog's default button.
        Ui.answerModals(() -> perform(menuAction(view.getPCFEditor(), PCFEditCommentAction.class)), dialog -> {
            Ui.find(dialog, JTextArea.class, t -> true).setText("check B");
            ((JDialog) dialog).getRootPane().getDefaultButton().doClick();
        });
        return view;
    }

    @Test
    public void editCommentWritesTheComment() throws Exception {
        PCFEditorView view = commented("Comment");
        // The comment is stored on the node and written to the file.
        assertEquals("check B", find(view.getRootNode(), "B").getComment());
        assertTrue(disk(view).contains("check B"));
    }

    @Test
    public void deleteCommentRemovesTheComment() throws Exception {
        PCFEditorView view = commented("Uncomment");
        Ui.edt(() -> perform(menuAction(view.getPCFEditor(), PCFDeleteCommentAction.class)));
        assertFalse(disk(view).contains("check B"));
    }

    @Test
    public void toggleCommentedCommentsTheElementOut() throws Exception {
        PCFEditorView view = page("Disabled");
        Ui.edt(() -> {
            view.getPCFEditor().setSelection(find(view.getRootNode(), "B"));
            perform(menuAction(view.getPCFEditor(), PCFToggleCommentedAction.class));
        });
        assertTrue(find(view.getRootNode(), "B").isCommented());
        // (?s) lets .* cross lines; B's element must now sit inside an XML comment.
        assertTrue(disk(view).matches("(?s).*<!--\\s*<TextInput id=\"B\".*"));
    }

    @Test
    public void changeElementTypeReplacesTheWidget() throws Exception {
        PCFEditorView view = page("ChangeType");
        Ui.edt(() -> {
            PCFBuilder builder = view.getPCFEditor();
            PLXMLNode a = find(view.getRootNode(), "A");
            builder.setSelection(a);
            // The dialog is built directly with the window as its owner, and lists the config
            // managers B could change into.
            PCFChangeElementTypeDialog dialog = new PCFChangeElementTypeDialog((JFrame) SwingUtilities.getWindowAncestor(view),
                (com.elnovio.pl.web.schema.AbstractPCFXMLNode) a);
            JList<?> list = Ui.find(dialog, JList.class, l -> true);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                // The loop keeps the last manager for TextAreaInputNode.
                if (((StudioPCFConfigManager) list.getModel().getElementAt(i)).getManagedClass() == TextAreaInputNode.class) {
                    list.setSelectedIndex(i);
                }
            }
            dialog.getRootPane().getDefaultButton().doClick();
            assertTrue(dialog.isOk());
            // The change is applied through the builder with the manager the dialog returns.
            builder.changeNodeType((com.elnovio.pl.web.schema.AbstractPCFXMLNode) a, dialog.getSelectedConfigManager());
            PLXMLNode changed = find(view.getRootNode(), "A");
            assertTrue(changed instanceof TextAreaInputNode);
            // Index 0 shows the replacement took A's place ahead of B.
            assertEquals(0, changed.getParent().getIndexOfChild(changed));
            assertTrue(disk(view).contains("<TextAreaInput id=\"A\""));
        });
    }

    @Test
    public void findByIdSelectsTheWidget() throws Exception {
        PCFEditorView view = page("Find");
        Ui.edt(() -> {
            PCFBuilder builder = view.getPCFEditor();
            perform(menuAction(builder, PCFFindByIdAction.class));
            // The popup the action opened is the first element of the menu selection path.
            FindWidgetPopup popup = (FindWidgetPopup) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            popup._nameField.setText("B");
            // handleEdit is called after setText, and Enter then goes to every key listener on the
            // name field.
            popup.handleEdit();
            for (KeyListener k : popup._nameField.getKeyListeners()) {
                k.keyPressed(new KeyEvent(popup._nameField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
            assertSame(find(view.getRootNode(), "B"), builder.getSelectedNodePanel().getNode());
            // Hides the popup once the selection is checked.
            popup.setVisible(false);
        });
    }

    @Test
    public void showSourceShowsTheWidgetsSource() throws Exception {
        PCFEditorView view = page("ShowSource");
        Ui.edt(() -> {
            PCFBuilder builder = view.getPCFEditor();
            builder.setSelection(find(view.getRootNode(), "B"));
            perform(menuAction(builder, PCFShowSourceAction.class));
            JTextArea source = null;
            // Looks for the showing frame titled with the source message, keeps its text area and
            // disposes of the window.
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JFrame && PCFBundle.message("PCFBuilder.Selected_element_source").equals(((JFrame) w).getTitle())) {
                    source = Ui.find(w, JTextArea.class, t -> true);
                    w.dispose();
                }
            }
            assertTrue(source.getText().startsWith("<TextInput id=\"B\""));
        });
    }

    @Test
    public void refreshActionRebuildsTheCanvasFromTheRoot() throws Exception {
        PCFEditorView view = page("Refresh");
        Ui.edt(() -> {
            XMLNodePanel before = view.getPCFEditor().getRootController();
            AnAction refresh = ActionManager.getInstance().getAction("Studio.RefreshPCFView");
            perform(refresh);
            // Refresh builds a new root controller, still over the same root node.
            assertNotSame(before, view.getPCFEditor().getRootController());
            assertSame(view.getRootNode(), view.getPCFEditor().getRootController().getNode());
        });
    }

    /** Linking the page's iterator buttons to the row iterator of the included list view exposes the iterator there, with its value type. */
    @Test
    public void linkWidgetsExposesTheIncludedIterator() throws Exception {
        PCFEditorView view = open(new File(pcfDir, "../links/LinkPage.pcf"));
        layout(view);
        Ui.edt(() -> {
            PCFBuilder builder = view.getPCFEditor();
            // The link action needs two releases on the canvas: the iterator buttons first, then
            // the row iterator.
            perform(menuAction(builder, PCFLinkWidgetsAction.class));
            Component canvas = builder.getView().getCanvas();
            PCFBuilder.BuilderViewMouseListener mouse = listener(canvas, PCFBuilder.BuilderViewMouseListener.class);
            mouse.mouseReleased(corner(canvas, linkCandidate(builder, IteratorButtonsNode.class)));
            mouse.mouseReleased(corner(canvas, linkCandidate(builder, RowIteratorNode.class)));
        });
        Ui.edt(() -> { }); // the link runs on a later event
        VirtualFile lv = LocalFileSystem.getInstance().findFileByIoFile(new File(pcfDir, "../links/LinkedLV.pcf"));
        String text = FileDocumentManager.getInstance().getDocument(lv).getText();
        // the value type is the element type of the iterated Contact[] (its entity type)
        assertTrue(text, text.matches("(?s).*<ListViewPanel id=\"LinkedLV\">\\s*<ExposeIterator widget=\"LinkedRows\" valueType=\"entity.Contact\"/>.*"));
    }

    private static XMLNodePanel linkCandidate(PCFBuilder builder, Class<?> type) {
        // Returns the first candidate whose node is of type, and names the candidates in its error
        // when there is none.
        for (XMLNodePanel panel : builder.getPossibleTargetNodes()) {
            if (type.isInstance(panel.getNode())) {
                return panel;
            }
        }
        throw new AssertionError("no link candidate " + type.getSimpleName() + " in " + builder.getPossibleTargetNodes());
    }

    /** A release just inside the panel's top left corner (its centre may lie on a child widget). */
    private static MouseEvent corner(Component canvas, XMLNodePanel panel) {
        // Two pixels inside the panel's top left, converted to the canvas's coordinates.
        Point p = SwingUtilities.convertPoint(panel.getView(), 2, 2, canvas);
        return new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1);
    }
}

package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.properties.PropertiesUIHelper;
import com.elnovio.configcenter.property.DefaultPropertiesEditorPanel;
import com.elnovio.configcenter.property.IPropertyEditor;
import com.elnovio.configcenter.property.PropertiesPane;
import com.elnovio.pl.web.config.PCFVerificationService;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import gw.xml.parser2.PLXMLNode;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.*;

/** The PCF editor opened through the registered provider on a copy of the sample project. */
public class PCFEditorTest {
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();
    private static Project project;
    private static File pcfDir;

    @BeforeClass
    public static void start() throws Exception {
        project = TestProject.start(TMP.newFolder("project"));
        pcfDir = new File(project.getBasePath(), "modules/configuration/config/web/pcf/contacts");
    }

    private static PCFEditorView open(File file) throws Exception {
        VirtualFile vf = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
        PCFEditorView[] view = new PCFEditorView[1];
        SwingUtilities.invokeAndWait(() -> {
            FileEditor editor = FileEditorManager.getInstance(project).openFile(vf, true)[0];
            view[0] = (PCFEditorView) ((PCFFileEditor) editor).getView();
        });
        return view[0];
    }

    private static PLXMLNode find(PLXMLNode root, String id) {
        return (PLXMLNode) root.findAll(n -> id.equals(((PLXMLNode) n).getAttributeValue("id"))).get(0);
    }

    @Test
    public void selectDeleteAndUndo() throws Exception {
        File file = new File(pcfDir, "ContactsPage.pcf");
        PCFEditorView view = open(file);
        SwingUtilities.invokeAndWait(() -> {
            PCFBuilder builder = view.getPCFEditor();
            PLXMLNode input = find(view.getRootNode(), "FirstName");
            builder.setSelection(input);
            assertSame(input, builder.getSelectedNodePanel().getNode());
            PropertiesPane pane = (PropertiesPane) PropertiesUIHelper.getSelectedPropertiesPanel(project);
            assertEquals("Properties", PropertiesUIHelper.getSelectedContent(project).getDisplayName());
            assertEquals(Collections.singletonList(input), pane.getPropertiesEditorPanel().getObjects());

            view.delete();
            assertFalse(text(view).contains("FirstName"));
            assertTrue(text(view).contains("ContactSummaryDV"));
            view.undo();
            assertTrue(text(view).contains("FirstName"));
        });
    }

    @Test
    public void numericPropertyRefusesOtherText() throws Exception {
        PCFEditorView view = open(new File(pcfDir, "../sample/ContactPage.pcf"));
        SwingUtilities.invokeAndWait(() -> {
            PLXMLNode column = (PLXMLNode) find(view.getRootNode(), "Name").getParent();
            view.getPCFEditor().setSelection(column);
            DefaultPropertiesEditorPanel panel = (DefaultPropertiesEditorPanel)
                ((PropertiesPane) PropertiesUIHelper.getSelectedPropertiesPanel(project)).getPropertiesEditorPanel();
            IPropertyEditor editor = panel.makePropertyEditorActive(column, column.getTypeInfo().getProperty("labelWidth"), 0, 0);
            JTextField field = field(editor.getPropertyCellEditor());
            field.setText("wide");
            assertEquals("", field.getText());
            field.setText("120");
            assertEquals("120", field.getText());
        });
    }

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
        Files.write(file.toPath(), ("<?xml version=\"1.0\"?>\n<PCF>\n  <Page id=\"BrokenRefPage\">\n"
            + "    <Screen id=\"BrokenRefScreen\">\n      <PanelRef id=\"Missing\" def=\"NoSuchLV()\"/>\n"
            + "    </Screen>\n  </Page>\n</PCF>\n").getBytes(StandardCharsets.UTF_8));
        PCFEditorView view = open(file);
        PCFVerificationService.instance().verify(view.getIOFile(), "BrokenRefPage", Collections.emptyList(), false, 0, null);
        SwingUtilities.invokeAndWait(() -> {
            view.verificationResultsUpdated();
            PCFBuilder builder = view.getPCFEditor();
            XMLNodePanel ref = null;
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
    public void fileWithTwoTopElementsOpensEmptyAndRefusesEdits() throws Exception {
        File file = new File(pcfDir, "TwoModes.pcf");
        Files.write(file.toPath(), ("<?xml version=\"1.0\"?>\n<PCF>\n  <InputSet id=\"TwoModes\" mode=\"A\"/>\n"
            + "  <InputSet id=\"TwoModes\" mode=\"B\"/>\n</PCF>\n").getBytes(StandardCharsets.UTF_8));
        PCFEditorView view = open(file);
        SwingUtilities.invokeAndWait(() -> {
            assertNull(view.getRootNode());
            assertFalse(view.canDelete() || view.canDuplicate() || view.canClipCopy(null) || view.canClipCut(null));
            view.refresh();
            view.commitChanges();
        });
    }

    private static String text(PCFEditorView view) {
        return FileDocumentManager.getInstance().getDocument(view.getVirtualFile()).getText();
    }
}

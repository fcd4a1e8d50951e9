/*
 * Tests for the display-names support, run against the sample project whose folder and project
 * come from TestProject as dir and project. The areas covered are: the table editor writing column
 * edits straight into the file's document; undo in the display-name field; the New Entity Name
 * action with its error dialog; the loader re-reading a changed file; the compiler parser
 * accepting and rejecting bean paths; goto-class; script injection; the project view; and the
 * debugger's position manager. The helper names writes a one-column display-names file directly,
 * newEntityName drives the action through its dialog, and jdi builds proxy mirrors for the
 * debugger test.
 */
package com.elnovio.configcenter.entitynames;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.StudioBundle;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.entity.displayName.ColumnNode;
import com.elnovio.pl.system.entity.displayName.DisplayNamesLoaderImpl;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.lang.Language;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlText;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.rules.debug.DysplayNamesPositionManagerFactory;
import com.elnovio.configcenter.tree.FakeDirectoryNode;
import com.intellij.debugger.NoDataException;
import com.intellij.debugger.PositionManager;
import com.intellij.debugger.PositionManagerFactory;
import com.intellij.debugger.SourcePosition;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.psi.PsiDirectory;
import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;
import gw.plugin.ij.sdk.GosuSdkUtils;
import java.lang.reflect.Proxy;
import gw.compiler.ij.processors.DependencySink;
import java.util.Arrays;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/**
 * Name order fixes the run order: the three compiler tests, then ctrlZ, debugger, editsColumns,
 * fileListener, gotoClass, injects, newEntityNameRefuses and newEntityNameWrites, and last
 * projectView. So newEntityNameWritesTheFile, which deletes Contact.en and has the action write it
 * anew, runs after every other test here that reads Contact.en except the project view test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EntityNamesEditorTest extends TestProject {
    @Test
    public void editsColumnsAndSaves() throws Exception {
        // In the sample Contact.en, the first column is name with bean path Contact.Name, as the
        // first two assertions below require.
        File file = new File(dir, "modules/configuration/config/displaynames/Contact.en");
        VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(file);
        Document document = FileDocumentManager.getInstance().getDocument(vf);
        Ui.edt(() -> {
            // openFile returns the editors opened for the file, and the one at index 0 must be the
            // entity names editor rather than a text editor.
            FileEditor editor = FileEditorManager.getInstance(project).openFile(vf, true)[0];
            assertTrue(editor instanceof EntityNamesEditor);
            // The predicate accepts any table, so the first table found in the editor's component
            // is taken as the columns table.
            JTable columns = Ui.find(editor.getComponent(), JTable.class, t -> true);
            assertEquals("name", columns.getValueAt(0, 0));
            assertEquals("Contact.Name", columns.getValueAt(0, 1));
            EntityNameTableModel model = (EntityNameTableModel) columns.getModel();
            // addRow is expected to add row 1 after the single existing row, which the next two
            // calls fill as column kind on bean path ContactType.
            model.addRow();
            model.setValueAt("kind", 1, 0);
            model.setValueAt("ContactType", 1, 1);
            // Each model edit must reach the document at once, with no save in between, or this
            // check and the one after the removal fail.
            assertTrue(document.getText(), document.getText().contains("name=\"kind\""));
            // Renaming row 0 and then removing row 1 leaves one column, fullName, the state the
            // saved file is checked for.
            model.setValueAt("fullName", 0, 0);
            model.remove(1);
            assertFalse(document.getText(), document.getText().contains("kind"));
            // Saving writes the document to disk, so the check after this block can read the file
            // through java.io.
            FileDocumentManager.getInstance().saveDocument(document);
        });
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The script must still read return name after the column became fullName, so renaming a
        // column leaves the DisplayName body unchanged.
        assertTrue(saved, saved.contains("name=\"fullName\"") && saved.contains("return name"));
    }

    /** Ctrl+Z in the display-name field takes back its typing, not its first fill; the table's earlier change of the
     *  page stays. */
    @Test
    public void ctrlZInTheDisplayNameUndoesItsTyping() throws Exception {
        // Activity.en gets one column, name, on Activity.Description, so the field's starting text
        // is return name.
        VirtualFile vf = names("Activity", "name", "Activity.Description");
        Document document = FileDocumentManager.getInstance().getDocument(vf);
        JFrame frame = showFrame();
        try {
            // Single-element arrays let the lambdas hand values back, since a lambda can only
            // capture effectively final locals.
            FileEditor[] editor = new FileEditor[1];
            Ui.edt(() -> {
                editor[0] = FileEditorManager.getInstance(project).openFile(vf, true)[0];
                // This bean path change through the table comes before any typing; it is the
                // earlier page change that both undos must leave in place.
                Ui.find(editor[0].getComponent(), JTable.class, t -> true).setValueAt("Activity.Subject", 0, 1);
            });
            JTextArea[] field = new JTextArea[1];
            // The display-name field is found by its text, return name as names wrote it.
            Ui.edt(() -> field[0] = Ui.find(editor[0].getComponent(), JTextArea.class, a -> a.getText().equals("return name")));
            Ui.focus(field[0]);
            // Appending " + name" makes the text return name + name, and the undos below must
            // bring it back to return name.
            Ui.edt(() -> field[0].insert(" + name", field[0].getText().length()));
            Ui.edt(() -> { }); // the typing's command runs on the event thread
            for (int press = 0; press < 2; press++) { // the second finds no typing left: the field's text stays
                Ui.ctrlKey(field[0], KeyEvent.VK_Z);
                Ui.edt(() -> { });
            }
            Ui.edt(() -> assertEquals("return name", field[0].getText()));
            // Neither Ctrl+Z reached back to the table edit, so the document still holds the new
            // bean path.
            assertTrue(document.getText(), document.getText().contains("beanPath=\"Activity.Subject\""));
        } finally {
            Ui.edt(frame::dispose);
        }
    }

    /** Runs New > Entity Name on config/displaynames with the name typed into its dialog. */
    private static void newEntityName(String name, boolean expectError, List<Throwable> failures) throws Exception {
        AnAction action = ActionManager.getInstance().getAction("Studio.NewEntityName");
        Map<String, Object> data = new HashMap<>();
        data.put(CommonDataKeys.PROJECT.getName(), project);
        // Keys are the data key names, so the action's event sees the project and the
        // config/displaynames folder as its selected file.
        data.put(CommonDataKeys.VIRTUAL_FILE.getName(),
                LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(dir, "modules/configuration/config/displaynames")));
        Thread run = Ui.async(() -> action.actionPerformed(Ui.event(action, data)), failures);
        NewEntityNameDialog dialog = Ui.awaitDialog(NewEntityNameDialog.class, null);
        Ui.edt(() -> {
            // The predicate accepts any text field, so the name goes into the first one found in
            // the dialog.
            Ui.find(dialog, JTextField.class, f -> true).setText(name);
            Ui.click(dialog, StudioBundle.message("Button.OK"));
        });
        // When a refusal is expected, it appears as a dialog titled Error. Its message is recorded
        // in failures as an Exception; for Nobody, the caller checks that the message names the
        // entity.
        if (expectError) {
            JDialog error = Ui.awaitDialog(JDialog.class, "Error");
            JOptionPane pane = Ui.find(error, JOptionPane.class, p -> true);
            failures.add(new Exception(String.valueOf(pane.getMessage())));
            // The error dialog is disposed before the run is joined.
            Ui.edt(error::dispose);
        }
        // Joining the run means the caller's file checks see whatever the action wrote.
        Ui.join(run);
    }

    @Test
    public void newEntityNameWritesTheFile() throws Exception {
        File file = new File(dir, "modules/configuration/config/displaynames/Contact.en");
        // Deleting Contact.en first makes the action the only source of the content checked below;
        // assertTrue fails if the file was already gone.
        assertTrue(file.delete());
        List<Throwable> failures = new ArrayList<>();
        newEntityName("Contact", false, failures);
        // Comparing with an empty list prints any recorded failures in the assertion message.
        assertEquals(new ArrayList<>(), failures);
        String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("name=\"Contact\"") && written.contains("<DisplayName"));
    }

    @Test
    public void newEntityNameRefusesAnUnknownEntity() throws Exception {
        List<Throwable> failures = new ArrayList<>();
        newEntityName("Nobody", true, failures);
        // Exactly one failure is expected, the error dialog's message, and no Nobody.en may have
        // been written.
        assertEquals(1, failures.size());
        assertTrue(failures.get(0).getMessage(), failures.get(0).getMessage().contains("Nobody"));
        assertFalse(new File(dir, "modules/configuration/config/displaynames/Nobody.en").exists());
    }

    @Test
    public void fileListenerRereadsAChangedFile() throws Exception {
        VirtualFile vf = TestProject.file(dir, "modules/configuration/config/displaynames/Contact.en");
        DisplayNamesLoaderImpl loader = PLDependencies.getDisplayNamesLoader();
        assertNotNull(loader.getEntityNode("Contact"));
        // replaceFirst renames only the first Column element, which the loader lists at index 0;
        // \\w+ matches whatever that column is currently called.
        String text = VfsUtil.loadText(vf).replaceFirst("<Column name=\"\\w+\"", "<Column name=\"renamed\"");
        // No reload is requested, so the loader must pick up the new text by the time setText
        // returns.
        setText(vf, text);
        assertEquals("renamed", loader.getEntityNode("Contact").getColumnList().get(0).getAttributeValue(ColumnNode.NAME));
    }

    /** The sample's own bean path (Contact.Name, from the entity's name) compiles without errors. */
    @Test
    public void compilerAcceptsAPathFromTheEntityName() throws Exception {
        VirtualFile file = TestProject.file(dir, "modules/configuration/config/displaynames/Contact.en");
        List<String> errors = new ArrayList<>();
        // The parser is looked up by its class among the gw.compilerParser extensions rather than
        // built here.
        EntityNamesCompilerParser parser = extension("gw.compilerParser", EntityNamesCompilerParser.class);
        // errors receives the messages reported through the context, so an empty list means the
        // parse reported none.
        parser.parse(TestProject.compileContext(project, errors), file, new ArrayList<>(), new DependencySink());
        assertEquals(new ArrayList<>(), errors);
    }

    /** Writes the entity's display names file: one column of the bean path, whose value the name returns. */
    private static VirtualFile names(String entity, String column, String beanPath) throws Exception {
        // An existing file is overwritten. For example, names("Person", "x", "Person.Nowhere")
        // gives one column x on Person.Nowhere and the script return x.
        File io = new File(dir, "modules/configuration/config/displaynames/" + entity + ".en");
        Files.write(io.toPath(), ("<?xml version=\"1.0\"?>\n<Entity name=\"" + entity + "\">\n  <Columns>\n"
                + "    <Column name=\"" + column + "\" beanPath=\"" + beanPath + "\"/>\n  </Columns>\n"
                + "  <DisplayName><![CDATA[return " + column + "]]></DisplayName>\n</Entity>\n").getBytes(StandardCharsets.UTF_8));
        // The refresh makes the virtual file system see the content just written to disk.
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(io);
    }

    /** A subtype's path to a field of its supertype (Name of Contact, from Person) compiles without errors. */
    @Test
    public void compilerAcceptsASubtypesInheritedPath() throws Exception {
        VirtualFile file = names("Person", "name", "Person.Name");
        List<String> errors = new ArrayList<>();
        EntityNamesCompilerParser parser = extension("gw.compilerParser", EntityNamesCompilerParser.class);
        parser.parse(TestProject.compileContext(project, errors), file, new ArrayList<>(), new DependencySink());
        assertEquals(new ArrayList<>(), errors);
    }

    @Test
    public void compilerReportsABadBeanPath() throws Exception {
        VirtualFile file = names("Person", "x", "Person.Nowhere");
        List<String> errors = new ArrayList<>();
        CompileContext context = TestProject.compileContext(project, errors);
        EntityNamesCompilerParser parser = extension("gw.compilerParser", EntityNamesCompilerParser.class);
        // accepts must hold for the .en file, so the failing parse below cannot come from the
        // parser declining the file.
        assertTrue(parser.accepts(file));
        // parse returns false once it has reported the bad path.
        assertFalse(parser.parse(context, file, new ArrayList<>(), new DependencySink()));
        assertEquals(Arrays.asList("ERROR Person.en:4 The bean path Person.Nowhere of column x is not a property path of Person"), errors);
    }

    @Test
    public void gotoClassListsEntityNames() throws Exception {
        GotoClassContributor c = extension("com.intellij.gotoClassContributor", EntityNameGotoClassContributor.class);
        assertTrue(Arrays.asList(c.getNames(project, false)).contains("Contact"));
        // The name Contact with the typed pattern Con must give exactly one item.
        NavigationItem[] items = c.getItemsByName("Contact", "Con", project, false);
        assertEquals(1, items.length);
        // The qualified name puts displayname. before the entity name, the same class name the
        // debugger test maps back to Contact.en.
        assertEquals("displayname.Contact", c.getQualifiedName(items[0]));
        assertEquals("Contact.en", ((PsiElement) items[0]).getContainingFile().getName());
        Ui.edt(() -> items[0].navigate(true)); // the entity names editor goes to the name's script editor
        assertTrue(FileEditorManager.getInstance(project).isFileOpen(((PsiElement) items[0]).getContainingFile().getVirtualFile()));
    }

    @Test
    public void injectsTheDisplayNameScript() {
        PsiFile file = PsiManager.getInstance(project).findFile(TestProject.file(dir, "modules/configuration/config/displaynames/Contact.en"));
        List<String> injected = new ArrayList<>();
        // The registrar ignores language, prefix and suffix, and records the decoded text of every
        // place added; each method returns itself, as the chained interface expects.
        MultiHostRegistrar registrar = new MultiHostRegistrar() {
            public MultiHostRegistrar startInjecting(Language language) {
                return this;
            }

            public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange range) {
                StringBuilder decoded = new StringBuilder(); // the script as the injected language sees it (no CDATA markers)
                host.createLiteralTextEscaper().decode(range, decoded);
                injected.add(decoded.toString());
                return this;
            }

            public void doneInjecting() {
            }
        };
        // All multiHostInjector extensions are scanned, but only EntityNamesLanguageInjector is
        // offered each XmlText of the file in turn.
        for (MultiHostInjector injector : Extensions.getArea(project)
                .<MultiHostInjector>getExtensionPoint("com.intellij.multiHostInjector").getExtensions()) {
            if (injector instanceof EntityNamesLanguageInjector) {
                for (XmlText text : PsiTreeUtil.findChildrenOfType(file, XmlText.class)) {
                    injector.getLanguagesToInject(registrar, text);
                }
            }
        }
        // Exactly one place is injected, the DisplayName body; the Column elements give none.
        assertEquals(Arrays.asList("return name"), injected);
    }

    @Test
    public void projectViewShowsSubfoldersWithTheEntityNameIcon() throws Exception {
        String names = "modules/configuration/config/displaynames";
        // mkdirs creates both sub and sub/deeper, and returns false if they already existed,
        // failing the test.
        assertTrue(new File(dir, names + "/sub/deeper").mkdirs());
        Map<String, AbstractTreeNode<?>> children = TestProject.treeChildren(project, new File(dir, names));
        AbstractTreeNode<?> sub = children.get("sub");
        assertTrue(children.toString(), sub instanceof FakeDirectoryNode);
        // update computes the presentation before its text and icon are read.
        sub.update();
        assertEquals("sub", sub.getPresentation().getPresentableText());
        assertSame(StudioIcons.ENTITY_NAME_FOLDER, sub.getPresentation().getIcon(false));
        // The directory must carry FALSE under the key, not merely lack a value.
        assertEquals(Boolean.FALSE, ((PsiDirectory) sub.getValue()).getUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY));
        assertTrue("files pass unchanged", children.get("Contact.en") instanceof PsiFileNode);
        // Listing sub gives no children, though deeper exists on disk.
        assertEquals("deeper folders are not shown", new ArrayList<>(),
                TestProject.treeChildren(project, PsiManager.getInstance(project).findDirectory(TestProject.file(dir, names + "/sub"))));
    }

    @Test
    public void debuggerMapsADisplayNameClassToItsScript() throws Exception {
        // The factory is found by class among the position manager factories and is called with
        // null for the debug process.
        PositionManager manager = TestProject.<PositionManagerFactory>extension("com.intellij.debugger.positionManagerFactory",
                DysplayNamesPositionManagerFactory.class).createPositionManager(null);
        // a stop in the display name's class on its first line (JDI lines count from 1)
        ReferenceType type = jdi(ReferenceType.class, "name", "displayname.Contact");
        SourcePosition position = manager.getSourcePosition(jdi(Location.class, "declaringType", type, "lineNumber", 1));
        PsiFile names = PsiManager.getInstance(project).findFile(TestProject.file(dir, "modules/configuration/config/displaynames/Contact.en"));
        // The position's file is the injected script, and its top-level file is Contact.en itself.
        assertSame("the script injected into Contact.en", names, InjectedLanguageManager.getInstance(project).getTopLevelFile(position.getFile()));
        assertTrue(position.getFile().getText(), position.getFile().getText().contains("return name"));
        assertEquals(0, position.getLine());

        PsiFile script = PsiManager.getInstance(project).findFile(TestProject.file(dir, "modules/configuration/gsrc/sample/ContactUtil.gs"));
        try {
            // getAllClasses must throw NoDataException for a script outside display names; getting
            // past the call reaches fail.
            manager.getAllClasses(SourcePosition.createFromLine(script, 0));
            fail("a position outside display names is left to the other position managers");
        } catch (NoDataException expected) {
        }
    }

    /** A JDI mirror answering the named methods with the values that follow them. */
    private static <T> T jdi(Class<T> type, Object... answers) {
        Map<Object, Object> byName = new HashMap<>();
        // answers alternate a method name and its value; for example, "lineNumber", 1 makes
        // lineNumber() return 1. An odd count throws at answers[i + 1].
        for (int i = 0; i < answers.length; i += 2) {
            byName.put(answers[i], answers[i + 1]);
        }
        // Each call looks up only the method's name, ignoring its arguments. A method not in the
        // map answers null, which throws NullPointerException where the return type is primitive,
        // so only the named methods may be called.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> byName.get(m.getName())));
    }
}

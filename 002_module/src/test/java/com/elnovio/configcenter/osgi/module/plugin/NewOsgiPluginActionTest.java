/*
 * Runs the New > OSGi Plugin action end to end in a host opened once for the whole class on a
 * temporary copy of the sample project. It answers the action's modal dialogs by walking their
 * Swing component trees. The tests share the static project and source folder, so files one test
 * writes there stay for the tests that run after it. answerModals pairs each answer in turn with
 * the next modal dialog that appears, from a poller that runs on the event thread inside the modal
 * loop. The checks cover three cases: the error for a wrong interface, the class written for a
 * chosen interface, and a chooser list that follows an edit.
 */
package com.elnovio.configcenter.osgi.module.plugin;

import com.intellij.ide.IdeView;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiManager;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.*;

public class NewOsgiPluginActionTest {
    /**
     * Created before start runs and deleted after the last test; it holds the copied project.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static Project project;
    static File folder;

    @BeforeClass
    public static void start() throws Exception {
        File dir = tmp.newFolder("p");
        startSample(dir);
        // The sample package directory: the sample interfaces live here, and the action writes the
        // new class here.
        folder = new File(dir, "modules/configuration/gsrc/sample");
    }

    /** Starts the host on a copy of the sample project in the folder: the project the steps below take. */
    static void startSample(File dir) throws Exception {
        // The relative path is resolved against the working directory, so the tests must run from
        // the module directory to find the sample.
        FileUtil.copyDir(new File("../stubs/sample"), dir);
        project = Main.start(dir.getCanonicalFile());
    }

    /** The event of New > OSGi Plugin on the folder (in the module, if not null), as the project view gives it. */
    static AnActionEvent event(AnAction action, File folder, Module module) {
        // Refreshing through the local file system lets the virtual file system see the folder
        // before PSI is asked for its directory.
        IdeView view = view(PsiManager.getInstance(project).findDirectory(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(folder)));
        // The data context answers only the project, the view and the module (possibly null), and
        // null for every other key; the presentation is cloned so the event does not change the
        // action's shared template.
        return AnActionEvent.createFromDataContext("test", action.getTemplatePresentation().clone(), id -> CommonDataKeys.PROJECT.is(id) ? project
                : LangDataKeys.IDE_VIEW.is(id) ? view : LangDataKeys.MODULE.is(id) ? module : null);
    }

    /** New > OSGi Plugin on the sample's source folder, its dialogs answered in turn. */
    @SafeVarargs
    static void newOsgiPlugin(Consumer<Dialog>... answers) throws Exception {
        AnAction action = ActionManager.getInstance().getAction("OsgiModule.NewOsgiPlugin");
        AnActionEvent event = event(action, folder, null);
        answerModals(() -> action.actionPerformed(event), answers);
    }

    /** Chooses the interface in the class chooser ("..."); the classes it lists go to the list. */
    static Consumer<Dialog> choose(String name, List<String> listed) {
        // Records every class the chooser lists, in list order, then selects the wanted one by its
        // index in that record; a name that is not listed gives index -1.
        return chooser -> {
            JList<?> classes = find(chooser, JList.class).get(0);
            for (int i = 0; i < classes.getModel().getSize(); i++) {
                // Each list item must be a PsiClass; any other item type fails here with a
                // ClassCastException.
                listed.add(((PsiClass) classes.getModel().getElementAt(i)).getQualifiedName());
            }
            classes.setSelectedIndex(listed.indexOf(name));
            click(chooser, "OK");
        };
    }

    @Test
    public void refusesANonPluginInterface() throws Exception {
        List<String> errors = new ArrayList<>();
        // OK is clicked later, not inside the answer: it opens an error dialog modally, and if
        // that happened here, the poller would stay stuck in this answer and could never answer
        // that dialog.
        newOsgiPlugin(d -> {
            List<JTextField> fields = find(d, JTextField.class);
            fields.get(0).setText("ContactPager");
            fields.get(1).setText(NewOsgiPluginAction.GW_INTERNAL_PLUGIN_INTERFACE);
            SwingUtilities.invokeLater(() -> click(d, "OK"));
        }, error -> {
            errors.add(String.valueOf(find(error, JOptionPane.class).get(0).getMessage()));
            error.dispose();
        }, d -> click(d, "Cancel"));
        // the base is not itself a plugin interface
        assertEquals(1, errors.size());
        // The message doubles as the failure text, so a different error shows what was said.
        assertTrue(errors.get(0), errors.get(0).startsWith("Incorrect plugin interface"));
    }

    /** The user's own plugin interface: a method with an imported type, one redeclared from its base. */
    @Test
    public void writesTheClassForAnInterfaceChosenFromTheProject() throws Exception {
        // IContactDater reaches a plugin interface only through the sample's IContactNotifier;
        // IContactTexter adds a second level and redeclares contactChanged.
        FileUtil.writeToFile(new File(folder, "IContactDater.java"), "package sample;\n\nimport java.util.Date;\n\n"
                + "public interface IContactDater extends IContactNotifier {\n    Date lastSent();\n}\n");
        FileUtil.writeToFile(new File(folder, "IContactTexter.java"), "package sample;\n\nimport java.util.List;\n\n"
                + "public interface IContactTexter extends IContactDater {\n    void contactChanged(String name);\n\n"
                + "    void text(List<String> numbers);\n}\n");
        List<String> listed = new ArrayList<>();
        newOsgiPlugin(d -> {
            find(d, JTextField.class).get(0).setText("ContactTexter");
            // "..." opens the chooser modally, so it is clicked after this answer returns, for the
            // same reason as the OK in the first test.
            SwingUtilities.invokeLater(() -> click(d, "..."));
        }, choose("sample.IContactTexter", listed), d -> {
            // The second answer has closed the chooser, so the main dialog is on top again and
            // must now show the chosen name in its second text field.
            assertEquals("sample.IContactTexter", find(d, JTextField.class).get(1).getText());
            click(d, "OK");
        });
        // the chooser lists the project's plugin interfaces
        assertTrue(listed.toString(), listed.contains("sample.IContactNotifier"));
        // The written class may sit only in an unsaved document; saving on the event thread puts
        // it on disk for loadFile.
        SwingUtilities.invokeAndWait(() -> FileDocumentManager.getInstance().saveAllDocuments());
        String written = FileUtil.loadFile(new File(folder, "ContactTexter.java"));
        assertTrue(written, written.startsWith("package sample;"));
        // The optional package prefix accepts either a qualified or an imported interface name.
        assertTrue(written, written.matches("(?s).*public class ContactTexter implements (sample\\.)?IContactTexter \\{.*"));
        assertTrue(written, written.contains("public void activate(") && written.contains("public void deactivate()"));
        assertTrue(written, written.matches("(?s).*@(aQute\\.bnd\\.annotation\\.component\\.)?Component\\(provide = (sample\\.)?IContactTexter\\.class.*"));
        assertTrue(written, written.contains("import java.util.List;") && written.contains("public void text(List<String> numbers)"));
        assertTrue(written, written.contains("import java.util.Date;") && written.contains("public Date lastSent()"));
        // The number of split pieces minus one counts the occurrences, e.g. one declaration gives
        // two pieces, so 1; contactChanged comes from both IContactNotifier and IContactTexter but
        // must be written once.
        assertEquals(written, 1, written.split("void contactChanged\\(").length - 1);
    }

    /** An interface the user makes a plugin interface in its editor: the chooser offers it at once. */
    @Test
    public void theChooserFollowsAnExtendsTypedIntoAnInterface() throws Exception {
        File file = new File(folder, "IContactPager.java");
        FileUtil.writeToFile(file, "package sample;\n\npublic interface IContactPager {\n    void page(String name);\n}\n");
        List<String> before = new ArrayList<>();
        // First pass: the interface extends nothing yet, so the chooser must not list it.
        newOsgiPlugin(d -> SwingUtilities.invokeLater(() -> click(d, "...")), choose("", before), d -> click(d, "Cancel"));
        assertFalse(before.toString(), before.contains("sample.IContactPager"));
        Document document = FileDocumentManager.getInstance().getDocument(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file));
        SwingUtilities.invokeAndWait(() -> WriteCommandAction.runWriteCommandAction(project, () -> {
            // The first " {" is the interface header, so the text becomes "public interface
            // IContactPager extends IContactNotifier {".
            document.insertString(document.getText().indexOf(" {"), " extends IContactNotifier");
            // Committing makes PSI, and with it the chooser's search, see the edit at once.
            PsiDocumentManager.getInstance(project).commitDocument(document);
        }));
        List<String> after = new ArrayList<>();
        newOsgiPlugin(d -> SwingUtilities.invokeLater(() -> click(d, "...")), choose("", after), d -> click(d, "Cancel"));
        assertTrue(after.toString(), after.contains("sample.IContactPager"));
    }

    /** The project view on the directory, as the New actions take it. */
    static IdeView view(PsiDirectory dir) {
        // Both lookups answer the one directory; selectElement does nothing, so selecting the
        // created class has no effect here.
        return new IdeView() {
            public void selectElement(PsiElement element) {
            }

            public PsiDirectory[] getDirectories() {
                return new PsiDirectory[]{dir};
            }

            public PsiDirectory getOrChooseDirectory() {
                return dir;
            }
        };
    }

    /**
     * Collects depth first, root included, in component order, so indexes such as get(1) depend on
     * the dialog's layout order.
     */
    static <T extends Component> List<T> find(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    /**
     * Clicks the first button whose text matches exactly; doClick runs its listeners on the
     * calling thread, and no match fails the test.
     */
    static void click(Component root, String text) {
        for (AbstractButton b : find(root, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                b.doClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Runs the action on the event thread, answering each modal dialog it opens in turn from inside the modal loop. */
    @SafeVarargs
    static void answerModals(Runnable action, Consumer<Dialog>... answers) throws Exception {
        Deque<Consumer<Dialog>> left = new ArrayDeque<>(Arrays.asList(answers));
        // The test thread blocks until the action returns on the event thread, which happens only
        // after its modal dialogs have closed.
        SwingUtilities.invokeAndWait(() -> {
            // Posted before the action runs, so the modal loop of the first dialog the action
            // opens pumps the queue and runs this poller.
            EventQueue.invokeLater(new Runnable() {
                Dialog last;

                public void run() {
                    Dialog d = top();
                    // Comparing with the last dialog answered keeps a dialog that stays open from
                    // consuming a second answer while the poller reposts itself.
                    if (d != null && d != last) {
                        last = d;
                        left.poll().accept(d);
                    }
                    // Reposting stops once every answer has been used.
                    if (!left.isEmpty()) {
                        EventQueue.invokeLater(this);
                    }
                }
            });
            action.run();
        });
        // Answers left unused mean too few dialogs appeared; e.g. three answers and two dialogs
        // report "1 dialog(s) expected but not shown".
        assertTrue(left.size() + " dialog(s) expected but not shown", left.isEmpty());
    }

    /**
     * Takes the last showing modal dialog in Window.getWindows order; a disposed dialog is no
     * longer showing, so it drops out.
     */
    private static Dialog top() {
        Dialog found = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal()) {
                found = (Dialog) w;
            }
        }
        return found;
    }
}

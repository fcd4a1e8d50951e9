/*
 * Tests how PCF files join the IDE, using one project started in a temporary folder. The covered
 * joins are the file type, project-tree labels, Navigate > Class, language injection, rename and
 * copy, compiler verification and Find Usages. Before the project starts, setup writes five PCF
 * files into a contacts folder. The sample files live in sibling folders of that folder. Every
 * test shares the static project, so files that one test renames or copies stay that way for the
 * tests that run after it.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.ide.DataManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.refactoring.rename.RenameProcessor;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.elnovio.configcenter.pcf.search.PCFUsageTypeProvider;
import gw.plugin.ij.lang.GosuLanguage;
import com.intellij.psi.PsiManager;
import gw.compiler.ij.processors.DependencySink;
import gw.plugin.ij.compiler.parser.ICompilerParser;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.JTextField;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** The PCF file type, project tree labels, goto-class names, injection (value ranges), rename/copy id+mode updates and the compiler's verification as the host joins them. */
public class PCFIdeJoinsTest {
    /**
     * As a class rule the folder is made before start() runs and deleted after the last test, so
     * the project's files last for the whole class.
     */
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();
    /**
     * Opened once in start() and used by every test; never closed here.
     */
    private static Project project;
    /**
     * The contacts folder under config/web/pcf; tests reach the sample files through its parent
     * (sample/, links/) and the config folder three levels up.
     */
    private static File pcfDir;

    @BeforeClass
    public static void start() throws Exception {
        File dir = TMP.newFolder("project");
        // The depth matters: gotoClassOffersThePcfTypes walks contacts -> pcf -> web -> config to
        // find metadata/typelist.
        pcfDir = new File(dir, "modules/configuration/config/web/pcf/contacts");
        // Any missing parent folders are made too; the boolean result is not checked.
        pcfDir.mkdirs();
        // a page that includes a section no file defines (written before the start reads the PCF files)
        Files.write(new File(pcfDir, "BrokenRefPage.pcf").toPath(), TestProject.BROKEN_PCF.getBytes(StandardCharsets.UTF_8));
        // The title attribute holds an expression and the Code element a Gosu function; the
        // injection test expects both, title first, and the copy test expects the title kept.
        Files.write(new File(pcfDir, "CodePage.pcf").toPath(), ("<?xml version=\"1.0\"?>\n<PCF>\n"
            + "  <Page id=\"CodePage\" title=\"greeting()\">\n    <Screen id=\"CodeScreen\"/>\n"
            + "    <Code>function greeting() : String { return \"Hi\" }</Code>\n  </Page>\n</PCF>\n").getBytes(StandardCharsets.UTF_8));
        // a location group whose LocationRef names the sample ContactPage (Find Usages of ContactPage.pcf)
        Files.write(new File(pcfDir, "ContactGroup.pcf").toPath(), ("<?xml version=\"1.0\"?>\n<PCF>\n"
            + "  <LocationGroup id=\"ContactGroup\">\n    <Variable name=\"contact\" type=\"Contact\"/>\n"
            + "    <Variable name=\"shown\" type=\"pcf.ContactPage\"/>\n"
            + "    <LocationRef location=\"ContactPage(contact)\"/>\n  </LocationGroup>\n</PCF>\n").getBytes(StandardCharsets.UTF_8));
        // Two files define the same id, OldNameDV, in different modes; the rename test expects
        // renaming one to carry the other along.
        Files.write(new File(pcfDir, "OldNameDV.Edit.pcf").toPath(), ("<?xml version=\"1.0\"?>\n<PCF>\n"
            + "  <DetailViewPanel id=\"OldNameDV\" mode=\"Edit\"/>\n</PCF>\n").getBytes(StandardCharsets.UTF_8));
        // The file name keeps only the first mode part, View, while the attribute holds
        // View|Summary; the rename must leave the attribute's extra part intact.
        Files.write(new File(pcfDir, "OldNameDV.View.pcf").toPath(), ("<?xml version=\"1.0\"?>\n<PCF>\n"
            + "  <DetailViewPanel id=\"OldNameDV\" mode=\"View|Summary\"/>\n</PCF>\n").getBytes(StandardCharsets.UTF_8));
        // Must come after every write above, so the started project reads all five files.
        project = TestProject.start(dir);
    }

    /** Renaming one mode's file renames the page's other mode files too (bulk rename is on by default). */
    @Test
    public void renamingAPcfFileRewritesTheIdsAndModes() throws Exception {
        // vfile refreshes the file system first, so the file written on disk in start() is found.
        PsiFile file = PsiManager.getInstance(project).findFile(vfile("OldNameDV.Edit.pcf"));
        // The two false flags turn off searching comments and text occurrences, leaving only real
        // references and the PCF rename logic.
        RenameProcessor rename = new RenameProcessor(project, file, "NewNameDV.Edit.pcf", false, false);
        // With no preview, run() performs the rename at once instead of waiting on a usages
        // dialog; it runs on the event thread as the platform requires.
        rename.setPreviewUsages(false);
        Ui.edt(rename::run);
        // The same PsiFile now stands for the renamed file, so the rename is in place and no new
        // file is made.
        assertEquals("NewNameDV.Edit.pcf", file.getVirtualFile().getName());
        String text = read(new File(pcfDir, "NewNameDV.Edit.pcf"));
        assertTrue(text, text.contains("<DetailViewPanel id=\"NewNameDV\" mode=\"Edit\"/>"));
        // The sibling mode file is gone under its old name, because the rename also renamed it.
        assertFalse(new File(pcfDir, "OldNameDV.View.pcf").exists());
        text = read(new File(pcfDir, "NewNameDV.View.pcf"));
        // Its id follows the new name, while its mode list is untouched.
        assertTrue(text, text.contains("<DetailViewPanel id=\"NewNameDV\" mode=\"View|Summary\"/>"));
    }

    @Test
    public void copyingAPcfFileGivesTheCopyItsIdAndMode() throws Exception {
        PsiFile file = PsiManager.getInstance(project).findFile(vfile("CodePage.pcf"));
        // PSI changes need a write command on the event thread; without it the copy would fail.
        Ui.edt(() -> WriteCommandAction.runWriteCommandAction(project, () -> {
            file.getContainingDirectory().copyFileFrom("CopiedPage.Edit.pcf", file);
        }));
        String text = read(new File(pcfDir, "CopiedPage.Edit.pcf"));
        // The copy's name CopiedPage.Edit.pcf gives id CopiedPage and mode Edit; the source had no
        // mode, so a mode attribute is added after title.
        assertTrue(text, text.contains("<Page id=\"CopiedPage\" title=\"greeting()\" mode=\"Edit\">"));
    }

    /**
     * Reads the bytes on disk as UTF-8, not the editor's document, so this only sees changes that
     * were saved.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static VirtualFile vfile(String name) {
        // The refresh lets files written straight to disk be found; an empty name resolves to the
        // contacts folder itself.
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(pcfDir, name));
    }

    /** The node's text as the project tree shows it (the host's tree asks the node the same way). */
    private static String label(AbstractTreeNode<?> node) throws Exception {
        // The presentation is filled only by update(); reading it first could give stale or empty
        // text.
        node.update();
        return node.getPresentation().getPresentableText();
    }

    @Test
    public void pcfFilesHaveTheirType() {
        // The type is chosen from the final .pcf extension, even with a mode part such as .Edit
        // before it.
        assertSame(PCFFileType.INSTANCE, FileTypeRegistry.getInstance().getFileTypeByFileName("A.Edit.pcf"));
    }

    @Test
    public void pcfFilesHaveTheirTreeLabels() throws Exception {
        // vfile("").getParent() is the pcf folder, whose children must include the contacts
        // folder.
        Collection<AbstractTreeNode> children = TestProject.treeChildren(project,
            PsiManager.getInstance(project).findDirectory(vfile("").getParent()));
        List<String> labels = new ArrayList<>();
        for (AbstractTreeNode child : children) {
            labels.add(label(child));
        }
        assertTrue(labels.toString(), labels.contains("contacts"));
        children = TestProject.treeChildren(project, PsiManager.getInstance(project).findDirectory(vfile("")));
        labels.clear();
        for (AbstractTreeNode child : children) {
            labels.add(label(child));
        }
        // PCF files are labelled without the .pcf extension but keep the mode part, so
        // ContactInputSet.Edit.pcf shows as ContactInputSet.Edit.
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("ContactsPage", "ContactInputSet.Edit")));
    }

    /** Navigate > Class... lists the names every contributor gives that hold the typed text (pages, entities,
     *  typelists); the chosen typelist and the chosen page open. */
    @Test
    public void gotoClassOffersThePcfTypes() throws Exception {
        AnAction gotoClass = ActionManager.getInstance().getAction("GotoClass");
        AnActionEvent e = Ui.event(gotoClass, Map.of(CommonDataKeys.PROJECT.getName(), project));
        List<String> names = new ArrayList<>();
        List<String> told = new ArrayList<>();
        // Records any message box the platform shows and answers it with 0; the last assertion
        // expects none.
        Messages.setTestDialog(message -> {
            told.add(message);
            return 0;
        });
        try {
            // Two runs of the action: one picks a typelist and one picks a page, and each must
            // open its file.
            for (String chosen : new String[]{"ContactType", "ContactsLV"}) {
                Ui.answerModals(() -> gotoClass.actionPerformed(e), d -> {
                    // Typing "contact" filters the list to names that hold that text.
                    Ui.find(d, JTextField.class, f -> true).setText("contact");
                    // Names from both runs collect together, so duplicates are possible; only
                    // containment is checked.
                    names.addAll(Ui.items(d));
                    // The false flag means no scrolling; selecting the name and pressing the
                    // default button opens its file.
                    Ui.find(d, JList.class, l -> true).setSelectedValue(chosen, false);
                    ((JDialog) d).getRootPane().getDefaultButton().doClick();
                });
            }
        } finally {
            // Restored in finally so that later tests get real message boxes.
            Messages.setTestDialog(null);
        }
        // The moded section is offered as ContactInputSet_Edit, with an underscore, unlike its
        // tree label ContactInputSet.Edit.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("ContactsPage", "ContactsLV", "ContactInputSet_Edit", "Contact", "ContactType")));
        // contacts -> pcf -> web -> config, the folder that holds metadata/typelist.
        File config = pcfDir.getParentFile().getParentFile().getParentFile();
        assertTrue(FileEditorManager.getInstance(project).isFileOpen(
            LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(config, "metadata/typelist/ContactType.tti"))));
        assertTrue(FileEditorManager.getInstance(project).isFileOpen(vfile("ContactsLV.pcf")));
        assertEquals(Arrays.asList(), told);
    }

    @Test
    public void compilerReportsVerificationErrorsWithTheirLocation() {
        ICompilerParser parser = null;
        // Every registered compiler parser is asked; with no break, the last one that accepts the
        // file is kept.
        for (ICompilerParser p : Extensions.getRootArea().<ICompilerParser>getExtensionPoint("gw.compilerParser").getExtensions()) {
            if (p.accepts(vfile("BrokenRefPage.pcf"))) {
                parser = p;
            }
        }
        assertTrue(parser instanceof PCFCompilerParser);
        List<String> errors = new ArrayList<>();
        // The context collects the messages the parser reports into errors.
        CompileContext context = TestProject.compileContext(project, errors);
        // A false result means the file failed verification; the empty list and fresh sink are
        // there because parse requires them.
        assertFalse(parser.parse(context, vfile("BrokenRefPage.pcf"), new ArrayList<>(), new DependencySink()));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).startsWith("ERROR BrokenRefPage.pcf:5 ") && errors.get(0).contains("NoSuchLV"));
    }

    @Test
    public void expressionsAndCodeAreInjected() {
        PsiFile file = PsiManager.getInstance(project).findFile(vfile("CodePage.pcf"));
        // Each entry is the injected language's id, a colon and the injected text; the title
        // expression comes before the Code body.
        List<String> injected = TestProject.injected(project, file, null);
        String gosu = GosuLanguage.instance().getID();
        assertEquals(Arrays.asList(gosu + ":greeting()", gosu + ":function greeting() : String { return \"Hi\" }"), injected);
    }

    /** Edit > Find Usages on a page file: its type's uses in another page's expressions (a type name, a location call)
     *  are listed, the call labelled a PCF reference; double-clicking one opens that page. */
    @Test
    public void findUsagesOfAPcfFileFindsItsUseInAnotherPage() throws Exception {
        PsiFile page = PsiManager.getInstance(project).findFile(
            LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(pcfDir.getParentFile(), "sample/ContactPage.pcf")));
        AnAction find = ActionManager.getInstance().getAction("FindUsages");
        // The event carries only the page's PSI file and the project, as the project view would
        // for a selected file.
        Ui.edt(() -> find.actionPerformed(Ui.event(find, Map.of(CommonDataKeys.PSI_ELEMENT.getName(), page, CommonDataKeys.PROJECT.getName(), project))));
        // Waits for the results window by its title, which names the file.
        JDialog usages = Ui.awaitDialog(JDialog.class, "Usages of ContactPage.pcf");
        List<String> found = Ui.items(usages);
        assertEquals(Arrays.asList("ContactGroup.pcf:5  pcf.ContactPage  [Unclassified usage]",
            "ContactGroup.pcf:6  ContactPage(contact)  [" + PCFUsageTypeProvider.PCF_REF + "]"), found);
        Ui.edt(() -> {
            // Opening the second usage must open ContactGroup.pcf; the dialog is then disposed so
            // that it does not outlive the test.
            Ui.doubleClick(usages, found.get(1));
            usages.dispose();
        });
        assertTrue(FileEditorManager.getInstance(project).isFileOpen(vfile("ContactGroup.pcf")));
    }

    /** Edit > Find Usages on a moded section's file: the pages that include the section (its base type) are listed. */
    @Test
    public void findUsagesOfAModedSectionFileFindsItsDefUse() throws Exception {
        PsiFile set = PsiManager.getInstance(project).findFile(vfile("ContactInputSet.Edit.pcf"));
        assertEquals(Arrays.asList("ContactsPage.pcf:10  ContactInputSet  [Unclassified usage]"), TestProject.findUsages(project, set));
    }

    /** Edit > Find Usages with a page's editor focused: the page view's usage target (the page's type) is searched. */
    @Test
    public void findUsagesInAPageEditorFindsItsUses() throws Exception {
        VirtualFile page = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(pcfDir.getParentFile(), "sample/ContactPage.pcf"));
        AnAction find = ActionManager.getInstance().getAction("FindUsages");
        Ui.edt(() -> {
            // Opens the page and finds the PCFEditorView inside the editor's component; the usage
            // target comes from that view.
            PCFEditorView view = Ui.find(FileEditorManager.getInstance(project).openFile(page, true)[0].getComponent(), PCFEditorView.class, v -> true);
            // Only the project is given directly; every other key comes from the view's data
            // context, as when the editor has focus.
            AnActionEvent e = AnActionEvent.createFromDataContext("MainMenu", null,
                id -> CommonDataKeys.PROJECT.is(id) ? project : DataManager.getInstance().getDataContext(view).getData(id));
            // update() must run first; the action is enabled only if the view's context gives a
            // usage target.
            find.update(e);
            assertTrue(e.getPresentation().isEnabled());
            find.actionPerformed(e);
        });
        // The title names the type ContactPage, not the file, because the target is the page's
        // type.
        JDialog usages = Ui.awaitDialog(JDialog.class, "Usages of ContactPage");
        // The model is kept before the dialog is disposed, so it can be read afterwards.
        ListModel<?> found = Ui.find(usages, JList.class, l -> true).getModel();
        Ui.edt(usages::dispose);
        // Only the last item, the LocationRef call, is checked; earlier entries may vary.
        assertEquals("ContactGroup.pcf:6  ContactPage(contact)  [" + PCFUsageTypeProvider.PCF_REF + "]", found.getElementAt(found.getSize() - 1).toString());
    }

    /** Find Usages of a section finds the page that includes it through a def attribute. */
    @Test
    public void findUsagesOfASectionFindsItsDefUse() {
        PsiFile section = PsiManager.getInstance(project).findFile(
            LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(pcfDir.getParentFile(), "links/LinkedLV.pcf")));
        List<String> found = new ArrayList<>();
        // Reference search reads PSI, so it runs inside a read action.
        ApplicationManager.getApplication().runReadAction(() -> {
            for (PsiReference ref : ReferencesSearch.search(section).findAll()) {
                // A reference inside an injected fragment is mapped to its host PCF file's name,
                // joined with the reference's text.
                found.add(InjectedLanguageManager.getInstance(project).getTopLevelFile(ref.getElement()).getName() + ": " + ref.getElement().getText());
            }
        });
        assertEquals(Arrays.asList("LinkPage.pcf: LinkedLV(contacts)"), found);
    }
}

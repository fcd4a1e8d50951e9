package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.refactoring.rename.RenameProcessor;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProvider;
import com.elnovio.configcenter.pcf.search.PCFUsageTypeProvider;
import gw.plugin.ij.lang.GosuLanguage;
import com.intellij.psi.PsiManager;
import gw.compiler.ij.processors.DependencySink;
import gw.plugin.ij.compiler.parser.ICompilerParser;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.*;

/** The PCF file type, project tree labels, goto-class names, injection (value ranges), rename/copy id+mode updates and the compiler's verification as the host joins them. */
public class PCFIdeJoinsTest {
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();
    private static Project project;
    private static File pcfDir;

    @BeforeClass
    public static void start() throws Exception {
        File dir = TMP.newFolder("project");
        pcfDir = new File(dir, "modules/configuration/config/web/pcf/contacts");
        pcfDir.mkdirs();
        // a page that includes a section no file defines (written before the start reads the PCF files)
        Files.write(new File(pcfDir, "BrokenRefPage.pcf").toPath(), ("<?xml version=\"1.0\"?>\n<PCF>\n"
            + "  <Page id=\"BrokenRefPage\">\n    <Screen id=\"BrokenRefScreen\">\n"
            + "      <PanelRef def=\"NoSuchLV()\"/>\n    </Screen>\n  </Page>\n</PCF>\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(pcfDir, "CodePage.pcf").toPath(), ("<?xml version=\"1.0\"?>\n<PCF>\n"
            + "  <Page id=\"CodePage\" title=\"greeting()\">\n    <Screen id=\"CodeScreen\"/>\n"
            + "    <Code>function greeting() : String { return \"Hi\" }</Code>\n  </Page>\n</PCF>\n").getBytes(StandardCharsets.UTF_8));
        // a location group whose LocationRef names the sample ContactPage (Find Usages of ContactPage.pcf)
        Files.write(new File(pcfDir, "ContactGroup.pcf").toPath(), ("<?xml version=\"1.0\"?>\n<PCF>\n"
            + "  <LocationGroup id=\"ContactGroup\">\n    <Variable name=\"contact\" type=\"Contact\"/>\n"
            + "    <Variable name=\"shown\" type=\"pcf.ContactPage\"/>\n"
            + "    <LocationRef location=\"ContactPage(contact)\"/>\n  </LocationGroup>\n</PCF>\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(pcfDir, "OldNameDV.Edit.pcf").toPath(), ("<?xml version=\"1.0\"?>\n<PCF>\n"
            + "  <DetailViewPanel id=\"OldNameDV\" mode=\"Edit\"/>\n</PCF>\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(pcfDir, "OldNameDV.View.pcf").toPath(), ("<?xml version=\"1.0\"?>\n<PCF>\n"
            + "  <DetailViewPanel id=\"OldNameDV\" mode=\"View|Summary\"/>\n</PCF>\n").getBytes(StandardCharsets.UTF_8));
        project = TestProject.start(dir);
    }

    /** Renaming one mode's file renames the page's other mode files too (bulk rename is on by default). */
    @Test
    public void renamingAPcfFileRewritesTheIdsAndModes() throws Exception {
        PsiFile file = PsiManager.getInstance(project).findFile(vfile("OldNameDV.Edit.pcf"));
        RenameProcessor rename = new RenameProcessor(project, file, "NewNameDV.Edit.pcf", false, false);
        rename.setPreviewUsages(false);
        Ui.edt(rename::run);
        assertEquals("NewNameDV.Edit.pcf", file.getVirtualFile().getName());
        String text = read(new File(pcfDir, "NewNameDV.Edit.pcf"));
        assertTrue(text, text.contains("<DetailViewPanel id=\"NewNameDV\" mode=\"Edit\"/>"));
        assertFalse(new File(pcfDir, "OldNameDV.View.pcf").exists());
        text = read(new File(pcfDir, "NewNameDV.View.pcf"));
        assertTrue(text, text.contains("<DetailViewPanel id=\"NewNameDV\" mode=\"View|Summary\"/>"));
    }

    @Test
    public void copyingAPcfFileGivesTheCopyItsIdAndMode() throws Exception {
        PsiFile file = PsiManager.getInstance(project).findFile(vfile("CodePage.pcf"));
        Ui.edt(() -> WriteCommandAction.runWriteCommandAction(project, () -> {
            file.getContainingDirectory().copyFileFrom("CopiedPage.Edit.pcf", file);
        }));
        String text = read(new File(pcfDir, "CopiedPage.Edit.pcf"));
        assertTrue(text, text.contains("<Page id=\"CopiedPage\" title=\"greeting()\" mode=\"Edit\">"));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static VirtualFile vfile(String name) {
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(pcfDir, name));
    }

    /** The node's text as the project tree shows it (the host's tree asks the node the same way). */
    private static String label(AbstractTreeNode<?> node) throws Exception {
        node.update();
        return node.getPresentation().getPresentableText();
    }

    @Test
    public void pcfFilesHaveTheirTypeAndTreeLabels() throws Exception {
        assertSame(PCFFileType.INSTANCE, FileTypeRegistry.getInstance().getFileTypeByFileName("A.Edit.pcf"));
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
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("ContactsPage", "ContactInputSet.Edit")));
    }

    @Test
    public void gotoClassOffersThePcfTypes() {
        for (GotoClassContributor contributor : Extensions.getRootArea().<GotoClassContributor>getExtensionPoint("com.intellij.gotoClassContributor").getExtensions()) {
            if (contributor instanceof PCFGotoClassContributor) {
                List<String> names = Arrays.asList(contributor.getNames(project, false));
                assertTrue(names.toString(), names.containsAll(Arrays.asList("ContactsPage", "ContactsLV", "ContactInputSet_Edit")));
                return;
            }
        }
        fail("no PCF goto-class contributor registered");
    }

    @Test
    public void compilerReportsVerificationErrorsWithTheirLocation() {
        ICompilerParser parser = null;
        for (ICompilerParser p : Extensions.getRootArea().<ICompilerParser>getExtensionPoint("gw.compilerParser").getExtensions()) {
            if (p.accepts(vfile("BrokenRefPage.pcf"))) {
                parser = p;
            }
        }
        assertTrue(parser instanceof PCFCompilerParser);
        List<String> errors = new ArrayList<>();
        CompileContext context = TestProject.compileContext(project, errors);
        assertFalse(parser.parse(context, vfile("BrokenRefPage.pcf"), new ArrayList<>(), new DependencySink()));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).startsWith("ERROR BrokenRefPage.pcf:4 ") && errors.get(0).contains("NoSuchLV"));
    }

    @Test
    public void expressionsAndCodeAreInjected() {
        PsiFile file = PsiManager.getInstance(project).findFile(vfile("CodePage.pcf"));
        List<String> injected = TestProject.injected(project, file, null);
        String gosu = GosuLanguage.instance().getID();
        assertEquals(Arrays.asList(gosu + ":greeting()", gosu + ":function greeting() : String { return \"Hi\" }"), injected);
    }

    /** Find Usages of a page file: its type's uses in another page's expressions (a type name, a location call) are found;
     *  the call is labelled a PCF reference. */
    @Test
    public void findUsagesOfAPcfFileFindsItsUseInAnotherPage() {
        PsiFile page = PsiManager.getInstance(project).findFile(
            LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(pcfDir.getParentFile(), "sample/ContactPage.pcf")));
        List<String> found = new ArrayList<>();
        List<UsageType> types = new ArrayList<>();
        ApplicationManager.getApplication().runReadAction(() -> {
            for (PsiReference ref : ReferencesSearch.search(page).findAll()) {
                found.add(InjectedLanguageManager.getInstance(project).getTopLevelFile(ref.getElement()).getName() + ": " + ref.getElement().getText());
                for (UsageTypeProvider provider : Extensions.getRootArea().<UsageTypeProvider>getExtensionPoint("com.intellij.usageTypeProvider").getExtensions()) {
                    types.add(provider.getUsageType(ref.getElement()));
                }
            }
        });
        assertEquals(Arrays.asList("ContactGroup.pcf: pcf.ContactPage", "ContactGroup.pcf: ContactPage(contact)"), found);
        assertTrue(types.toString(), types.contains(PCFUsageTypeProvider.PCF_REF));
    }

    /** Find Usages of a section finds the page that includes it through a def attribute. */
    @Test
    public void findUsagesOfASectionFindsItsDefUse() {
        PsiFile section = PsiManager.getInstance(project).findFile(
            LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(pcfDir.getParentFile(), "links/LinkedLV.pcf")));
        List<String> found = new ArrayList<>();
        ApplicationManager.getApplication().runReadAction(() -> {
            for (PsiReference ref : ReferencesSearch.search(section).findAll()) {
                found.add(InjectedLanguageManager.getInstance(project).getTopLevelFile(ref.getElement()).getName() + ": " + ref.getElement().getText());
            }
        });
        assertEquals(Arrays.asList("LinkPage.pcf: LinkedLV(contacts)"), found);
    }
}

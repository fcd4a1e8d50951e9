/*
 * Runs the script inspections, quick fixes and intentions directly rather than through editor
 * highlighting. inspect finds a registered local inspection by short name and runs it over a
 * fixture in a read action. texts turns each problem into highlighted text plus message, so whole
 * lists can be compared in order. Fix tests take a problem's first fix, apply it and compare the
 * full document text; the display-key test collects annotations from every registered quick-fix
 * provider through a proxy holder.
 */
package com.elnovio.configcenter.test;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.quickfix.SimplifyTypeAction;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionEP;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import gw.plugin.ij.intentions.IQuickFixProvider;
import gw.plugin.ij.lang.psi.impl.AbstractGosuClassFileImpl;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScriptInspectionsTest extends TestProject {
    /**
     * Every fixture used here lives in sample/inspect, so callers pass only the file name.
     */
    private static PsiFile psi(String path) {
        return PsiManager.getInstance(project).findFile(TestProject.file(dir, "modules/configuration/gsrc/sample/inspect/" + path));
    }

    /** The problems the registered inspection reports on the file, run as the host's inspection pass runs it. */
    private static List<ProblemDescriptor> inspect(String shortName, PsiFile file) {
        // Returns at the first extension whose short name matches. A name with no match reaches
        // the AssertionError, so a misspelt or unregistered inspection fails at once.
        for (LocalInspectionEP ep : Extensions.getExtensions(LocalInspectionEP.LOCAL_INSPECTION)) {
            if (shortName.equals(ep.getShortName())) {
                LocalInspectionTool tool = (LocalInspectionTool) ep.instantiateTool();
                // processFile walks the PSI, which the platform allows only under a read action.
                return ReadAction.compute(() -> tool.processFile(file, InspectionManager.getInstance(project)));
            }
        }
        throw new AssertionError("no inspection " + shortName);
    }

    /** Each problem as "highlighted text: message". */
    private static List<String> texts(List<ProblemDescriptor> problems) {
        List<String> texts = new ArrayList<>();
        for (ProblemDescriptor p : problems) {
            // The range is relative to the element, so substring cuts the highlighted part out of
            // the element's own text; with no range the whole element text is used.
            TextRange range = p.getTextRangeInElement();
            String text = p.getPsiElement().getText();
            texts.add((range == null ? text : range.substring(text)) + ": " + p.getDescriptionTemplate());
        }
        return texts;
    }

    @Test
    public void hiddenPackageReferencesAreReported() {
        assertEquals(Arrays.asList(
                "var found: Variable 'found' has a type from the hidden package 'gw.internal'",
                "DefaultTypeLoader.instance(): Method 'instance' returns a type from the hidden package 'gw.internal'",
                "DefaultTypeLoader: Reference to a type from the hidden package 'gw.internal'"),
                texts(inspect("HiddenPackageReferenceUsage", psi("HiddenUse.gs"))));
    }

    @Test
    public void unsafeInitializersOfATestClassAreReported() {
        // The constructor entry holds the whole constructor text, newlines and indentation
        // included, so reformatting the fixture changes the expected string.
        assertEquals(Arrays.asList(
                "var _when = java.util.Calendar.getInstance(): Illegal field initialization in Gosu tests",
                "construct() {\n    super()\n    _count = _count + 1\n  }: Illegal statements in constructor of Gosu test"),
                texts(inspect("UnsafeInit", psi("ContactTest.gs"))));
        assertEquals("only test classes", Arrays.asList(), texts(inspect("UnsafeInit", psi("HiddenUse.gs"))));
    }

    @Test
    public void unsafeTypeReferencesOfATestClassAreReported() {
        // Both entries read the same, so the fix checks below rely on reporting order: index 0
        // offers no fix and index 1 offers one.
        List<ProblemDescriptor> problems = inspect("UnsafeReference", psi("ContactTest.gs"));
        assertEquals(Arrays.asList(
                "pcf.ContactsPage: Reference to a problematic type ContactsPage",
                "pcf.ContactsPage: Reference to a problematic type ContactsPage"), texts(problems));
        assertEquals("a field's type has no fix", 0, problems.get(0).getFixes().length);
        assertEquals("Remove Unsafe Type Usages", problems.get(1).getFixes()[0].getName());
    }

    @Test
    public void simplifyTypeShortensAQualifiedTypeWithAUsesStatement() throws Exception {
        // The registered intention is cast so that isAvailable and invoke can take a PSI element
        // directly.
        PsiElementBaseIntentionAction action = (PsiElementBaseIntentionAction) intention(SimplifyTypeAction.class);
        PsiFile file = psi("Simplify.gs");
        // indexOf gives the first occurrence of each word, and findElementAt returns the leaf
        // token at that offset, as a caret placed there would.
        PsiElement inType = file.findElementAt(file.getText().indexOf("Calendar"));
        PsiElement inName = file.findElementAt(file.getText().indexOf("_when"));
        assertFalse("a plain name", action.isAvailable(project, null, inName));
        assertTrue(action.isAvailable(project, null, inType));
        // The document change runs as a write command on the event thread, as the platform
        // requires for edits.
        Ui.edt(() -> WriteCommandAction.runWriteCommandAction(project, () -> action.invoke(project, null, inType)));
        assertEquals("package sample.inspect\nuses java.util.Calendar\n\nclass Simplify {\n  var _when : Calendar\n}\n",
                FileDocumentManager.getInstance().getDocument(file.getVirtualFile()).getText());
    }

    @Test
    public void unsafeInitFixMovesTheInitializationIntoBeforeMethod() throws Exception {
        PsiFile file = psi("InitFixTest.gs");
        ProblemDescriptor problem = inspect("UnsafeInit", file).get(0);
        LocalQuickFix fix = (LocalQuickFix) problem.getFixes()[0];
        // The fix opens a modal chooser while it runs inside the write command; answerModals
        // presses that chooser's OK.
        Ui.answerModals(() -> WriteCommandAction.runWriteCommandAction(project, () -> fix.applyFix(project, problem)),
                chooser -> Ui.click(chooser, "OK"));
        // The full text is compared, so the generated layout is fixed too, down to var _when
        // :Calendar with no space after the colon.
        assertEquals("package sample.inspect\n\nuses junit.framework.TestCase\nuses java.util.Calendar\n\n"
                + "class InitFixTest extends TestCase {\n  var _count : int\n  var _when :Calendar\n\n"
                + "  construct() {\n    super()\n  }\n\n"
                + "  function beforeMethod() {\n    _when = java.util.Calendar.getInstance()\n    _count = 1\n  }\n\n"
                + "  function testCount() {\n    assertEquals(1, _count)\n  }\n}\n",
                FileDocumentManager.getInstance().getDocument(file.getVirtualFile()).getText());
    }

    @Test
    public void hideReferencesFixPassesTheUnsafeParameterAsObject() throws Exception {
        PsiFile file = psi("RefFixTest.gs");
        ProblemDescriptor problem = inspect("UnsafeReference", file).get(0);
        LocalQuickFix fix = (LocalQuickFix) problem.getFixes()[0];
        // Applied on the event thread without a surrounding write command, unlike the UnsafeInit
        // fix above.
        Ui.edt(() -> fix.applyFix(project, problem));
        Ui.edt(() -> { }); // the fix runs later on the event thread
        // The parameter becomes a double-underscore name typed Object, and the method's first line
        // casts it back to the page type under the old name.
        assertEquals("package sample.inspect\n\nuses junit.framework.TestCase\n\nclass RefFixTest extends TestCase {\n"
                + "  function open(__page : Object) : String {\n    var page = __page as pcf.ContactsPage\n"
                + "    return \"opened\"\n  }\n}\n",
                FileDocumentManager.getInstance().getDocument(file.getVirtualFile()).getText());
    }

    @Test
    public void anUnknownDisplayKeyGetsTheCreateKeyFix() {
        List<Annotation> annotations = new ArrayList<>();
        // A dynamic proxy implements the holder. Every call on it, whatever the method, is read as
        // a range and a message and recorded as an ERROR annotation.
        AnnotationHolder holder = (AnnotationHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AnnotationHolder.class}, (proxy, method, args) -> { // as the annotator pass collects them
                    TextRange range = (TextRange) args[0];
                    Annotation a = new Annotation(range.getStartOffset(), range.getEndOffset(), HighlightSeverity.ERROR, (String) args[1], null);
                    annotations.add(a);
                    // Returning the annotation lets the provider attach its quick fix, which the
                    // last assertion reads back.
                    return a;
                });
        PsiFile file = psi("Keys.gs");
        ReadAction.run(() -> {
            // Every provider registered under gw.quickFixProvider sees the file; the cast needs
            // the fixture to parse as a script class file.
            for (IQuickFixProvider provider : Extensions.<IQuickFixProvider>getExtensions(ExtensionPointName.create("gw.quickFixProvider"))) {
                provider.collectQuickFixes((AbstractGosuClassFileImpl) file, holder);
            }
        });
        assertEquals(1, annotations.size());
        Annotation a = annotations.get(0);
        // The single annotation's offsets must cover exactly the unknown key reference in the file
        // text.
        assertEquals("displaykey.Web.Contact.Phone", file.getText().substring(a.getStartOffset(), a.getEndOffset()));
        assertEquals("Create Display Key", a.getQuickFixes().get(0).quickFix.getText());
    }
}

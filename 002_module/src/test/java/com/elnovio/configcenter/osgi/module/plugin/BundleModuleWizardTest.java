/*
 * Drives the IDE's New Module wizard and the New OSGi Plugin action on a sample project created by
 * startSample. The project, dialog helpers and event builders used here come from the static
 * import of NewOsgiPluginActionTest. Every message dialog is recorded into shown and answered with
 * 0 rather than displayed. The tests check the refusal of a bad symbolic name and the module,
 * facet and build files the wizard writes. They also check the Java sources the plugin action
 * generates, including one for an interface taken from a jar built on the fly with javac and jar.
 */
package com.elnovio.configcenter.osgi.module.plugin;

import com.elnovio.configcenter.osgi.module.facet.OsgiBundleFacet;
import com.intellij.facet.FacetManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.FileUtil;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.spi.ToolProvider;

import static com.elnovio.configcenter.osgi.module.plugin.NewOsgiPluginActionTest.*;
import static org.junit.Assert.*;

public class BundleModuleWizardTest {
    /**
     * One temporary folder serves the whole class and is removed after the last test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static File dir;
    /**
     * Shared by all tests of the class; each message shown by any of them is appended here.
     */
    static final List<String> shown = new ArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        // The canonical path matters because build.properties is compared against dir.getPath() as
        // text.
        dir = tmp.newFolder("p").getCanonicalFile();
        startSample(dir);
        Messages.setTestDialog(message -> { shown.add(message); return 0; });
    }

    /** File > New > Module... with the name typed and confirmed with OK; Cancel if the dialog stays. */
    static void newModule(String name) throws Exception {
        AnAction action = ActionManager.getInstance().getAction("NewModule");
        // The template presentation is cloned so the event does not change the action's shared
        // one; the data context supplies only the project.
        AnActionEvent event = AnActionEvent.createFromDataContext("test", action.getTemplatePresentation().clone(),
                id -> CommonDataKeys.PROJECT.is(id) ? project : null);
        answerModals(() -> action.actionPerformed(event), d -> {
            find(d, JTextField.class).get(0).setText(name);
            click(d, "OK");
            // If the dialog is still open after OK, its input was refused; Cancel closes it so
            // answerModals can return.
            if (d.isShowing()) {
                click(d, "Cancel");
            }
        });
    }

    @Test
    public void newModuleRefusesABadSymbolicName() throws Exception {
        // The space in "bad name" makes the symbolic name invalid, and exactly this one message is
        // expected.
        newModule("bad name");
        assertEquals(Arrays.asList("Symbolic name is incorrect"), shown);
    }

    @Test
    public void theBuilderMakesTheBundle() throws Exception {
        newModule("wiz");
        Module module = ModuleManager.getInstance(project).findModuleByName("wiz");
        // getSourceRoots(true) counts test roots as well, and the wizard is expected to have made
        // three.
        assertEquals(3, ModuleRootManager.getInstance(module).getSourceRoots(true).length);
        assertNotNull(FacetManager.getInstance(module).getFacetByType(OsgiBundleFacet.FACET_TYPE_ID));
        String properties = FileUtil.loadFile(new File(dir, "wiz/build.properties"));
        // The properties must contain these three lines in this order, ending with the project
        // folder as the dist directory.
        assertTrue(properties, properties.contains("Bundle-SymbolicName=wiz\nBundle-Version=1.0.0\n-gw-dist-directory=" + dir.getPath()));
        assertTrue(FileUtil.loadFile(new File(dir, "wiz/build.xml")).contains("<project name=\"wiz\""));
    }

    @Test(timeout = 60000) // a dialog that never shows (no interface to choose) would be waited for
    public void osgiPluginInANewBundleModuleImplementsAnInterfaceOfItsLibrariesAndRefusesATakenName() throws Exception {
        // a jar of compiled classes in the Java API folder, as the product's are
        File classes = tmp.newFolder("classes");
        // The interface has a class type parameter X bounded by CharSequence, extends the internal
        // plugin interface and declares a generic method, so the generated class must carry both
        // kinds of type parameters.
        FileUtil.writeToFile(new File(classes, "acme/IAlerter.java"), "package acme;\n\npublic interface IAlerter<X extends CharSequence> extends "
                + NewOsgiPluginAction.GW_INTERNAL_PLUGIN_INTERFACE + " {\n    void alert(String message);\n\n"
                + "    <T extends Number> java.util.List<T> pick(Class<T> type, String... names);\n\n    X last();\n}\n");
        // -sourcepath points at the sample gsrc so the supertype resolves; -implicit:none keeps
        // javac from writing class files for it, so only IAlerter.class is produced.
        ToolProvider.findFirst("javac").get().run(System.out, System.err, "-implicit:none", "-sourcepath",
                dir + "/modules/configuration/gsrc", "-d", classes.getPath(), classes + "/acme/IAlerter.java");
        // The jar flags cfM create the named file without a manifest, placing it in java-api/lib
        // with the product's other libraries.
        ToolProvider.findFirst("jar").get().run(System.out, System.err, "cfM", dir + "/java-api/lib/alerts-api.jar",
                "-C", classes.getPath(), "acme/IAlerter.class");
        newModule("alerts");
        File folder = new File(dir, "alerts/src");
        AnAction action = ActionManager.getInstance().getAction("OsgiModule.NewOsgiPlugin");
        AnActionEvent event = event(action, folder, ModuleManager.getInstance(project).findModuleByName("alerts"));
        // update must mark the action visible for a folder inside the new alerts module.
        action.update(event);
        assertTrue(event.getPresentation().isVisible());
        // the interfaces come from the module's libraries (the sample's java-api/lib/configuration.jar, the jar above)
        answerModals(() -> action.actionPerformed(event), d -> {
            find(d, JTextField.class).get(0).setText("AlertNotifier");
            // "..." is clicked through invokeLater so this answer returns before the chooser
            // opens; choose then picks acme.IAlerter and the last answer clicks OK.
            SwingUtilities.invokeLater(() -> click(d, "..."));
        }, choose("acme.IAlerter", new ArrayList<>()), d -> click(d, "OK"));
        boolean[] takenRefused = {false};
        answerModals(() -> action.actionPerformed(event), d -> {
            List<JTextField> fields = find(d, JTextField.class);
            // The interface is set before the name so that the taken name AlertNotifier is checked
            // with a complete form.
            fields.get(1).setText("sample.IContactNotifier");
            fields.get(0).setText("AlertNotifier");
            // True only if no enabled OK button exists while the taken name is entered.
            takenRefused[0] = find(d, AbstractButton.class).stream().noneMatch(b -> "OK".equals(b.getText()) && b.isEnabled());
            fields.get(0).setText("AlertSender");
            // The free name AlertSender re-enables OK, and the second plugin is written.
            click(d, "OK");
        });
        assertTrue(takenRefused[0]);
        // Saving on the event thread puts the generated documents on disk before loadFile reads
        // them.
        SwingUtilities.invokeAndWait(() -> FileDocumentManager.getInstance().saveAllDocuments());
        // Each row gives the class name, a regex for the interface with an optional package
        // prefix, and a method the class must implement.
        for (String[] plugin : new String[][]{{"AlertNotifier", "(acme\\.)?IAlerter", "alert"},
                {"AlertSender", "(sample\\.)?IContactNotifier", "contactChanged"}}) {
            // The regex allows only imports before the @Component annotation, so a package
            // statement would fail the match.
            String written = FileUtil.loadFile(new File(folder, plugin[0] + ".java"));
            // the default package of the source root: no package statement
            assertTrue(written, written.matches("(?s)(import [\\w.]+;\\s*)*@(aQute\\.bnd\\.annotation\\.component\\.)?Component\\(provide = " + plugin[1]
                    + "\\.class.*public class " + plugin[0] + "(<.*>)? implements " + plugin[1] + "(<X>)? \\{.*public void " + plugin[2] + "\\(.*"));
        }
        // the generic class and method declare their type parameters, without which javac finds no class X or T
        String generic = FileUtil.loadFile(new File(folder, "AlertNotifier.java"));
        // X keeps its bound on the class and is passed on to the interface, with bounds written
        // with fully qualified names.
        assertTrue(generic, generic.contains(
                "public class AlertNotifier<X extends java.lang.CharSequence> implements acme.IAlerter<X> {"));
        // The method declares T itself, and its parameters are named p and p1 in order.
        assertTrue(generic.contains("public <T extends java.lang.Number> java.util.List<T> pick(java.lang.Class<T> p, java.lang.String... p1)"));
    }
}

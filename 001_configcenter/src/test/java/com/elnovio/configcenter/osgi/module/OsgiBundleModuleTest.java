/*
 * Creates OSGi bundle modules through NewOsgiBundleModuleAction's dialog, filling its private
 * panel's text fields by reflection and running doOKAction on the event thread. The tests then
 * check the new module and folders, the generated files, the root and configuration poms, and what
 * Project Structure does with the module and its facet. Messages.setTestDialog sends each message
 * into shown, so refusals are read from its last entry. Every test uses a new module name because
 * all of them share one project. modulesLastAfterARestart runs main in a second start of the host
 * on the same directory and checks what main prints.
 */
package com.elnovio.configcenter.osgi.module;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.intellij.facet.FacetManager;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.Messages;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JTextField;
import javax.swing.JTree;
import java.awt.Dialog;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

public class OsgiBundleModuleTest extends TestProject {
  /**
   * Grows for the whole class; tests compare only the last entry.
   */
  static final List<String> shown = new ArrayList<>();

  @BeforeClass
  public static void start() throws Exception {
    // Each message is answered 0, which the removal test takes as agreeing to the confirmation.
    Messages.setTestDialog(message -> { shown.add(message); return 0; });
  }

  static String read(String path) throws Exception {
    return new String(Files.readAllBytes(new File(dir, path).toPath()), StandardCharsets.UTF_8);
  }

  static void set(Object o, String field, String text) throws Exception {
    // getDeclaredField only sees fields declared on the object's own class, not inherited ones.
    Field f = o.getClass().getDeclaredField(field);
    f.setAccessible(true);
    ((JTextField) f.get(o)).setText(text);
  }

  static NewOsgiBundleModuleAction.NewOsgiModuleDialog dialog(String name, String artifactId, String groupId) throws Exception {
    // The action is looked up by its registered ID, and the dialog is built as an inner instance
    // of it for the test project.
    NewOsgiBundleModuleAction action = (NewOsgiBundleModuleAction) ActionManager.getInstance().getAction("Studio.NewOsgiBundleModule");
    NewOsgiBundleModuleAction.NewOsgiModuleDialog dialog = action.new NewOsgiModuleDialog(project);
    // The text fields live in the dialog's private _panel, reached by reflection before set fills
    // them.
    Field f = dialog.getClass().getDeclaredField("_panel");
    f.setAccessible(true);
    Object panel = f.get(dialog);
    set(panel, "_name", name);
    set(panel, "_artifactId", artifactId);
    set(panel, "_groupId", groupId);
    return dialog;
  }

  @Test
  public void newBundleModuleIsAddedBesideConfiguration() throws Exception {
    // doOKAction on the event thread validates the fields and creates the module.
    Ui.edt(() -> dialog("billing", "billing", "com.acme").doOKAction());
    Module module = ModuleManager.getInstance(project).findModuleByName("billing");
    assertNotNull(module);
    // The module's first content root must be the canonical path of modules/billing.
    assertEquals(new File(dir, "modules/billing").getCanonicalPath(), ModuleRootManager.getInstance(module).getContentRoots()[0].getPath());
    for (String folder : new String[]{"src", "generated", "tests", "lib", "inline-lib", "target/classes"}) {
      assertTrue(folder, new File(dir, "modules/billing/" + folder).isDirectory());
    }
    // Exact text, including the two-space indent and \n line ends.
    assertTrue(read("modules/billing/pom.xml").contains("<groupId>com.acme</groupId>\n  <artifactId>billing</artifactId>\n  <version>0.0.1-SNAPSHOT</version>"));
    assertTrue(read("modules/billing/bnd.bnd").contains("Bundle-SymbolicName: com.acme.billing"));
    // 002's builder writes the Ant build with the values its settings step takes from the dialog's name.
    assertTrue(read("modules/billing/build.properties").contains("Bundle-SymbolicName=billing\nBundle-Version=1.0.0\n"));
    assertTrue(read("modules/billing/build.xml").contains("<project name=\"billing\""));
    // ConfigurationUpdater: the root pom lists the module, the configuration module depends on it at run time.
    assertTrue(read("pom.xml").contains("<module>modules/billing</module>"));
    Module configuration = ModuleManager.getInstance(project).findModuleByName("configuration");
    assertTrue(Arrays.asList(ModuleRootManager.getInstance(configuration).getModuleDependencies()).contains(module));
    // Whitespace is stripped, so only the order of the dependency's elements is checked.
    assertTrue(read("modules/configuration/pom.xml").replaceAll("\\s", "").contains(
        "<artifactId>billing</artifactId><version>0.0.1-SNAPSHOT</version><scope>runtime</scope>"));
  }

  /** The same coordinates or a bad group ID are refused and nothing changes. */
  @Test
  public void takenCoordinatesOrABadGroupIdAreRefused() throws Exception {
    Ui.edt(() -> dialog("fees", "fees", "com.acme").doOKAction());
    // Same artifact ID and group ID as fees under another name: refused with the message below.
    Ui.edt(() -> dialog("fees2", "fees", "com.acme").doOKAction());
    assertEquals("Duplicate artifact ID and group ID: fees", shown.get(shown.size() - 1));
    // Group ID starting with a capital letter is refused, and no module is made.
    Ui.edt(() -> dialog("bad", "bad", "Com.acme").doOKAction());
    assertEquals("Incorrect group ID", shown.get(shown.size() - 1));
    assertNull(ModuleManager.getInstance(project).findModuleByName("bad"));
  }

  /** Project Structure: Remove on the module's node, agreed to, then OK. */
  @Test
  public void removingABundleModuleDropsItFromThePoms() throws Exception {
    Ui.edt(() -> dialog("dropped", "dropped", "com.acme").doOKAction());
    projectStructure("dropped", d -> {
      // Remove runs on the module node that projectStructure selected; its confirmation goes to
      // shown.
      Ui.click(d, "Remove");
      Ui.click(d, "OK");
    });
    assertEquals("Remove module 'dropped' from the project?\nNo files will be deleted.", shown.get(shown.size() - 1));
    assertNull(ModuleManager.getInstance(project).findModuleByName("dropped"));
    assertFalse(read("pom.xml").contains("modules/dropped"));
    assertFalse(read("modules/configuration/pom.xml").contains("dropped"));
    // Also gone from the configuration module's .iml file.
    assertFalse(read("modules/configuration/configuration.iml").contains("dropped"));
  }

  @Test
  public void modulesLastAfterARestart() throws Exception {
    Ui.edt(() -> dialog("restored", "restored", "com.acme").doOKAction());
    // The second run prints the shown messages and facet names; out holds that output.
    String out = restart(OsgiBundleModuleTest.class, dir.getCanonicalPath());
    // Reusing the name restored with another artifact ID in the second run is refused.
    assertTrue(out, out.contains("shown: Module already exists: restored\n") && out.contains("facets: [OSGi Bundle]\n"));
    // a new module after the restart: the configuration pom keeps its dependency on the module made before
    String pom = read("modules/configuration/pom.xml");
    // The restored module's dependency in the configuration pom survives adding audit after the
    // restart.
    assertTrue(pom, pom.contains("<artifactId>restored</artifactId>") && pom.contains("<artifactId>audit</artifactId>"));
  }

  /** The restart: the host started again on the project, the restored module's facets and a taken and a new name. */
  public static void main(String[] args) throws Exception {
    // args[0] is the project directory that the test passed as a canonical path.
    project = Main.start(new File(args[0]));
    // Messages go to standard output so the test can read them from out.
    Messages.setTestDialog(message -> { System.out.println("shown: " + message); return 0; });
    Module restored = ModuleManager.getInstance(project).findModuleByName("restored");
    System.out.println("facets: " + Arrays.stream(FacetManager.getInstance(restored).getAllFacets()).map(f -> f.getName()).collect(Collectors.toList()));
    Ui.edt(() -> dialog("restored", "other", "com.acme").doOKAction());
    Ui.edt(() -> dialog("audit", "audit", "com.acme").doOKAction());
    // Ends the second process once its lines are printed.
    System.exit(0);
  }

  /** Project Structure on the OSGi facet of a new bundle module with the name, answered by the step. */
  static void facetTab(String name, Consumer<Dialog> answer) throws Exception {
    Ui.edt(() -> dialog(name, name, "com.acme").doOKAction());
    // The facet's node in Project Structure is labelled OSGi Bundle followed by the module name in
    // parentheses.
    projectStructure("OSGi Bundle (" + name + ")", answer);
  }

  /** Project Structure with the node of the text selected, answered by the step. */
  public static void projectStructure(String node, Consumer<Dialog> answer) throws Exception {
    AnAction action = ActionManager.getInstance().getAction("ShowProjectStructureSettings");
    // The event's data context holds only the project; answerModals passes the dialog that opens
    // to the step.
    Ui.answerModals(() -> action.actionPerformed(Ui.event(action, Collections.singletonMap(CommonDataKeys.PROJECT.getName(), project))), d -> {
      JTree tree = Ui.find(d, JTree.class, t -> true);
      // Only visible rows are searched; when several rows match, the last one stays selected.
      for (int row = 0; row < tree.getRowCount(); row++) {
        if (tree.getPathForRow(row).getLastPathComponent().toString().equals(node)) {
          tree.setSelectionRow(row);
        }
      }
      answer.accept(d);
    });
  }

  @Test
  public void theFacetTabRefusesABadVersion() throws Exception {
    facetTab("journal", d -> {
      // The version field is found by its initial text, 1.0.0.
      Ui.find(d, JTextField.class, f -> f.getText().equals("1.0.0")).setText("1.x");
      Ui.click(d, "OK");
      assertEquals("Version is incorrect", shown.get(shown.size() - 1));
      // Cancel closes the dialog after the refusal, so the step ends.
      Ui.click(d, "Cancel");
    });
  }

  @Test
  public void projectStructureAppliesTheFacetTabToBuildProperties() throws Exception {
    facetTab("ledger", d -> {
      Ui.find(d, JTextField.class, f -> f.getText().equals("1.0.0")).setText("1.2.0");
      // The symbolic name field starts with the module name.
      Ui.find(d, JTextField.class, f -> f.getText().equals("ledger")).setText("com.acme.ledger");
      Ui.click(d, "OK");
    });
    // After OK, build.properties holds both values with \r\n line ends, unlike the \n written when
    // the module was made.
    assertTrue(read("modules/ledger/build.properties").contains("Bundle-SymbolicName=com.acme.ledger\r\nBundle-Version=1.2.0\r\n"));
  }
}

/*
 * Exercises the internal Maven repository dialog and the Project Structure library flow against
 * the test project, and checks what each step leaves on disk, in the project library table and in
 * a bundle module's pom. A test dialog set once for the class records every message box in the
 * shared list shown, so each helper takes the last entry as its result. library writes a pom and
 * jar pair, install enters their paths on the dialog's first tab by reflection and presses OK, and
 * newLibrary calls install and then answers the Project Structure modals in order. main is the
 * entry point handed to restart; it starts the host again on the project and prints each project
 * library so the restart test can match that output.
 */
package com.elnovio.configcenter.osgi.module.maven;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.osgi.module.OsgiBundleModuleTest;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import static org.junit.Assert.*;

public class InternalMavenRepoTest extends TestProject {
  /**
   * Message texts in the order they were shown; nothing clears the list, so readers only ever take
   * its last entry.
   */
  static final List<String> shown = new ArrayList<>();

  @BeforeClass
  public static void start() throws Exception {
    // Each Messages call records its text and answers 0 instead of showing a modal, so an OK
    // action runs to its end on the calling thread.
    Messages.setTestDialog(message -> { shown.add(message); return 0; });
  }

  /**
   * Writes artifact-1.0.pom and artifact-1.0.jar into folder and returns the pom; for ("util") the
   * jar holds one empty entry, util.txt, which later tests look for inside the resolved jar root.
   * The version is fixed at 1.0, so every id in this class ends in :jar:1.0.
   */
  static File library(File folder, String group, String artifact) throws Exception {
    folder.mkdirs();
    File pom = new File(folder, artifact + "-1.0.pom");
    Files.write(pom.toPath(), ("<project><modelVersion>4.0.0</modelVersion><groupId>" + group + "</groupId><artifactId>"
        + artifact + "</artifactId><version>1.0</version></project>").getBytes("UTF-8"));
    // Closing the stream through try-with-resources writes the zip's central directory; a jar left
    // unclosed would not open as an archive.
    try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(folder, artifact + "-1.0.jar")))) {
      jar.putNextEntry(new ZipEntry(artifact + ".txt"));
    }
    return pom;
  }

  /**
   * Creates the dialog as an inner instance of the registered action without showing it, so tests
   * can set its fields and call doOKAction themselves.
   */
  static ManageInternalMavenRepositoryAction.ManageRepositoryDialog dialog() {
    ManageInternalMavenRepositoryAction action = (ManageInternalMavenRepositoryAction)
        ActionManager.getInstance().getAction("Studio.ManageInternalMavenRepository");
    return action.new ManageRepositoryDialog(project);
  }

  /**
   * Reads a field declared on the object's own class only, since getDeclaredField does not search
   * superclasses; a name that is not declared there throws NoSuchFieldException.
   */
  static Object field(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  @Test
  public void opensFromTheToolsMenuAtItsLayoutsSizeWithTheForceUpdateBoxShown() throws Exception {
    AnAction action = ActionManager.getInstance().getAction("Studio.ManageInternalMavenRepository");
    List<Throwable> failures = new ArrayList<>();
    // The dialog is modal, so the action runs on its own thread while this one waits for the
    // dialog; anything that run throws ends up in failures.
    Thread run = Ui.async(() -> action.actionPerformed(Ui.event(action, Collections.singletonMap(CommonDataKeys.PROJECT.getName(), project))), failures);
    JDialog dialog = Ui.awaitDialog(JDialog.class, "Manage Internal Maven Repository");
    Dimension size = dialog.getSize();
    JCheckBox force = Ui.find(dialog, JCheckBox.class, b -> b.getText().equals("Force update artifact"));
    // The checkbox's bounds are relative to its parent, so a rectangle at the origin with the
    // parent's size holds them only when the box is not clipped by its tab.
    Rectangle tab = new Rectangle(force.getParent().getSize());
    assertTrue(force.getBounds() + " in " + tab, tab.contains(force.getBounds()) && force.getHeight() >= force.getPreferredSize().height);
    // Close is clicked on the event thread so the modal returns and the action's thread can be
    // joined before failures is checked.
    Ui.edt(() -> Ui.click(dialog, "Close"));
    Ui.join(run);
    assertEquals(new ArrayList<>(), failures);
    // The size is taken while the dialog is open and checked after it closes, against a floor of
    // 350 by 250.
    assertTrue(size.toString(), size.width >= 350 && size.height >= 250);
  }

  /** Installs the library's pom and jar through the dialog's first tab; the message it shows. */
  static String install(File pom) throws Exception {
    ManageInternalMavenRepositoryAction.ManageRepositoryDialog dialog = dialog();
    Object panel = field(dialog, "panel");
    ((JTextField) field(panel, "_pomFilePath")).setText(pom.getPath());
    ((JTextField) field(panel, "_jarFilePath")).setText(pom.getPath().replace(".pom", ".jar"));
    // The message read next is this install's only if doOKAction has shown it before it returns.
    dialog.doOKAction();
    return shown.get(shown.size() - 1);
  }

  @Test
  public void installsALibrary() throws Exception {
    // The id joins group, artifact, packaging and version, and the files land under repository/,
    // with the group split on its dots, then artifact and version.
    assertEquals("Installed: org.acme:util:jar:1.0", install(library(tmp.newFolder("single"), "org.acme", "util")));
    assertTrue(new File(dir, "repository/org/acme/util/1.0/util-1.0.jar").isFile());
    assertTrue(new File(dir, "repository/org/acme/util/1.0/util-1.0.pom").isFile());
    // The repository is searched by group:artifact alone, without packaging or version.
    assertEquals(1, InternalMavenRepo.getInstance(project).findLibrariesByName("org.acme:util").size());
  }

  /** A release already installed is not replaced without "force update". */
  @Test
  public void anInstalledReleaseIsNotReplaced() throws Exception {
    File pom = library(tmp.newFolder("again"), "org.acme", "again");
    install(pom);
    // The force update box is never ticked here, so installing the same pom a second time reports
    // Not updated.
    assertEquals("Not updated: org.acme:again:jar:1.0", install(pom));
  }

  /** Project Structure: New Library of the registered library type on the artifact installed, for the modules named, then OK. */
  static void newLibrary(String artifact, String... modules) throws Exception {
    // The same id is the entry in the artifact list and, after OK, the library's name.
    String id = "org.acme:" + artifact + ":jar:1.0";
    install(library(tmp.newFolder(artifact), "org.acme", artifact));
    AnAction structure = ActionManager.getInstance().getAction("ShowProjectStructureSettings");
    // The handlers answer the modals in the order they open: the first opens New Library and picks
    // the item, the next picks the artifact, the next picks the modules, and the last clicks
    // Refresh and OK.
    Ui.answerModals(() -> structure.actionPerformed(Ui.event(structure, Collections.singletonMap(CommonDataKeys.PROJECT.getName(), project))), d -> {
      Ui.click(d, "New Library...");
      // the popup shown, in the dialog or in a window of its own where it does not fit there
      JMenuItem item = Ui.find(MenuSelectionManager.defaultManager().getSelectedPath()[0].getComponent(), JMenuItem.class,
          i -> i.getText().equals("OSGi Dependency"));
      // The click is deferred so that this handler returns before the modal the item opens blocks
      // the event thread.
      SwingUtilities.invokeLater(item::doClick);
    }, select -> {
      JList<?> list = Ui.find(select, JList.class, l -> true);
      // If id is missing, indexOf gives -1, nothing is selected and the next line fails on a null
      // value.
      list.setSelectedIndex(Ui.items(select).indexOf(id));
      assertEquals(id, list.getSelectedValue().toString());
      Ui.click(select, "OK");
    }, choose -> {
      JList<?> list = Ui.find(choose, JList.class, l -> true);
      // Selection is rebuilt from scratch, so when no modules are named nothing stays selected.
      list.clearSelection();
      for (int i = 0; i < list.getModel().getSize(); i++) {
        if (Arrays.asList(modules).contains(((Module) list.getModel().getElementAt(i)).getName())) {
          list.addSelectionInterval(i, i);
        }
      }
      Ui.click(choose, "OK");
    }, d -> {
      Ui.click(d, "Refresh");
      Ui.click(d, "OK");
    });
  }

  /** The new library's roots are the resolved jar, which its type's editor resolves again. */
  @Test
  public void newLibraryInProjectStructureTakesTheInstalledJar() throws Exception {
    newLibrary("lib");
    Library library = LibraryTablesRegistrar.getInstance().getLibraryTable(project).getLibraryByName("org.acme:lib:jar:1.0");
    // The kind is only reachable through LibraryEx and must be the registered type's constant.
    assertEquals(InternalMavenRepoLibraryType.LIBRARY_KIND, ((LibraryEx) library).getKind());
    VirtualFile[] jars = library.getFiles(OrderRootType.CLASSES);
    assertEquals(1, jars.length);
    // The lib.txt entry written by library proves the root is the installed jar.
    assertNotNull(jars[0].findChild("lib.txt"));
  }

  /** ConfigurationUpdater makes a library chosen for a bundle module a dependency of its pom; Remove on the library
   *  takes it out again. */
  @Test
  public void aLibraryChosenForABundleModuleIsADependencyOfItsPom() throws Exception {
    AnAction bundle = ActionManager.getInstance().getAction("Studio.NewOsgiBundleModule");
    Ui.answerModals(() -> bundle.actionPerformed(Ui.event(bundle, Collections.singletonMap(CommonDataKeys.PROJECT.getName(), project))), d -> {
      List<JTextField> fields = Ui.findAll(d, JTextField.class, f -> true); // name, artifact ID, group ID
      fields.get(0).setText("shipping");
      fields.get(1).setText("shipping");
      fields.get(2).setText("com.acme");
      Ui.click(d, "Create");
    });
    newLibrary("carrier", "shipping");
    File pomFile = new File(dir, "modules/shipping/pom.xml");
    // Whitespace is stripped so the check does not depend on the pom's indentation.
    String pom = new String(Files.readAllBytes(pomFile.toPath()), "UTF-8").replaceAll("\\s", "");
    assertTrue(pom, pom.contains("<dependencies><dependency><groupId>org.acme</groupId><artifactId>carrier</artifactId><version>1.0</version></dependency></dependencies>"));
    // Removing the library takes it out of the project table, the pom and the module's .iml file.
    OsgiBundleModuleTest.projectStructure("org.acme:carrier:jar:1.0", d -> {
      Ui.click(d, "Remove");
      Ui.click(d, "OK");
    });
    assertNull(LibraryTablesRegistrar.getInstance().getLibraryTable(project).getLibraryByName("org.acme:carrier:jar:1.0"));
    assertFalse(new String(Files.readAllBytes(pomFile.toPath()), "UTF-8").contains("carrier"));
    assertFalse(new String(Files.readAllBytes(new File(dir, "modules/shipping/shipping.iml").toPath()), "UTF-8").contains("carrier"));
  }

  @Test
  public void aNewLibraryLastsAfterARestart() throws Exception {
    newLibrary("kept");
    String out = restart(InternalMavenRepoTest.class, dir.getCanonicalPath());
    // The expected line follows main's format: name, kind id, Maven id without packaging, then the
    // class root URLs.
    assertTrue(out, out.contains("org.acme:kept:jar:1.0 osgiDependency org.acme:kept:1.0 [jar://" + dir.getCanonicalPath() + "/repository/org/acme/kept/1.0/kept-1.0.jar!/]\n"));
  }

  /** The restart: the host started again on the project, its project libraries. */
  public static void main(String[] args) throws Exception {
    // Reassigns the inherited static project; System.exit ends the JVM once the libraries are
    // printed.
    project = Main.start(new File(args[0]));
    for (Library library : LibraryTablesRegistrar.getInstance().getLibraryTable(project).getLibraries()) {
      System.out.println(library.getName() + " " + ((LibraryEx) library).getKind().getKindId() + " "
          + ((InternalMavenRepoLibraryProperties) ((LibraryEx) library).getProperties()).getMavenId() + " " + Arrays.toString(library.getUrls(OrderRootType.CLASSES)));
    }
    System.exit(0);
  }

  @Test
  public void installsFolderAndReports() throws Exception {
    // Each library sits in its own subfolder, a and b, under the folder that is installed.
    File folder = tmp.newFolder("many");
    library(new File(folder, "a"), "org.acme", "one");
    library(new File(folder, "b"), "com.elnovio.platform", "core");
    ManageInternalMavenRepositoryAction.ManageRepositoryDialog dialog = dialog();
    Object panel = field(dialog, "panel");
    ((JTabbedPane) field(panel, "_tabbedPane")).setSelectedIndex(1);
    ((JTextField) field(panel, "_directoryPath")).setText(folder.getPath());
    // Tab index 1 installs the whole folder; its report lists the libraries under the headings
    // Libs installed and Libs install denied.
    dialog.doOKAction();
    String report = shown.get(shown.size() - 1);
    assertTrue(report, report.contains("Libs installed\norg.acme:one:jar:1.0"));
    assertTrue(report, report.contains("Libs install denied\ncom.elnovio.platform:core:jar:1.0"));
    // The denied library leaves no folder at all under its group's path in the repository.
    assertFalse(new File(dir, "repository/com/elnovio").exists());
  }
}

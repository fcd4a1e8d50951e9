package com.elnovio.configcenter.osgi.module;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.osgi.module.facet.OsgiBundleFacet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.ide.projectWizard.ProjectSettingsStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.platform.ProjectTemplate;
import com.intellij.platform.ProjectTemplatesFactory;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JComponent;
import javax.swing.JTextField;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class OsgiBundleModuleTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  static Project project;
  static File dir;
  static final List<String> shown = new ArrayList<>();

  @BeforeClass
  public static void start() throws Exception {
    dir = tmp.newFolder("p");
    project = TestProject.start(dir);
    write("pom.xml", "<project>\n  <modelVersion>4.0.0</modelVersion>\n  <artifactId>root</artifactId>\n  <modules>\n"
        + "    <module>modules/configuration</module>\n  </modules>\n</project>\n");
    write("modules/configuration/pom.xml", "<project>\n  <modelVersion>4.0.0</modelVersion>\n  <groupId>com.acme</groupId>\n"
        + "  <artifactId>configuration</artifactId>\n  <version>1.0</version>\n</project>\n");
    Messages.setTestDialog(message -> { shown.add(message); return 0; });
  }

  static void write(String path, String text) throws Exception {
    Files.write(new File(dir, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    TestProject.file(dir, path);
  }

  static String read(String path) throws Exception {
    return new String(Files.readAllBytes(new File(dir, path).toPath()), StandardCharsets.UTF_8);
  }

  static void set(Object o, String field, String text) throws Exception {
    Field f = o.getClass().getDeclaredField(field);
    f.setAccessible(true);
    ((JTextField) f.get(o)).setText(text);
  }

  static NewOsgiBundleModuleAction.NewOsgiModuleDialog dialog(String name, String artifactId, String groupId) throws Exception {
    NewOsgiBundleModuleAction action = (NewOsgiBundleModuleAction) ActionManager.getInstance().getAction("Studio.NewOsgiBundleModule");
    NewOsgiBundleModuleAction.NewOsgiModuleDialog dialog = action.new NewOsgiModuleDialog(project);
    Field f = dialog.getClass().getDeclaredField("_panel");
    f.setAccessible(true);
    Object panel = f.get(dialog);
    set(panel, "_name", name);
    set(panel, "_artifactId", artifactId);
    set(panel, "_groupId", groupId);
    return dialog;
  }

  @Test
  public void newBundleModuleIsAddedBesideConfigurationAndRemoved() throws Exception {
    Ui.edt(() -> dialog("billing", "billing", "com.acme").doOKAction());
    Module module = ModuleManager.getInstance(project).findModuleByName("billing");
    assertNotNull(module);
    assertEquals(new File(dir, "modules/billing").getCanonicalPath(), ModuleRootManager.getInstance(module).getContentRoots()[0].getPath());
    for (String folder : new String[]{"src", "generated", "tests", "lib", "inline-lib", "target/classes"}) {
      assertTrue(folder, new File(dir, "modules/billing/" + folder).isDirectory());
    }
    assertTrue(read("modules/billing/pom.xml").contains("<groupId>com.acme</groupId>\n  <artifactId>billing</artifactId>\n  <version>0.0.1-SNAPSHOT</version>"));
    assertTrue(read("modules/billing/bnd.bnd").contains("Bundle-SymbolicName: com.acme.billing"));
    // ConfigurationUpdater: the root pom lists the module, the configuration module depends on it at run time.
    assertTrue(read("pom.xml").contains("<module>modules/billing</module>"));
    Module configuration = ModuleManager.getInstance(project).findModuleByName("configuration");
    assertTrue(Arrays.asList(ModuleRootManager.getInstance(configuration).getModuleDependencies()).contains(module));
    assertTrue(read("modules/configuration/pom.xml").replaceAll("\\s", "").contains(
        "<artifactId>billing</artifactId><version>0.0.1-SNAPSHOT</version><scope>runtime</scope>"));

    // The same name or coordinates are refused and nothing changes.
    Ui.edt(() -> dialog("billing2", "billing", "com.acme").doOKAction());
    assertEquals("Duplicate artifact ID and group ID: billing", shown.get(shown.size() - 1));
    Ui.edt(() -> dialog("bad", "bad", "Com.acme").doOKAction());
    assertEquals("Incorrect group ID", shown.get(shown.size() - 1));
    assertNull(ModuleManager.getInstance(project).findModuleByName("bad"));

    Ui.edt(() -> ApplicationManager.getApplication().runWriteAction(() -> {
      ModifiableModuleModel model = ModuleManager.getInstance(project).getModifiableModel();
      model.disposeModule(module);
      model.commit();
    }));
    assertFalse(read("pom.xml").contains("modules/billing"));
    assertFalse(read("modules/configuration/pom.xml").contains("billing"));
  }

  @Test
  public void wizardWritesBuildFilesAndFacetEditsBuildProperties() throws Exception {
    OsgiBundleModuleTemlateFactory factory = null;
    for (Object f : Extensions.getExtensions(ExtensionPointName.create("com.intellij.projectTemplatesFactory"))) {
      factory = f instanceof OsgiBundleModuleTemlateFactory ? (OsgiBundleModuleTemlateFactory) f : factory;
    }
    ProjectTemplate template = factory.createTemplates(factory.getGroups()[0], new WizardContext(project))[0];
    OsgiBundleModuleBuilder builder = (OsgiBundleModuleBuilder) template.createModuleBuilder();
    ProjectSettingsStep step = new ProjectSettingsStep(new WizardContext(project));
    step.getModuleNameField().setText("wiz");
    builder.modifySettingsStep(step);
    JTextField root = Ui.find(step.getComponent(), JTextField.class, f -> f.getText().isEmpty());
    assertEquals("GW root not specified", template.validateSettings().message);
    root.setText(dir.getPath());
    assertNull(template.validateSettings());

    String path = new File(dir, "modules/wiz").getPath();
    builder.setName("wiz");
    builder.setContentEntryPath(path);
    builder.setModuleFilePath(path + "/wiz.iml");
    Module[] module = new Module[1];
    Ui.edt(() -> module[0] = ApplicationManager.getApplication().runWriteAction(
        (com.intellij.openapi.util.ThrowableComputable<Module, Exception>) () -> builder.createAndCommitIfNeeded(project, null, true)));
    assertTrue(read("modules/wiz/build.properties").contains("Bundle-SymbolicName=wiz\nBundle-Version=1.0.0\n-gw-dist-directory=" + dir.getPath()));
    assertTrue(read("modules/wiz/bnd.bnd").contains("-classpath: target/classes\nBundle-Name: wiz"));
    assertTrue(read("modules/wiz/build.xml").contains("wiz"));
    assertTrue(new File(dir, "modules/wiz/ant-lib/README.txt").isFile());
    assertEquals(3, ModuleRootManager.getInstance(module[0]).getSourceRoots(true).length);
    assertTrue(read("pom.xml").contains("<module>modules/wiz</module>"));

    // The OSGi bundle facet's tab edits bundle name and version in build.properties.
    OsgiBundleFacet facet = FacetManager.getInstance(module[0]).getFacetByType(OsgiBundleFacet.FACET_TYPE_ID);
    FacetEditorTab tab = facet.getConfiguration().createEditorTabs(new FacetEditorContext() {
      public Project getProject() { return project; }
      public Module getModule() { return module[0]; }
    }, null)[0];
    JComponent panel = tab.createComponent();
    Ui.find(panel, JTextField.class, f -> f.getText().equals("1.0.0")).setText("1.2.0");
    Ui.find(panel, JTextField.class, f -> f.getText().equals("wiz")).setText("com.acme.wiz");
    assertTrue(tab.isModified());
    Ui.edt(tab::apply);
    assertTrue(read("modules/wiz/build.properties").contains("Bundle-SymbolicName=com.acme.wiz\r\nBundle-Version=1.2.0\r\n"));
    Ui.find(panel, JTextField.class, f -> f.getText().equals("1.2.0")).setText("1.x");
    try {
      tab.apply();
      fail();
    } catch (com.intellij.openapi.options.ConfigurationException e) {
      assertEquals("Version is incorrect", e.getMessage());
    }
  }
}

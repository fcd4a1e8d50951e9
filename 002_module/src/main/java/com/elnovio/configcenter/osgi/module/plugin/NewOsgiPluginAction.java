/*
 * Action that creates a Java class implementing a chosen plugin interface, offered only in Java
 * package source folders of modules carrying the OSGi bundle facet. invokeDialog shows a panel
 * with name and interface fields. On OK it resolves the interface into _interfaceClass, then asks
 * the base action's validator to create the class, which reaches create. create builds any
 * subdirectories named in a dotted name and generates the subclass. It adds activate and
 * deactivate callbacks plus a bnd Component annotation, then reformats the class. _interfaceClass
 * must be set before create runs, so the OK handler stores it before calling tryCreate.
 */
package com.elnovio.configcenter.osgi.module.plugin;

import com.google.common.base.Preconditions;
import com.elnovio.configcenter.osgi.module.OsgiPluginEditorMessages;
import com.elnovio.configcenter.osgi.module.facet.OsgiBundleFacet;
import com.intellij.codeInsight.generation.PsiGenerationInfo;
import com.intellij.codeInsight.intention.impl.CreateSubclassAction;
import com.intellij.facet.FacetManager;
import com.intellij.ide.IdeView;
import com.intellij.ide.actions.CreateFileAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.ui.DialogBuilder;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.ui.DocumentAdapter;
import com.intellij.util.PlatformIcons;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Action to create a OSGi plugin.
 */
public class NewOsgiPluginAction extends CreateFileAction {

  /**
   * Source text of the two callbacks added to every generated class. Fully qualified annotation
   * names let the text parse without imports in the new file.
   */
  private static final String[] METHODS = new String[]{
      "" +
          "/** OSGi plugin initialization callback\n" +
          "@param config plugin configuration\n" +
          "*/\n" +
          "@aQute.bnd.annotation.component.Activate\n" +
          "public void activate(java.util.Map<String , Object> config) {\n" +
          "  // TODO: Put your plugin initialization code here\n" +
          "}",
      "" +
          "/** OSGi plugin shutdown callback */\n" +
          "@aQute.bnd.annotation.component.Deactivate\n" +
          "public void deactivate() {\n" +
          "  // TODO: Put your plugin de-initialization code here\n" +
          "}"
  };

  /**
   * Default interface name offered in the dialog's interface field.
   */
  public static final String GW_INTERNAL_PLUGIN_INTERFACE = "com.elnovio.pl.system.integration.plugins.internal.InternalPlugin";

  /**
   * Written by the dialog's OK handler and read by create, which passes it to createSubclass and
   * calls getQualifiedName on it.
   */
  private PsiClass _interfaceClass = null;


  public NewOsgiPluginAction() {
    getTemplatePresentation().setText(OsgiPluginEditorMessages.message("new_plugin.action_name"));
    getTemplatePresentation().setDescription(OsgiPluginEditorMessages.message("new_plugin.action_desc"));
    getTemplatePresentation().setIcon(PlatformIcons.CLASS_ICON);
  }

  @Override
  protected String getDefaultExtension() {
    return "java";
  }

  @NotNull
  @Override
  protected PsiElement[] invokeDialog(Project project, PsiDirectory directory) {
    final MyInputValidator validator = new MyValidator(project, directory);
    final DialogBuilder builder = new DialogBuilder(project);

    builder.setDimensionServiceKey("new_plugin_dialog");
    builder.setTitle(getTemplatePresentation().getText());

    // The directory's module is given to the panel along with the default interface name.
    Module module = ProjectRootManager.getInstance(project).getFileIndex().getModuleForFile(directory.getVirtualFile());

    final NewPluginPanel panel = new NewPluginPanel(GW_INTERNAL_PLUGIN_INTERFACE, module);
    final JTextField nameField = panel.getNameField();
    final JTextField interfaceField = panel.getInterfaceField();

    // Recomputes the OK button on every edit of either field. It needs a name the validator
    // accepts and a non-empty interface. For example, a valid name with the interface field
    // cleared leaves OK disabled.
    DocumentAdapter listener = new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        boolean enabled = validator.checkInput(nameField.getText());
        String interfaceClass = interfaceField.getText();
        if (interfaceClass == null || interfaceClass.isEmpty()) {
          enabled = false;
        }
        builder.setOkActionEnabled(enabled);
      }
    };

    nameField.getDocument().addDocumentListener(listener);
    interfaceField.getDocument().addDocumentListener(listener);

    builder.setOkOperation(new Runnable() {
      @Override
      public void run() {

        // Stored before tryCreate because create reads this field. If the panel resolves no class,
        // the handler returns and the dialog stays open.
        _interfaceClass = panel.getPluginInterfaceClass();

        if (_interfaceClass == null) {
          return;
        }

        String input = nameField.getText();
        // The dialog closes only when creation returned at least one element; otherwise it stays
        // open so the input can be corrected.
        if (validator.checkInput(input) && validator.tryCreate(input).length > 0) {
          builder.getDialogWrapper().close(DialogWrapper.OK_EXIT_CODE);
        }
      }
    });
    // OK starts disabled until the document listener sees valid input in both fields.
    builder.setOkActionEnabled(false);

    builder.setCenterPanel(panel.getPanel());
    builder.setPreferredFocusComponent(nameField);
    builder.addOkAction();
    builder.addCancelAction();
    builder.show();
    // The result is whatever the validator recorded from its create calls, read after the modal
    // dialog closes by OK or cancel.
    PsiElement[] createdElements = validator.getCreatedElements();
    return createdElements;
  }

  @NotNull
  protected PsiElement[] create(String fullQualifiedClassName, PsiDirectory dir) throws Exception {
    // Support creating files in sub directories.
    String className = StringUtil.trimEnd(fullQualifiedClassName, ".java");
    if (className.contains(".")) {
      // Every segment but the last is a nested subdirectory, found or created in turn. For
      // "a.b.MyPlugin" the class goes into dir/a/b under the name MyPlugin.
      String[] names = className.split("\\.");
      for (int i = 0; i < names.length - 1; i++) {
        String name = names[i];
        PsiDirectory subDir = dir.findSubdirectory(name);

        if (subDir == null) {
          subDir = dir.createSubdirectory(name);
        }
        dir = subDir;
      }
      className = names[names.length - 1];
    }

    Project project = dir.getProject();
    // An existing file with the same name stops creation with a ConfigurationException naming the
    // full input, before anything is generated.
    PsiFile file = dir.findFile(className + ".java");
    if (file != null) {
      throw new ConfigurationException(OsgiPluginEditorMessages.message("new_plugin.class_already_exists", fullQualifiedClassName));
    }

    // Generates the new class in the chosen directory as a subclass of the interface resolved in
    // the dialog.
    PsiClass pluginClass = CreateSubclassAction.createSubclass(_interfaceClass, dir, className);
    PsiElementFactory elementFactory = JavaPsiFacade.getInstance(project).getElementFactory();
    // Each method is inserted right after the opening brace, so the later template lands first and
    // deactivate comes out above activate.
    for (String template : METHODS) {
      PsiMethod method = elementFactory.createMethodFromText(template, pluginClass);
      PsiGenerationInfo<PsiMethod> genInfo = new PsiGenerationInfo<PsiMethod>(method);
      genInfo.insert(pluginClass, pluginClass.getLBrace(), false);
    }

    // Annotation text whose provide attribute names the chosen interface and whose configuration
    // policy is require.
    String pseudoCode = "@aQute.bnd.annotation.component.Component(provide = " + _interfaceClass.getQualifiedName() + ".class, configurationPolicy = aQute.bnd.annotation.component.ConfigurationPolicy.require)";
    PsiAnnotation annotation = elementFactory.createAnnotationFromText(pseudoCode, pluginClass);

    JavaCodeStyleManager javaCodeStyle = JavaCodeStyleManager.getInstance(project);
    // Replaces the fully qualified names in the annotation with short names plus imports.
    annotation = (PsiAnnotation) javaCodeStyle.shortenClassReferences(annotation);

    // Fails with NullPointerException if the generated class has no modifier list.
    PsiModifierList modifiers = Preconditions.checkNotNull(pluginClass.getModifierList());
    // Inserting before the first child puts the annotation ahead of the existing modifiers such as
    // public.
    modifiers.addBefore(annotation, modifiers.getFirstChild());

    CodeStyleManager codeStyle = CodeStyleManager.getInstance(project);
    // The reformatted class is the single element reported back as created.
    PsiElement formatted = codeStyle.reformat(pluginClass);

    PsiElement[] elements = new PsiElement[]{formatted};
    return elements;
  }

  @Override
  protected boolean isAvailable(DataContext dataContext) {
    // The action appears only where the base action allows it, the target is a Java package source
    // folder, and the module has the OSGi bundle facet.
    return super.isAvailable(dataContext) && isValidFolder(dataContext) && isValidModule(dataContext);
  }

  private boolean isValidModule(DataContext dataContext) {
    Module module = LangDataKeys.MODULE.getData(dataContext);
    // A missing module or a module without a facet of this type hides the action.
    return module != null && FacetManager.getInstance(module).getFacetByType(OsgiBundleFacet.FACET_TYPE_ID) != null;
  }

  protected boolean isValidFolder(DataContext dataContext) {
    Project project = PlatformDataKeys.PROJECT.getData(dataContext);
    // Fails with NullPointerException when the context has no IDE view.
    IdeView view = Preconditions.checkNotNull(LangDataKeys.IDE_VIEW.getData(dataContext));
    ProjectFileIndex projectFileIndex = ProjectRootManager.getInstance(project).getFileIndex();

    // One selected directory suffices: it must lie in source content and map to a Java package.
    for (PsiDirectory dir : view.getDirectories()) {
      if (projectFileIndex.isInSourceContent(dir.getVirtualFile()) && JavaDirectoryService.getInstance().getPackage(dir) != null) {
        return true;
      }
    }

    return false;
  }
}

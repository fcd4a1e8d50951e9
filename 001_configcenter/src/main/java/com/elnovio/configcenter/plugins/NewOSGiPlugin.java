/*
 * Creates a Java OSGi plugin class from the new-plugin dialog. The entered name may be
 * dot-qualified, in which case any missing package directories are created under the chosen
 * directory. The class subclasses the interface picked in the dialog and gets activate and
 * deactivate callback stubs. It also gets a component annotation that provides that interface and
 * requires configuration, and it is reformatted before being returned. The action is offered only
 * outside the config folder, in a source directory that maps to a package.
 */
package com.elnovio.configcenter.plugins;

import com.google.common.base.Preconditions;
import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;
import com.intellij.codeInsight.generation.PsiGenerationInfo;
import com.intellij.codeInsight.intention.impl.CreateSubclassAction;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PlatformIcons;

import gw.plugin.ij.actions.ActionUtil;

import org.jetbrains.annotations.NotNull;

public class NewOSGiPlugin extends NewPluginAction {
  public NewOSGiPlugin() {
    // Text, description and icon are set here from the bundle, because this class uses the
    // no-argument base constructor.
    getTemplatePresentation().setText(PluginsBundle.message("action.NewOSGiPlugin.text"));
    getTemplatePresentation().setDescription(PluginsBundle.message("action.NewOSGiPlugin.description"));
    getTemplatePresentation().setIcon(PlatformIcons.CLASS_ICON);
  }

  @Override
  protected String getBaseClassName() {
    return InternalPlugin.class.getName();
  }

  @Override
  protected boolean isValidFolder(DataContext dataContext) {
    if (ActionUtil.isInConfigFolder(dataContext)) {
      return false;
    }

    Project project = PlatformDataKeys.PROJECT.getData(dataContext);
    // IDE_VIEW must be present in the data context; checkNotNull throws if it is absent.
    IdeView view = Preconditions.checkNotNull(LangDataKeys.IDE_VIEW.getData(dataContext));
    ProjectFileIndex projectFileIndex = ProjectRootManager.getInstance(project).getFileIndex();
    // One selected directory that is in source content and has a package is enough to enable the
    // action.
    for (PsiDirectory dir : view.getDirectories()) {
      if (projectFileIndex.isInSourceContent(dir.getVirtualFile()) && JavaDirectoryService.getInstance().getPackage(dir) != null){
        return true;
      }
    }
    return false;
  }

  @Override
  protected String getDefaultExtension() {
    return "java";
  }

  @Override
  protected boolean isQualifiedName() {
    return true;
  }

  /**
   * Each entry holds the full source of one method and is parsed later with createMethodFromText.
   * The annotations use fully qualified bnd names.
   */
  private static final String[] METHODS = {
    "/** OSGi plugin initialization callback\n" +
    "@param config plugin configuration\n" +
    "*/\n" +
    "@aQute.bnd.annotation.component.Activate\n" +
    "public void activate(java.util.Map<String , Object> config) {\n" +
    "  // TODO: Put your plugin initialization code here\n" +
    "}",
    "/** OSGi plugin shutdown callback */\n" +
    "@aQute.bnd.annotation.component.Deactivate\n" +
    "public void deactivate() {\n" +
    "  // TODO: Put your plugin de-initialization code here\n" +
    "}"
  };

  @Override
  @NotNull
  protected final PsiElement[] create(String className, PsiDirectory dir) throws IncorrectOperationException {
    // The ".java" suffix is dropped first. Then "com.acme.MyPlugin.java" becomes
    // "com.acme.MyPlugin" and splits into directories com and acme plus class MyPlugin; otherwise
    // "java" would become the class name and MyPlugin a directory.
    className = StringUtil.trimEnd(className, ".java");
    if (className.contains(".")) {
      String[] names = className.split("\\.");
      // Every segment except the last is a directory, reused when it exists and created otherwise.
      // At the end, dir is the deepest directory.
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

    // This is the class stored by the dialog's OK handler in NewPluginAction, so create relies on
    // that handler having run first.
    PsiClass interfaceClass = this.getInterfaceClass();
    if (interfaceClass == null) {
      throw new RuntimeException(PluginsBundle.message("action.NewOSGiPlugin.specifyInterface"));
    }

    PsiClass pluginClass = CreateSubclassAction.createSubclass(interfaceClass, dir, className);

    PsiElementFactory elementFactory = JavaPsiFacade.getInstance(project).getElementFactory();
    for (String str : METHODS) {
      PsiMethod method = elementFactory.createMethodFromText(str, pluginClass);
      PsiGenerationInfo<PsiMethod> genInfo = new PsiGenerationInfo<PsiMethod>(method);
      // Each parsed stub is inserted after the class's left brace.
      genInfo.insert(pluginClass, pluginClass.getLBrace(), false);
    }

    PsiAnnotation annotation = elementFactory.createAnnotationFromText(
      "@aQute.bnd.annotation.component.Component(provide = " + interfaceClass.getQualifiedName() + ".class, " +
      "configurationPolicy = aQute.bnd.annotation.component.ConfigurationPolicy.require)", pluginClass);
    JavaCodeStyleManager javaCodeStyle = JavaCodeStyleManager.getInstance(project);
    //noinspection ConstantConditions
    annotation = (PsiAnnotation) javaCodeStyle.shortenClassReferences(annotation);
    PsiModifierList modifiers = Preconditions.checkNotNull(pluginClass.getModifierList());
    // Adding before the first child places the annotation ahead of the existing modifiers, such as
    // public.
    modifiers.addBefore(annotation, modifiers.getFirstChild());

    CodeStyleManager codeStyle = CodeStyleManager.getInstance(project);
    PsiElement formatted = codeStyle.reformat(pluginClass);
    return new PsiElement[] {formatted};
  }
}

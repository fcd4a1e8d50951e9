/*
 * Base action for creating plugin files. It is available only in a valid folder, opens a dialog
 * that asks for a name and an interface, and writes a new file holding a serialized plugin model
 * with that name and interface. Subclasses choose the base class name, and may override the
 * extension, qualified-name handling, folder check and creation. The interface fields are shared
 * state: the dialog's OK handler fills them before validation leads to create.
 */
package com.elnovio.configcenter.plugins;

import com.google.common.base.Charsets;
import com.elnovio.configcenter.plugins.model.AppPluginModel;
import com.intellij.ide.actions.CreateElementActionBase;
import com.intellij.ide.actions.CreateFileAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogBuilder;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.ui.DocumentAdapter;

import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

public abstract class NewPluginAction extends CreateFileAction {

  private String interfaceName;
  private PsiClass interfaceClass;

  protected NewPluginAction(String text, String description, Icon icon) {
    super(text,description, icon);
  }

  protected NewPluginAction() {}

  protected boolean isValidFolder(DataContext dataContext) {
    VirtualFile file = PlatformDataKeys.VIRTUAL_FILE.getData(dataContext);
    // Files under a plugin registry folder match, for example a URL ending in
    // ".../plugin/registry/Foo.gwp". A null file in the context disables the action.
    return file != null && file.getUrl().contains("/plugin/registry");
  }

  @Override
  protected boolean isAvailable(DataContext dataContext) {
    return super.isAvailable(dataContext) && isValidFolder(dataContext);
  }

  protected String getDefaultExtension() {
    return "gwp";
  }

  protected boolean isQualifiedName() {
    return false;
  }

  @Override
  @NotNull
  protected PsiElement[] invokeDialog(Project project, final PsiDirectory directory) {

    final CreateElementActionBase.MyInputValidator validator = new MyValidator(project, directory);
    final DialogBuilder builder = new DialogBuilder(project);
    builder.setDimensionServiceKey("new_plugin_dialog");
    builder.setTitle(getTemplatePresentation().getText());

    final NewPluginPanel panel = new NewPluginPanel(getBaseClassName(), isQualifiedName());
    final JTextField nameField = panel.getNameField();
    final JTextField interfaceField = panel.getInterfaceField();

    DocumentAdapter listener = new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        // Runs on every edit of either field. OK is enabled only when the name passes the
        // validator and the interface text is non-empty.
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
        // The interface name and class are captured before checkInput and canClose, because the
        // create step that validation triggers reads them.
        interfaceName = interfaceField.getText();
        interfaceClass = panel.getSelectedClass();
        String input = nameField.getText();
        if (validator.checkInput(input) && validator.canClose(input)) {
          builder.getDialogWrapper().close(DialogWrapper.OK_EXIT_CODE);
        }
      }
    });
    // OK starts disabled until the listener sees valid input.
    builder.setOkActionEnabled(false);
    builder.setCenterPanel(panel.getPanel());
    builder.setPreferedFocusComponent(nameField);
    builder.addOkAction();
    builder.addCancelAction();
    builder.show();
    // Returns the elements that the validator collected during the create step.
    return validator.getCreatedElements();
  }

  @Override
  @NotNull
  protected PsiElement[] create(String newName, PsiDirectory directory) throws Exception {
    PsiFile psiFile = directory.createFile(getFileName(newName));
    VirtualFile file = psiFile.getVirtualFile();
    AppPluginModel model = new AppPluginModel();
    // The model name is the entered name without its extension; for example, "MyPlugin.gwp" gives
    // "MyPlugin".
    model.setName(FileUtil.getNameWithoutExtension(newName));
    model.setInterfaceName(interfaceName);
    // The serialized model is written as UTF-8 bytes into the empty file just created.
    file.setBinaryContent(PluginsEditor.modelToString(model).getBytes(Charsets.UTF_8));
    return new PsiElement[]{psiFile};
  }

  protected abstract String getBaseClassName();

  public PsiClass getInterfaceClass() {
    return interfaceClass;
  }
}

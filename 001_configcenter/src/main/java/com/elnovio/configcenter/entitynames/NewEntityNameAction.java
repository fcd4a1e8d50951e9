/*
 * Menu action that creates a new entity-name file, shown and enabled only on a directory whose
 * path ends with config/displaynames. When run, it asks for a name with NewEntityNameDialog. With
 * the directory's module pushed on the type system, it checks that an entity of that name has
 * source in the module, then asks EntityNamesController to create the file. Afterwards it
 * refreshes the directory and selects the new .en file in the IDE view. Failures are shown through
 * MessageDisplay and are not thrown.
 */
package com.elnovio.configcenter.entitynames;

import com.elnovio.commons.entity.type.EntityUtil;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import gw.fs.IFile;
import gw.lang.reflect.IFileBasedType;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.actions.TypeSystemAwareAction;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.UIUtil;

public class NewEntityNameAction extends TypeSystemAwareAction {
  public NewEntityNameAction() {
    super(StudioIcons.DISPLAYNAME);
  }

  protected String getText() {
    return EntityNamesBundle.message("EntityNameCreator.Entity_Name");
  }

  public void actionPerformed(AnActionEvent e) {
    VirtualFile dir = (VirtualFile) e.getData(PlatformDataKeys.VIRTUAL_FILE);
    Project project = (Project) e.getData(PlatformDataKeys.PROJECT);
    if (dir == null) {
      return;
    }
    IModule module = GosuModuleUtil.findModuleForFile(dir, project);
    NewEntityNameDialog dlg = new NewEntityNameDialog(UIUtil.getFrame(null), dir, module);
    dlg.show();
    if (!dlg.isOk()) {
      return;
    }

    // Pop sits in finally so the module stack stays balanced even when create throws.
    TypeSystem.pushModule(module);

    try {
      create(dlg.getEntityName(), module);
    } finally {
      TypeSystem.popModule(module);
    }
    // A synchronous, non-recursive refresh, so the findChild call below can see the file just
    // written.
    dir.refresh(false, false);

    IdeView view = (IdeView) LangDataKeys.IDE_VIEW.getData(e.getDataContext());
    if (view != null) {
      // Same name form as the dialog's uniqueness check: entity name plus ".en".
      final VirtualFile child = dir.findChild(dlg.getEntityName() + "." + "en");
      if (child != null) {
        PsiFile psiFile = PsiManager.getInstance(StudioUtilities.getDefaultProject()).findFile(child);
        view.selectElement(psiFile);
      }
    }
  }

  public void updateImpl(AnActionEvent event) {
    Presentation presentation = event.getPresentation();

    VirtualFile selection = (VirtualFile) event.getData(PlatformDataKeys.VIRTUAL_FILE);

    boolean visible = false;
    // check if we are on an entity names directory
    if (selection != null && selection.isDirectory()) {
      // A plain suffix test on the path string, so only a directory ending exactly in
      // config/displaynames qualifies.
      visible = selection.getPath().endsWith("config/displaynames");
    }
    presentation.setVisible(visible);
    presentation.setEnabled(visible);
  }

  private void create(String entityName, IModule module) {
    try {
      String strFQTypeName = EntityUtil.getEntityTypeName(entityName);
      IType type = TypeSystem.getByFullName(strFQTypeName);
      // A file-based type is kept only if one of its source files resolves relative to the module
      // root. For example, with two sources where only the second is inside the module, the loop
      // sets bFound at i = 1 and stops. Types that are not file-based pass unchanged.
      if (type instanceof IFileBasedType) {
        IFile[] files = ((IFileBasedType) type).getSourceFiles();
        boolean bFound = false;
        for (int i = 0; !bFound && i < files.length; i++) {             // check if the source is part of the module
          IFile file = files[i];
          bFound = module.pathRelativeToRoot(file) != null;
        }
        type = bFound ? type : null;                                    // invalidate if not part of the module
      }
      // This exception is caught just below, so the user sees the generic "No entity named …" text
      // and not this bundle message.
      if (type == null) {
        throw new RuntimeException(EntityNamesBundle.message("Error.MissingEntityName", entityName));
      }
    } catch (Exception e) {
      // Any failure during the lookup ends here and skips creation entirely.
      MessageDisplay.displayError("No entity named " + entityName + " exists.");
      return;
    }
    try {
      EntityNamesController.INSTANCE.createEntityName(entityName, module.getName());
    } catch (Exception e) {
      String message = e.getMessage();
      // Falls back to toString when the exception carries no message.
      MessageDisplay.displayError(message != null ? message : e.toString());
    }
  }
}

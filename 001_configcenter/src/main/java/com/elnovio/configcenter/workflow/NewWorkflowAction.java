/*
 * Adds a new workflow from a selected workflow config folder. The action appears only on such
 * folders. When run, it shows a dialog to choose an existing entity or define a new one; a new one
 * also goes through a foreign-key dialog. A new entity is then created on disk and registered as a
 * typecode of its subtype typelist. The chosen entity's subtype key is passed to
 * WorkflowCreationUtil, and the resulting workflow file opens in the editor. All type lookups and
 * entity creation run with the file's module pushed on the Gosu type system.
 */
package com.elnovio.configcenter.workflow;

import com.elnovio.commons.entity.type.EntityUtil;
import com.elnovio.commons.entity.type.ITypeListTypeInternal;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.commons.typelist.SubtypeKey;
import com.elnovio.commons.typelist.SubtypeKeyUtil;
import com.elnovio.configcenter.entities.EntityCreationUtil;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.workflow.dialog.NewWorkflowDialog;
import com.elnovio.configcenter.workflow.dialog.NewWorkflowFKDialog;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import gw.entity.IEntityType;
import gw.entity.ITypeList;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.actions.TypeSystemAwareAction;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.UIUtil;
import gw.xml.FileNameAndLineNumber;

import java.io.File;
import java.io.IOException;

public class NewWorkflowAction extends TypeSystemAwareAction {

  protected static final Logger LOG = Logger
          .getInstance(NewWorkflowAction.class);

  public NewWorkflowAction() {
    super(StudioIcons.WORKFLOW);
  }

  /**
   * Maps the module's folder under the extensions entity directory to a virtual file, returning
   * null when that directory has no folder for the module, in which case the caller writes the new
   * entity into the selected folder instead.
   */
  private VirtualFile getParentFolder(IModule module) {

    VirtualDirectory extDir = PLConfigResourceKeys.EXTENSIONS_ENTITY_DIR
            .getDir();
    File dir = extDir.getDirForModule(module.getName());

    if (dir != null) {
      return StudioUtilities.getVirtualFile(dir);
    }

    return null;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {

    // The selection is used both to find the module and as the fallback folder for a new entity,
    // so with nothing selected the action does nothing.
    VirtualFile parent = (VirtualFile) e.getData(PlatformDataKeys.VIRTUAL_FILE);
    if (parent == null) {
      return;
    }
    Project project = (Project) e.getData(PlatformDataKeys.PROJECT);
    IModule module = GosuModuleUtil.findModuleForFile(parent, project);

    NewWorkflowDialog dlg = new NewWorkflowDialog(UIUtil.getFrame(null),
            module);
    dlg.setVisible(true);

    if (dlg.isOk()) {
      EntityNodeBase entityNode = dlg.getEntityNode();

      // open fk picker dialog if needed
      if (null == entityNode) {
        return;
      }
      boolean proceed = true;
      // Only a new entity needs foreign keys picked; cancelling that second dialog leaves proceed
      // false, so nothing is created at all.
      if (dlg.isNewEntity()) {
        NewWorkflowFKDialog fkdlg = new NewWorkflowFKDialog(
                UIUtil.getFrame(null), module, entityNode);
        fkdlg.setVisible(true);
        proceed = fkdlg.isOk();
      }

      if (proceed) {
        IEntityType entityType = null;
        // The finally pops the module even when createEntity throws; the IOException is only
        // logged, and entityType is still null at that point, so no workflow is created.
        TypeSystem.pushModule(module);
        try {
          if (dlg.isNewEntity()) {

            VirtualFile rootDir = getParentFolder(module);
            if (rootDir == null) {
              rootDir = parent;
            }

            EntityCreationUtil.createEntity(entityNode, rootDir);
            String name = entityNode.getEntityName();

            entityType = (IEntityType) TypeSystem
                    .getByFullNameIfValid(EntityUtil.getEntityTypeName(name));

            if (null != entityType) {
              // The subtype typelist is refreshed so it sees the entity just written, then gets a
              // typecode whose code, name and description all equal the entity name unless one
              // exists; an entity named Foo gets typecode Foo.
              ITypeList subtype = SubtypeKey.getSubtypeTypeListForType(entityType);
              if (subtype instanceof ITypeListTypeInternal) {
                ((ITypeListTypeInternal) subtype).refresh();
                ((ITypeListTypeInternal) subtype).refreshTypeKeys();

                TypelistNodeBase typelist = MetadataLoader
                        .getInstance()
                        .getTypelist(subtype.getRelativeName());
                if (typelist.getTypecode(name) == null) {
                  TypecodeNode typecode = new TypecodeNode();
                  typecode.setCode(name);
                  typecode.setName(name);
                  typecode.setDesc(name);
                  typelist.addChild(typecode);
                }
              }
            }
          } else {
            // An existing entity is looked up in the global module rather than the module pushed
            // above.
            entityType = (IEntityType) TypeSystem.getByFullNameIfValid(
                    EntityUtil.getEntityTypeName(entityNode.getEntityName()),
                    TypeSystem.getGlobalModule());
          }

        } catch (IOException ex) {
          LOG.error(ex);
        } finally {
          TypeSystem.popModule(module);
        }
        // Each null along this chain (type, subtype key, workflow node, location, file, virtual
        // file) quietly ends the action without opening an editor; WorkflowCreationUtil.create
        // itself throws if the workflow file already exists.
        if (entityType != null) {
          SubtypeKey subtypeKey = SubtypeKeyUtil.getSubtypeKeyForSubType(
                  entityType);
          if (subtypeKey != null) {
            WorkflowNode processNode = WorkflowCreationUtil.create(subtypeKey,
                    module.getName());
            if (processNode != null) {
              FileNameAndLineNumber location = processNode.getLocation();
              if (location != null) {
                File file = location.getFile();
                if (file != null) {
                  VirtualFile vFile = StudioUtilities.getVirtualFile(file);
                  if (vFile != null) {
                    FileEditorManager.getInstance(project).openFile(vFile, true);
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  @Override
  public void updateImpl(AnActionEvent e) {

    Presentation presentation = e.getPresentation();

    VirtualFile selection = (VirtualFile) e.getData(PlatformDataKeys.VIRTUAL_FILE);

    boolean enabled = false;
    // Visibility and enablement are tied together and hold only for a directory whose path ends
    // with config/workflow; a subfolder such as config/workflow/sub does not qualify.
    if (selection != null && selection.isDirectory()) {
      String path = selection.getPath();
      enabled = path.endsWith("config/workflow");
    }

    presentation.setVisible(enabled);
    presentation.setEnabled(enabled);
  }

  /**
   * The label comes from the workflow message bundle under the key NewWorkflowDialog.New_Workflow.
   */
  protected String getText() {
    return WorkflowBundle.message("NewWorkflowDialog.New_Workflow");
  }
}

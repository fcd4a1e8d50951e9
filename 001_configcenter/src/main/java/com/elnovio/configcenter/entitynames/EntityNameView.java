/*
 * Edits one entity's display-name definition inside the studio editor. It shows it in two bottom
 * tabs: a structured editing panel built by EntityNameViewComponent and a TextViewer over the
 * view's backing file. The constructor links the view, its component and an EntityNameViewActions
 * object, which each need the other. refresh reloads the definition from the file and pushes it
 * into the component, and commitChanges hands the current node to EntityNamesController.
 */
package com.elnovio.configcenter.entitynames;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.editor.TextViewer;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.elnovio.configcenter.view.AbstractView;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.entity.displayName.DisplayNamesLoaderImpl;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.ui.components.JBTabbedPane;

import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.editors.IEmbedsGosuEditors;
import gw.plugin.ij.util.FileUtil;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class EntityNameView extends AbstractView implements Disposable, IEmbedsGosuEditors {

  private EntityNode _displayNameEntity;
  private EntityNameViewComponent _viewComponent;
  private AtomicUndoManager _undoMgr = new AtomicUndoManager();
  private TextViewer textViewer;

  public EntityNameView(StudioEditor editor, EntityNode displayNameEntity) {
    super(editor, false);
    _displayNameEntity = displayNameEntity;

    // The actions are built before the component because the component's constructor takes them.
    final EntityNameViewActions actions = new EntityNameViewActions(_displayNameEntity);
    _viewComponent = new EntityNameViewComponent(displayNameEntity, actions, _undoMgr, this);
    // Closes the circular link: the actions reach the view and module only through the component,
    // so this must be set before any action runs.
    actions.setViewComponent(_viewComponent);

    init();
  }

  @Override
  public void refresh() {
    // make the correct module active for the editor before we operate on the model component
    TypeSystem.pushModule(getModule());
    // The view's module is pushed just above and popped in finally, so the type system's module
    // stack stays balanced even if reloading or parsing throws.
    try {
      // The cast to the concrete loader is needed because refresh(String) is called on
      // DisplayNamesLoaderImpl.
      DisplayNamesLoaderImpl displayNamesLoader = (DisplayNamesLoaderImpl) PLDependencies.getDisplayNamesLoader();
      displayNamesLoader.refresh(_displayNameEntity.getName());
      // The field is replaced by a fresh parse of the backing file, so later getDisplayName and
      // commitChanges calls use the reloaded node.
      _displayNameEntity = DisplayNamesLoaderImpl.parseEntity(FileUtil.toIFile(getVirtualFile()).toJavaFile());
      _viewComponent.refresh(_displayNameEntity);
    } finally {
      TypeSystem.popModule(getModule());
    }

    // The superclass refresh runs only after the module has been popped.
    super.refresh();
  }

  protected JComponent generateMainPanel() {
    JBTabbedPane folder = new JBTabbedPane(SwingConstants.BOTTOM, JBTabbedPane.WRAP_TAB_LAYOUT);
    folder.addTab(EntityNamesBundle.message("Tab.EntityNames"),
            _viewComponent.generateMainPanel());
    // The viewer is kept in a field because dispose releases it.
    textViewer = new TextViewer(getProject(), getVirtualFile());
    folder.addTab(EntityNamesBundle.message("Tab.Xml"), PlainTextFileType.INSTANCE.getIcon(),
            textViewer.getComponent());
    return folder;
  }

  @Override
  public String getDisplayName() {
    return _displayNameEntity.getName();
  }

  @Override
  protected AtomicUndoManager getUndoManager() {
    return _undoMgr;
  }

  @Override
  public void commitChanges() {
    EntityNamesController.INSTANCE.commitChanges(editor, _displayNameEntity);
  }

  @Override
  public boolean isDirty() {
    // Always reports clean.
    return false;
  }

  public void dispose() {
    textViewer.dispose();
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioIcons.DISPLAYNAME;
  }

  /**
   * Gosu editor lookup is delegated to the view component, which owns the embedded editors.
   */
  public Editor getGosuEditorAt(OpenFileDescriptor descriptor) {
    return _viewComponent.getGosuEditorAt(descriptor);
  }

}

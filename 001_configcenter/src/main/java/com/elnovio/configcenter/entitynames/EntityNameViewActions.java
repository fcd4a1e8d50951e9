/*
 * Supplies the add, duplicate and remove Swing actions for the display-name editor. Each action
 * first asks EntityNamesController, through acceptEdit, whether the view's file may be edited. It
 * then pushes the view's module, has the controller change the model, and updates the component's
 * tabs to match. The module is popped in finally. setViewComponent must be called before any
 * action fires, because every handler reaches the view through _viewComponent.
 */
package com.elnovio.configcenter.entitynames;

import com.elnovio.pl.system.entity.displayName.DisplayNameNode;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.intellij.util.PlatformIcons;

import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EntityNameViewActions {

  private EntityNode _entityNode;
  private EntityNameViewComponent _viewComponent;

  public EntityNameViewActions(EntityNode entityNode) {
    _entityNode = entityNode;
  }

  public void setViewComponent(EntityNameViewComponent viewComponent) {
    _viewComponent = viewComponent;
  }

  /**
   * Passes the view's project and virtual file to the controller. When the result is false, each
   * handler does nothing.
   */
  public boolean acceptEdit() {
    return EntityNamesController.INSTANCE.acceptEdit(_viewComponent.getView().getProject(), _viewComponent.getView().getVirtualFile());
  }

  public Action createAddAction() {
    return new AddEntityNameAction();
  }

  public Action createRemoveAction() {
    return new RemoveEntityNameAction();
  }

  public Action createDuplicateAction() {
    return new DuplicateEntityNameAction();
  }

  private void addDisplayName() {
    if (acceptEdit() ) {
      IModule imodule = _viewComponent.getView().getModule();
      try {
        TypeSystem.pushModule(imodule);
        // The controller creates the node under _entityNode, which setEntityNode can replace.
        final DisplayNameNode newNode = EntityNamesController.INSTANCE.addEntityName(_entityNode);
        // A newly added display name starts with empty text before its tab is shown.
        newNode.setText("");
        _viewComponent.addEntityNameTab(newNode);
      } finally {
        TypeSystem.popModule(imodule);
      }
    }
  }

  private void duplicateDisplayName() {
    if (acceptEdit() ) {
      IModule imodule = _viewComponent.getView().getModule();
      try {
        TypeSystem.pushModule(imodule);
        // The duplicate is made from whichever display name's tab is currently selected.
        final DisplayNameNode selectedNode = _viewComponent.getSelectedEntityName();
        final DisplayNameNode newNode = EntityNamesController.INSTANCE.duplicateEntityName(selectedNode);
        _viewComponent.addEntityNameTab(newNode);
      } finally {
        TypeSystem.popModule(imodule);
      }
    }
  }

  private void removeDisplayName() {
    if (acceptEdit() ) {
      IModule imodule = _viewComponent.getView().getModule();
      try {
        TypeSystem.pushModule(imodule);
        // At least one display name is kept. With 2 tabs the selected one is removed, leaving 1.
        // With 1 tab nothing happens, and the early return still passes through finally, so the
        // module is popped.
        if (_viewComponent.getEntityNameComponentsSize() <= 1)
          return;
        else {
          final DisplayNameNode selectedNode = _viewComponent.getSelectedEntityName();
          // The model node is removed before its tab, and the same selected node is used for both.
          EntityNamesController.INSTANCE.removeEntityNameNode(selectedNode);
          _viewComponent.removeEntityNameTab(selectedNode);
        }
      } finally {
        TypeSystem.popModule(imodule);
      }
    }
  }

  public void setEntityNode(EntityNode newEntityNode) {
    _entityNode = newEntityNode;
  }

  /**
   * Each inner action takes its label from EntityNamesBundle and an icon from PlatformIcons, then
   * forwards to the outer handler.
   */
  private class AddEntityNameAction extends AbstractAction {

    public AddEntityNameAction() {
      super(EntityNamesBundle.message("EntityNameViewActions.Add"),
              PlatformIcons.ADD_ICON);
    }

    public void actionPerformed( ActionEvent e ) {
      EntityNameViewActions.this.addDisplayName();
    }
  }

  private class DuplicateEntityNameAction extends AbstractAction {

    public DuplicateEntityNameAction() {
      super(EntityNamesBundle.message("EntityNameViewActions.Duplicate"),
              PlatformIcons.COPY_ICON);
    }

    public void actionPerformed( ActionEvent e ) {
      EntityNameViewActions.this.duplicateDisplayName();
    }
  }

  private class RemoveEntityNameAction extends AbstractAction {

    public RemoveEntityNameAction() {
      super(EntityNamesBundle.message("EntityNameViewActions.Remove"),
              PlatformIcons.DELETE_ICON);
    }

    /**
     * This handler synchronizes on the action instance.
     */
    public synchronized void actionPerformed( ActionEvent e ) {
      EntityNameViewActions.this.removeDisplayName();
    }
  }

}

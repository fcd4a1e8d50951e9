/*
 * A dialog for creating a new entity subtype whose supertype must be a workflow entity. It keeps
 * the base new-entity dialog but registers its own subtype component under the "subtype" key it
 * passes to the super constructor. That component narrows the supertype picker to non-final
 * workflow entities and rejects a typed supertype that fails the same workflow test. Enabling or
 * disabling either the dialog or the component cascades to their child fields and switches field
 * backgrounds. Validation asks the current component of the base dialog.
 */
package com.elnovio.configcenter.workflow.dialog;

import com.elnovio.commons.entity.type.EntityUtil;
import com.elnovio.configcenter.entities.EntitySelectionDialog;
import com.elnovio.configcenter.entities.NewEntityDialog;
import com.elnovio.configcenter.entities.NewSubtypeComponent;
import com.elnovio.configcenter.workflow.WorkflowBundle;

import gw.entity.IEntityType;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.UIUtil;

import java.awt.Color;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.UIManager;

class NewWorkflowEntityDialog extends NewEntityDialog {
  public NewWorkflowEntityDialog( Frame owner, final IModule module ) throws HeadlessException {
    super( owner, module, "subtype" );
    // The key matches the one given to the super constructor, and a map put replaces any component
    // already stored under it.
    _newEntityComponentMap.put(
        "subtype",
        new NewSubtypeComponent( module, this ) {
          @Override
          protected EntitySelectionDialog createEntitySelectionDialog() {
            return new EntitySelectionDialog(
                WorkflowBundle.message( "NewWorkflowsubtypeMetadataDialog.Supertype" ),
                UIUtil.getFrame( null ), _module,
                null) {
              @Override
              protected boolean checkEntity( IEntityType iEntityType ) {
                // The base check must pass first; the entity is then accepted only if it is not
                // final and passes the workflow test with the flag set to true.
                if (super.checkEntity( iEntityType )) {
                  return !iEntityType.isFinal() &&
                      NewWorkflowDialog.isWorkflowEntitiy( iEntityType, true);
                }
                return false;
              }
            };
          }

          @Override
          public void setEnabled( boolean b ) {
            boolean old = isEnabled();
            super.setEnabled( b );
            // Children are touched only when the enabled state actually changes, so repeated calls
            // with the same value do nothing extra.
            if(b!=old) {
              _entityDescField.setEnabled(b);
              _supertypeField.setEnabled(b);
              _supertypeButton.setEnabled(b);
              _finalCheckBox.setEnabled(b);
              // Enabled fields get a white background, and disabled ones take the look-and-feel
              // "control" color so they read as inactive.
              Color color = b?Color.WHITE:UIManager.getColor( "control" );
              _entityDescField.setBackground(color);
              _supertypeField.setBackground(color);
            }
          }

          @Override
          public String validate() {
              // An error from the base validation is returned as is, and the workflow supertype
              // check runs only once the base finds nothing wrong.
              String msg = super.validate();
              if(msg!=null){
                  return msg;
              }
              String supertype = _supertypeField.getText();
              // The supertype text is resolved as an entity type name in the global module, not in
              // the module this dialog was given.
              IType iSupertypeEntityType = TypeSystem.getByFullNameIfValid( EntityUtil.getEntityTypeName(supertype), TypeSystem.getGlobalModule() );
              boolean isWorkflow = NewWorkflowDialog.isWorkflowEntitiy( (IEntityType)iSupertypeEntityType, true);
              if(!isWorkflow) {
                return "Selected supertype is not a workflow entity or workflow subtype entity.";
              }
              // A null result means the component is valid.
              return null;
          }
        }
    );
  }

  @Override
  public void setEnabled( boolean b ) {
    boolean old = isEnabled();
    super.setEnabled( b );
    // Uses the same change guard as the component, so the name field and component are updated
    // only on a real state change.
    if(b!=old) {
      _nameField.setEnabled( b );
      _newEntityComponent.setEnabled( b );
      Color color = b?Color.WHITE:UIManager.getColor( "control" );
      _nameField.setBackground(color);
    }
  }

  public String getValidationMessage() {
    // Returns whatever the current component reports: null when valid, otherwise a message.
    return _newEntityComponent.validate();
  }

}

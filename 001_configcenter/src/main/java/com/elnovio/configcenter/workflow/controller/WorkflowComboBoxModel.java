/*
 * Combo box model for workflow editor fields that writes each user selection back to the workflow
 * document. A new choice is stored only when it differs by reference from the current one, the
 * controller's edit check passes and the parent view accepts the value. After that the change is
 * committed and the process is marked dirty. The canvas is repainted only when the constructor
 * flag asks for it.
 */
package com.elnovio.configcenter.workflow.controller;

import com.elnovio.configcenter.workflow.view.iviews.AbstractWorkflowView;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class WorkflowComboBoxModel extends DefaultComboBoxModel
{
  private JComboBox _comboBox;
  private AbstractWorkflowView _parentView;
  private boolean _repaintCanvasOnChange;

  public WorkflowComboBoxModel( JComboBox comboBox, AbstractWorkflowView parentView, Object[] valueRange, Object selection, boolean repaintCanvasOnChange )
  {
    super( valueRange );
    _comboBox = comboBox;
    _parentView = parentView;
    _repaintCanvasOnChange = repaintCanvasOnChange;
    // Calls the base setter so the starting selection skips the edit prompt and the commit in the
    // override.
    super.setSelectedItem( selection );
  }

  public void setSelectedItem( Object newSelection )
  {
    WorkflowProcessController controller = _parentView.getController();
    if( newSelection != getSelectedItem() && controller.tryToEdit() )
    {
      if ( !_parentView.tryToSetComboBoxValue( _comboBox, newSelection ))
      {
        return;
      }
      
      super.setSelectedItem( newSelection );
      controller.commitChanges();
      controller.markDirty( false );

      if( _repaintCanvasOnChange )
      {
        controller.repaintCanvas();
      }
    }
  }
}

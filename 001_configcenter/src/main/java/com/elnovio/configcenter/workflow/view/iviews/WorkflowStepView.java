/*
 * Edits the common fields of a workflow step and writes them back to the step node.
 * `generateMainPanel` builds the form: a read-only id, the fields from a subclass hook, a
 * description, an enter script and, except for outcome nodes, an exit script. `commitChanges`
 * reads those widgets, so it needs the panel to have been generated first.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.workflow.StepUtil;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.configcenter.workflow.view.panels.WorkflowScriptEditor;
import com.elnovio.pl.system.workflow.config.OutcomeNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public abstract class WorkflowStepView extends AbstractWorkflowView
{
   private StepNode _step;
   private JTextField _description;
   private WorkflowScriptEditor _enterGosu;
   private WorkflowScriptEditor _exitGosu;

   protected WorkflowStepView( StudioEditor editor, WorkflowProcessController controller, StepNode step )
   {
      super( editor, controller );
      _step = step;
   }

   protected JComponent generateMainPanel()
   {
      WorkflowFieldsPanel fields = new WorkflowFieldsPanel( this, 1 );
      // The step is looked up again by id in the controller's workflow process, so the form and
      // later commits use the instance currently held by that process.
      _step = getController().getWorkflowProcess().getStep( _step.getId() );
      fields.addReadOnlyTextField( WorkflowBundle.message( "WorkflowStep.View.StepID" ), _step.getId(), 1 );
      // Subclasses insert extra fields here, placing them between the id and the description.
      addAdditionalFields( fields );
      _description = fields.addStretchyTextField( WorkflowBundle.message( "WorkflowStep.View.Description" ), _step.getDesc(), 1 );
      _enterGosu = fields.addGosuEditor( WorkflowBundle.message( "WorkflowStep.View.EnterScript" ), _step.getEnter(), getLocalSymbols(), 1 );
      // Outcome nodes get no exit script editor, which leaves `_exitGosu` null.
      if( !(_step instanceof OutcomeNode) )
      {
        _exitGosu = fields.addGosuEditor( WorkflowBundle.message( "WorkflowStep.View.ExitScript" ), _step.getExit(), getLocalSymbols(), 1 );
      }
      return fields.wrapInScrollPane();
   }

   /**
    * Empty by default, so a subclass that does not override it adds no fields.
    */
   protected void addAdditionalFields( WorkflowFieldsPanel panel )
   {
   }

   public void commitChanges()
   {
      StepNode step = getStep();
      // The value is written only when the field or the stored value is non-empty, so an attribute
      // that was never set is not created empty; clearing an existing value does write an empty
      // string.
      if( !StringUtils.isEmpty( _description.getText() ) || !StringUtils.isEmpty( step.getDesc() ) )
      {
        step.setAttributeValue( StepNode.DESC, _description.getText() );
      }
      if( !StringUtils.isEmpty( _enterGosu.getText() ) || !StringUtils.isEmpty( step.getEnter() ) )
      {
        step.setEnter( _enterGosu.getText() );
      }
      // The null check skips steps built without an exit editor.
      if( _exitGosu != null && ( !StringUtils.isEmpty( _exitGosu.getText() ) || !StringUtils.isEmpty( step.getExit() ) ) )
      {
        step.setExit( _exitGosu.getText() );
      }
   }

   public String getDisplayName()
   {
      return StepUtil.getDisplayName( _step );
   }

   public StepNode getStep()
   {
      return _step;
   }

   public WorkflowResource getWorkflowResource()
   {
      return _step;
   }
}

/*
 * Adds trigger-specific editing to the branch view. It provides a permission Gosu expression
 * stored in the trigger's PERM attribute, a title built from the source step and the resource
 * tree, and one extra view for the trigger's availability. The shared branch fields are handled by
 * the superclass, which calls `addExtraFields` while building the form.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.workflow.StepUtil;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowTriggerResourceTree;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;

import gw.plugin.ij.editors.LightweightGosuEditor;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;

public class WorkflowTriggerView extends WorkflowBranchView
{
   private LightweightGosuEditor _permission;
   /**
    * Used for the title text and passed to the availability view.
    */
   private WorkflowTriggerResourceTree _resourceTree;

   public WorkflowTriggerView( StudioEditor editor, WorkflowProcessController controller, TriggerNode trigger,
                               WorkflowTriggerResourceTree resourceTree )
   {
      super( editor, controller, trigger );
      _resourceTree = resourceTree;
   }

   public Icon getIcon( int iTypeFlags )
   {
      return StudioIcons.WORKFLOWICON_PATH_LIGHTNING;
   }

   public String getDisplayName()
   {
      // With no source step the title is null; otherwise it reads as the step's display name, a
      // colon, then the resource tree's name, such as "Review: Approve".
      StepNode fromStep = _branch.getFromStep();
      if (fromStep == null)
      {
        return null;
      }
      return StepUtil.getDisplayName(fromStep) + ": " + _resourceTree.getDisplayName();
   }

   /**
    * Exactly one extra view is built, for trigger availability, and a new instance is created on
    * each call.
    */
   public AbstractWorkflowView[] getAdditionalViews()
   {
      return new AbstractWorkflowView[]{
         new WorkflowAvailableView( null, getController(), (TriggerNode) getBranch(), _resourceTree )
      };
   }

   protected void addExtraFields( WorkflowFieldsPanel fieldsPanel )
   {
     TriggerNode trigger = (TriggerNode) _branch;
     // The permission editor gets the view's local symbols and is built when the base class calls
     // this hook.
     _permission = fieldsPanel.addGosuField( WorkflowBundle.message( "WorkflowTriggerView.Permission" ), trigger.getAttributeValue( TriggerNode.PERM ), getLocalSymbols(), 3, false, false );
   }

   public void commitChanges()
   {
     // The superclass commits the shared branch fields before the permission is handled.
     super.commitChanges();
     TriggerNode trigger = (TriggerNode) getBranch();
     // Permission is written only when the editor or the stored attribute is non-empty, so a
     // trigger with no PERM attribute does not gain an empty one.
     if( !StringUtils.isEmpty( _permission.getText() ) || !StringUtils.isEmpty( trigger.getAttributeValue( TriggerNode.PERM ) ) )
     {
       trigger.setAttributeValue( TriggerNode.PERM, _permission.getText() );
     }
   }


}

/*
 * Extends the branch view for a go branch with a Gosu condition field that is stored in the node's
 * IF attribute. The base panel calls addExtraFields while it is being built, which places the
 * field between the description and the execution script. commitChanges runs the base commit first
 * and then writes the condition.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowGoResourceTree;
import com.elnovio.pl.system.workflow.config.GoNode;

import gw.plugin.ij.editors.LightweightGosuEditor;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;

/**
 * View for a go branch
 */
public class WorkflowGoView extends WorkflowBranchView {

  /**
   * Created in addExtraFields during panel generation, so it is null before then.
   */
  private LightweightGosuEditor _condition;

  /**
   * Create a view for the given go branch of the given process.
   *
   */
  public WorkflowGoView( StudioEditor editor, WorkflowProcessController controller, GoNode branch, WorkflowGoResourceTree resourceTree ) {
    super( editor, controller, branch );
    WorkflowGoResourceTree _resourceTree = resourceTree;
  }  

  @Override
  public Icon getIcon( int iTypeFlags ) {
    return StudioIcons.WORKFLOWICON_PATH_ARROW;
  }




  @Override
  protected void addExtraFields( WorkflowFieldsPanel fieldsPanel ) {
    // The base panel first replaces _branch with the branch of the same id in the process, so this
    // cast relies on that lookup also returning a GoNode.
    GoNode go = (GoNode) _branch;

    _condition = fieldsPanel.addGosuField( WorkflowBundle.message("WorkflowGoView.Condition"), go.getAttributeValue(GoNode.IF), getLocalSymbols(), 3, false, true );
  }


  public void commitChanges() {
    super.commitChanges();
    GoNode branch = (GoNode)getBranch();
    // The condition is written only when the old or the new text is non-empty, so an empty field
    // over a missing IF attribute adds nothing.
    if (!StringUtils.isEmpty(branch.getAttributeValue(GoNode.IF)) || !StringUtils.isEmpty(_condition.getText())) {
      branch.setAttributeValue(GoNode.IF, _condition.getText());
    }
  }

}

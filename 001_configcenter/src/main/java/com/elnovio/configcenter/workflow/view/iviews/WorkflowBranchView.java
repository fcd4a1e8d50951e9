package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.workflow.StepUtil;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.canvas.WorkflowArrow;
import com.elnovio.configcenter.workflow.view.canvas.WorkflowBox;
import com.elnovio.configcenter.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.configcenter.workflow.view.panels.WorkflowScriptEditor;
import com.elnovio.pl.system.workflow.config.ActivityNode;
import com.elnovio.pl.system.workflow.config.ActivityStepNode;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import gw.lang.GosuShop;
import gw.lang.parser.ISymbolTable;
import gw.pl.activity.entity.Activity;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

/**
 * Base view for a branch.  It shows and modifies the from and to steps of the branch's arrow.
 */
public abstract class WorkflowBranchView extends AbstractWorkflowView {


  /**
   * The branch shown by this view.  When the main panel is generated, the id of this branch object
   * is used to look up the real branch that's in the process.
   */
  protected BranchNode _branch;



  private JTextField _description;
  private JComboBox _nextStep;
  private JComboBox _arrowVisible;
  private WorkflowScriptEditor _onExecute;

  /**
   * A view for a branch shows its description, its next step in a combo, and keeps the end step
   * in the combo in sync with the end step of the arrow
   *
   */
  public WorkflowBranchView( StudioEditor editor, WorkflowProcessController controller, BranchNode branch ) {
    super( editor, controller );
    _branch = branch;
  }


  protected JComponent generateMainPanel() {
    // Three columns: id, description and script span all 3, while From, To and Arrows take 1 each.
    WorkflowFieldsPanel fields = new WorkflowFieldsPanel( this, 3 );

    // use the branch with the same id that's in the process
    _branch = getWorkflowProcess().getStep( _branch.getFromStep().getId() ).getBranch( _branch.getId() );

    fields.addReadOnlyTextField(WorkflowBundle.message("WorkflowBranch.View.BranchID"), _branch.getId(), 3);

    fields.addReadOnlyTextField( WorkflowBundle.message("WorkflowBranch.View.From"), StepUtil.getDisplayName( _branch.getFromStep() ),1 );
    // The combo holds StepNode items; commitChanges() casts the selection to StepNode.
    _nextStep = fields.addStepIdComboBox( WorkflowBundle.message("WorkflowBranch.View.To"), _branch.getNextStep(), true, 1 );
    // Visibility is offered as the strings "true" and "false". commitChanges() passes the chosen
    // string straight to setVisible.
    _arrowVisible = fields.addComboBox( WorkflowBundle.message("WorkflowBranch.View.Arrows"), Boolean.toString( _branch.getArrowUI().isVisible() ), new String[] { Boolean.TRUE.toString(), Boolean.FALSE.toString() }, true, 1 );

    _description = fields.addStretchyTextField(WorkflowBundle.message("WorkflowBranch.View.Description"), _branch.getAttributeValue(BranchNode.DESC), 3);

    // Called after the description and before the execution editor, so subclass fields are added
    // at that point.
    addExtraFields( fields );

    _onExecute = fields.addGosuEditor(WorkflowBundle.message("WorkflowBranch.View.Execution"), _branch.getText(), getLocalSymbols(), 3);

    return fields.wrapInScrollPane();
  }

  /**
   * Adds nothing by default; WorkflowGoView adds its condition here.
   */
  protected void addExtraFields(WorkflowFieldsPanel fieldsPanel) {
  }


  public void commitChanges() {
    BranchNode branch = getBranch();

    branch.setNextStep( ((StepNode)_nextStep.getSelectedItem()).getId() );

    // The description is written only if the field or the stored value is non-empty, so an empty
    // field adds no empty DESC attribute.
    if( !StringUtils.isEmpty( _description.getText() ) || !StringUtils.isEmpty( branch.getAttributeValue( BranchNode.DESC ) ) ) {
      branch.setAttributeValue(BranchNode.DESC, _description.getText());
    }

    branch.getArrowUI().setVisible( (String) _arrowVisible.getSelectedItem() );

    // The execution script is always written, even when empty.
    branch.setText( _onExecute.getText() );
  }

  /* (non-Javadoc)
   * @see com.elnovio.configcenter.workflow.view.iviews.AbstractWorkflowView#tryToSetComboBoxValue(javax.swing.JComboBox, java.lang.Object)
   */
  public boolean tryToSetComboBoxValue( JComboBox comboBox, Object newSelection ) {
    // Combo changes are applied to the branch and canvas at once. Returning true accepts the
    // selection.
    if( comboBox == _nextStep) {
      _branch.setId( _branch.getId() );

      // The selection may be a StepNode or a step id string; a string is looked up in the process.
      StepNode trueNextStep = newSelection instanceof StepNode ? (StepNode) newSelection : getWorkflowProcess().getStep( (String) newSelection );
      _branch.setNextStep(trueNextStep.getId());
      WorkflowArrow arrow = (WorkflowArrow) getController().getCanvas().getShape( getBranch() );
      WorkflowBox toBox = (WorkflowBox) getController().getCanvas().getShape( trueNextStep );
      arrow.setToBox( toBox );
      // Picking a new target always resets the arrow to visible.
      _branch.getArrowUI().setVisible( true);  // start this branch as visible

      arrow.cleanUpGeometry();
      // Keeps the visibility combo in step with the model.
      _arrowVisible.setSelectedItem( Boolean.toString( _branch.getArrowUI().isVisible() ) );

      // With no box for the target step, visibility cannot be chosen.
      if ( toBox == null ) {
        _arrowVisible.setEnabled( false );
      } else {
        _arrowVisible.setEnabled( true );
      }

      return true;
    } else if( comboBox == _arrowVisible ) {
      // With no arrow on the canvas the change is refused.
      WorkflowArrow arrow = (WorkflowArrow) getController().getCanvas().getShape( getBranch() );
      if ( arrow == null ) {
        return false;
      }
      // Any value other than "true" counts as false.
      boolean newSelectionBool = Boolean.TRUE.toString().equals( newSelection );
      _branch.getArrowUI().setVisible( newSelectionBool );
      arrow.cleanUpGeometry();
      // Accepts only if the model now holds the chosen value.
      return newSelectionBool == _branch.getArrowUI().isVisible();

    }
    // Other combos are accepted without change.
    return true;
  }

  public String getDisplayName() {
    StepNode fromStep = _branch.getFromStep();
    // A branch without a from step has no display name.
    if( fromStep == null ) {
      return null;
    }

    // If the branch id equals its next step's id, the step's display name is shown. Otherwise the
    // raw id follows "From:".
    if ( _branch.getId().equals( _branch.getNextStep() ) ) {
      return StepUtil.getDisplayName(fromStep) + ": " + StepUtil.getDisplayName(getController(), _branch.getId() );
    } else {
      return StepUtil.getDisplayName(fromStep) + ": " + _branch.getId();
    }
  }

  public BranchNode getBranch() {
    return _branch;
  }

  public WorkflowResource getWorkflowResource() {
    return _branch;
  }

  /**
   * A gosu field for a branch also sees the activities of the "from" step as Activity symbols.
   */
  @Override
  protected ISymbolTable getLocalSymbols() {
    ISymbolTable symbols = super.getLocalSymbols();

    //Add any activity name symbols to variables
    if (getBranch().getFromStep() instanceof ActivityStepNode) {
      ActivityStepNode step = (ActivityStepNode) getBranch().getFromStep();
      // Each activity of the from step becomes a symbol of type Activity, named by its NAME
      // attribute.
      for( ActivityNode activity : ( step.getChildList( ActivityStepNode.ACTIVITYS ) ) ) {
        symbols.putSymbol(GosuShop.createSymbol(activity.getAttributeValue(ActivityNode.NAME), Activity.TYPE.get(), null));
      }
    }
    return symbols;
  }


}

/*
 * Edits the top-level settings of a workflow process. The panel shows the subtype and version as
 * read-only fields, the maximum number of immediate steps as an integer field, and the locale and
 * language as Gosu expression fields that use the view's local symbols. commitChanges writes the
 * integer, locale and language back to the process node, and a blank expression is stored as null.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.configcenter.workflow.view.panels.WorkflowNumberField;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowProcessRootResourceTree;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import gw.plugin.ij.editors.LightweightGosuEditor;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.commons.lang.ObjectUtils;

public class WorkflowProcessView extends AbstractWorkflowView
{
  private WorkflowNumberField _maxImmediateSteps;
  private LightweightGosuEditor _locale;
  private LightweightGosuEditor language;

  public WorkflowProcessView( StudioEditor studioEditor, WorkflowProcessController controller, WorkflowProcessRootResourceTree resourceTree )
  {
    super( studioEditor, controller );
    WorkflowProcessRootResourceTree _resourceTree = resourceTree;
  }

  public String getDisplayName()
  {
    return getWorkflowProcess().getResourceId();
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.WORKFLOW;
  }

  protected JComponent generateMainPanel()
  {
    WorkflowFieldsPanel fields = new WorkflowFieldsPanel( this, 1 );
{
    WorkflowNode workflowProcess = getWorkflowProcess();
    fields.addReadOnlyTextField( WorkflowBundle.message( "WorkflowProcessView.Workflow_Type" ), workflowProcess.getSubType(), 1 );
    fields.addReadOnlyTextField( WorkflowBundle.message( "WorkflowProcessView.Version__" ), workflowProcess.getVersionString(), 1 );
    // The editable fields are kept in members because commitChanges reads them after the panel has
    // been built.
    _maxImmediateSteps = fields.addIntField( WorkflowBundle.message( "WorkflowProcessView.Max_Immediate_Steps" ), new Integer( workflowProcess.getMaxImmediateSteps() ), true, 1 ); 
    _locale = fields.addGosuField( WorkflowBundle.message( "WorkflowProcessView.Locale" ), workflowProcess.getLocale(), getLocalSymbols(),1 , false, false);
    language = fields.addGosuField( WorkflowBundle.message( "WorkflowProcessView.Language" ), workflowProcess.getLanguage(), getLocalSymbols(),1 , false, false);
}
    return fields.wrapInScrollPane();
  }

  public void commitChanges() 
  {
    WorkflowNode process = getWorkflowProcess();
    process.setMaxImmediateSteps( _maxImmediateSteps.getIntValue() );
    // Text is trimmed and then compared with the empty string, so "  " is stored as null while "
    // fr " is stored as "fr"; ObjectUtils.equals tolerates a null argument.
    String locale = _locale.getText().trim();
    if(ObjectUtils.equals("", locale))
    {
      locale = null;
    }
    process.setLocale( locale);
    String lang = language.getText().trim();
    if(ObjectUtils.equals("", lang))
    {
      lang = null;
    }
    process.setLanguage( lang );

  }

  /**
   * The process node itself is the resource, so the main view's lookups by id match this view to
   * the root node.
   */
  public WorkflowResource getWorkflowResource()
  {
    return getWorkflowProcess();
  }
}

/*
 * Document filter that gates text edits on the workflow controller's edit check, so typing into a
 * read-only workflow file first asks for write access. attach installs it on the component's
 * document, which must be an AbstractDocument or the cast fails.
 */
package com.elnovio.configcenter.workflow.controller;

import com.elnovio.configcenter.intellitext.SimpleDocumentFilter;

import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

public class WorkflowProcessDocumentFilter extends SimpleDocumentFilter
{
  private WorkflowProcessController _controller;
  private boolean _isPrompting;
  private boolean _wasLastPromptAccepted;

  public static WorkflowProcessDocumentFilter attach( final JTextComponent component, WorkflowProcessController controller )
  {
    AbstractDocument document = (AbstractDocument)component.getDocument();
    WorkflowProcessDocumentFilter filter = new WorkflowProcessDocumentFilter( controller );
    document.setDocumentFilter( filter );
    return filter;
  }

  public WorkflowProcessDocumentFilter( final WorkflowProcessController controller )
  {
    _controller = controller;
  }

  /**
   * The prompting flag is up only while tryToEdit runs, and the finally block drops it even if the
   * check throws; the answer is kept for wasLastPromptAccepted.
   */
  public boolean acceptEdit( String insertedText )
  {
    try
    {
      _isPrompting = true;
      _wasLastPromptAccepted = _controller.tryToEdit();
    }
    finally
    {
      _isPrompting = false;
    }
    return _wasLastPromptAccepted;
  }

  protected boolean isPromptingForEdit()
  {
    return _isPrompting;
  }

  protected boolean wasLastPromptAccepted()
  {
    return _wasLastPromptAccepted;
  }
}

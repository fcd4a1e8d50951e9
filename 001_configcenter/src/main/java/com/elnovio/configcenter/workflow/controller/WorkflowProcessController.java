/*
 * Coordinates one workflow process with its main view, undo manager and resource tree, and routes
 * view requests such as commit, save, repaint, print and refresh. The controller is built before
 * its view, so setMainView must be called before any method that reaches the view. Edits pass
 * through tryToEdit, which may prompt to make the file writable. Changes then flow through
 * commitChanges, which also flags the application for a server restart. A dirty flag is raised by
 * undoable changes and markDirty, and is cleared by a committing markDirty or by save.
 */
package com.elnovio.configcenter.workflow.controller;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.init.StudioApplication;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.menus.WorkflowContextMenus;
import com.elnovio.configcenter.workflow.view.canvas.WorkflowCanvas;
import com.elnovio.configcenter.workflow.view.canvas.WorkflowPrintCanvas;
import com.elnovio.configcenter.workflow.view.iviews.AbstractWorkflowView;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowMainView;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowProcessLeafResourceTree;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import gw.lang.reflect.module.IModule;

import java.awt.Point;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.ClassUtils;

public class WorkflowProcessController
{
  private WorkflowNode _workflowProcess;
  private WorkflowMainView _mainView;
  private AtomicUndoManager _undoManager;
  /**
   * Set by every undo-manager change and every markDirty call; cleared only by markDirty(true) or
   * a completed save.
   */
  private boolean _dirty;
  private WorkflowProcessLeafResourceTree _resourceTree;

  /**
   * _mainView stays null here until setMainView runs, so view-backed getters and tryToEdit fail
   * before that call.
   */
  public WorkflowProcessController( WorkflowNode workflowProcess, WorkflowProcessLeafResourceTree resourceTree )
  {
    _workflowProcess = workflowProcess;
    _undoManager = new AtomicUndoManager();
    // Each undo-manager change marks the process dirty without committing it.
    _undoManager.addChangeListener( new WorkflowProcessChangedListener() );
    _resourceTree = resourceTree;
  }

  public static boolean isEditable( VirtualFile file )
  {
    return file.exists() && file.isWritable();
  }

  public boolean isEditable()
  {
    return isEditable( getVirtualFile() );
  }

  /**
   * Uses the view's project and file, so it depends on setMainView having been called.
   */
  public boolean tryToEdit()
  {
    return edit( _mainView.getProject(), _mainView.getVirtualFile() );
  }

  /**
   * Returns true at once for an existing, writable file; otherwise it hands the file to the
   * platform's read-only status handler, which may prompt the user, and returns that handler's
   * answer.
   */
  public static boolean edit( Project project, VirtualFile file )
  {
    if( isEditable( file ) )
    {
      return true;
    }
    return ReadonlyStatusHandler.ensureFilesWritable( project, new VirtualFile[]{file} );
  }

  public Project getProject()
  {
    return getMainView().getProject();
  }

  public VirtualFile getVirtualFile()
  {
    return getMainView().getVirtualFile();
  }

  public IModule getModule()
  {
    return getMainView().getModule();
  }

  public PsiFile getPsiFile()
  {
    return getMainView().getPsiFile();
  }

  public StudioEditor getStudioEditor()
  {
    return getMainView().getStudioEditor();
  }

  public Document getDocument()
  {
    return getMainView().getDocument();
  }

  public void rebuildMainView()
  {
    _mainView.rebuildAll();
  }

  public void repaintCanvas()
  {
    _mainView.getCanvas().repaint();
  }

  public void refreshDetailPanel( boolean commitChanges )
  {
    _mainView.refreshDetailPanel( commitChanges );
  }

  /**
   * With shouldCommit true the changes are committed and the flag ends up false; with false it
   * stays true until a later commit or save.
   */
  public void markDirty( boolean shouldCommit )
  {
    _dirty = true;
    if ( shouldCommit )
    {
      commitChanges();
      _dirty = false;
    }
  }

  public boolean isDirty()
  {
    return _dirty;
  }

  public void commitChanges()
  {
    _mainView.commitChanges();
    // Every commit, including those from markDirty(true) and the combo box model, marks the
    // application as needing a server restart.
    StudioApplication.getInstance().setRequiresServerRestart( true );
  }

  /**
   * Writes the in-memory process into the editor's document text; a missing or read-only file
   * makes it return silently, leaving the dirty flag unchanged.
   */
  public synchronized void saveWorkflowProcess()
  {
    if( !isEditable( getVirtualFile() ) )
    {
      return;
    }

    getMainView().getStudioEditor().setDocumentText(_workflowProcess );
    _dirty = false;
  }

  public WorkflowResource getCurrentWorkflowResource()
  {
    AbstractWorkflowView currentDetailView = _mainView.getCurrentDetailView();
    return currentDetailView == null ? null : currentDetailView.getWorkflowResource();
  }

  public void setCurrentWorkflowResource( WorkflowResource workflowResource )
  {
    // Reference comparison: a null resource, or the one already shown in the detail view, selects
    // nothing in the tree.
    if( workflowResource != null && workflowResource != getCurrentWorkflowResource() )
    {
      _mainView.selectWorkflowResourceTree( workflowResource );
    }
  }

  public JPopupMenu getContextMenu( WorkflowResource workflowResource, Point mousePt )
  {
    if( workflowResource == null )
    {
      return null;
    }

    return WorkflowContextMenus.getContextMenu( workflowResource, mousePt, this );
  }

  public void printCanvas()
  {
    // Shapes are rebuilt first so the print canvas sees the current layout.
    getCanvas().rebuildShapes();

    PrinterJob printJob = PrinterJob.getPrinterJob();
    if( printJob.printDialog() )
    {
      try
      {
        WorkflowPrintCanvas printCanvas = new WorkflowPrintCanvas( this );
        printJob.setPrintable( printCanvas );
        printJob.print();
      }
      catch( PrinterException pe )
      {
        MessageDisplay.displayError( WorkflowBundle.message( "WorkflowProcessController.Error_printing__" ) +
                                     ClassUtils.getShortClassName( pe.getClass() ) + " - " +
                                     pe.getMessage() );
      }
    }

    // Runs whether the dialog was cancelled, printing finished or a printer error was shown.
    getCanvas().repaint();
  }

  public WorkflowNode getWorkflowProcess()
  {
    return _workflowProcess;
  }

  public void setMainView( WorkflowMainView mainView )
  {
    _mainView = mainView;
  }

  public AtomicUndoManager getUndoManager()
  {
    return _undoManager;
  }

  public WorkflowMainView getMainView()
  {
    return _mainView;
  }

  public WorkflowCanvas getCanvas()
  {
    return _mainView.getCanvas();
  }

  public void refresh()
  {
    // Reloads the process by its existing resource id from the resource tree's module, replacing
    // the held instance, then rebuilds the view so it shows the reloaded one.
    _workflowProcess = WorkflowResourceController.instance().getWorkflowProcessByResourceIdAndModule( _workflowProcess.getResourceId(), _resourceTree.getModule() );
    assert _workflowProcess != null;
    rebuildMainView();
  }

  private class WorkflowProcessChangedListener implements ChangeListener
  {
    public void stateChanged( ChangeEvent e )
    {
      markDirty( false );
    }
  }
}

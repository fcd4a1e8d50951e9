/*
 * Shows a workflow process as an outline tree beside a canvas in one tab and its XML in a second
 * tab. It also swaps the detail editors shown in the project's properties tool window as the tree
 * selection changes. Selecting a tree node goes through editTreeResource and
 * setSelectedDetailPanel, which commit or drop the old detail view, build the new view and its
 * supporting views, and then publish them as tool-window tabs. The fields _currentDetailView and
 * _additionalViews hold that state, and activateUI and rebuildAll reset it. commitChanges pushes
 * every open view's edits into the model and then saves the process through the controller.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.editor.TextViewer;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.init.StudioApplication;
import com.elnovio.configcenter.properties.PropertiesUIHelper;
import com.elnovio.configcenter.splitpane.SplitPane;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.canvas.WorkflowCanvas;
import com.elnovio.configcenter.workflow.view.panels.TreePanel;
import com.elnovio.configcenter.workflow.view.resourcetrees.AbstractWorkflowResourceTree;
import com.elnovio.configcenter.workflow.view.resourcetrees.IResourceTree;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowProcessLeafResourceTree;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowProcessRootResourceTree;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.impl.ContentImpl;

import gw.lang.reflect.TypeSystem;

import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

public class WorkflowMainView extends AbstractWorkflowView
{
  /**
   * Main panel
   */
  private JPanel _mainPanel;

  /**
   * Tree Panel
   */
  private TreePanel _innerTree;

  /**
   * The main resource tree instance backed by the view's workflow process at the root
   */
  private WorkflowProcessRootResourceTree _innerResourceTree;

  /**
   * The canvas panel containing the actual workflow process
   */
  private WorkflowCanvas _canvas;

  /**
   * Holds the current resource editor for the selected resource in the tree
   */
  private AbstractWorkflowView _currentDetailView;

  /**
   * The set of supporting views for the current selection.
   */
  AbstractWorkflowView[] _additionalViews;

  /**
   * The viewer for the result XML
   */
  private TextViewer textViewer;

  /**
   * The controller is built from the process and its leaf tree and given a back link to this view.
   * The root resource tree is created only after that, because it is built from the wired
   * controller.
   */
  public WorkflowMainView( StudioEditor studioEditor, WorkflowNode workflowProcess, WorkflowProcessLeafResourceTree resourceTree )
  {
    super( studioEditor, new WorkflowProcessController( workflowProcess, resourceTree ) );
    getController().setMainView( this );

    _innerResourceTree = new WorkflowProcessRootResourceTree( getController() );
  }

  @Override
  public String getDisplayName()
  {
    // Resource ids may contain U+2024 (one dot leader) characters, which are shown to the user as
    // ordinary periods.
    return getWorkflowProcess().getResourceId().replace( '\u2024', '.' );
  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.WORKFLOW;
  }

  /**
   * Requires generateMainPanel to have run, since both _canvas and _mainPanel are read. The scroll
   * point is captured before _canvas is cleared, and it is restored on the new canvas that
   * buildSplitPanes creates. Open detail tabs are discarded, not committed.
   */
  public void rebuildAll()
  {
    Point scrollPt = _canvas.getScrollPoint();
    _innerTree = null;
    removeAllTabs();
    _currentDetailView = null;
    _canvas = null;
    _additionalViews = null;
    // _mainPanel is a 1x1 grid whose only child is the split pane, so index 0 is the old split
    // pane being replaced.
    _mainPanel.remove( 0 );

    _innerResourceTree = new WorkflowProcessRootResourceTree( getController() );
    _mainPanel.add( buildSplitPanes() );
    _canvas.setInitialScrollPt(scrollPt);
    _mainPanel.repaint();
    _mainPanel.revalidate();
  }

  public void refresh()
  {
    getController().refresh();
    super.refresh();
  }

  @Override
  protected JComponent generateMainPanel()
  {
    // A 1x1 grid lets the single split pane fill the tab, and rebuildAll swaps that child in
    // place.
    _mainPanel = new JPanel( new GridLayout( 1, 1, 0, 0 ) );
    _mainPanel.add( buildSplitPanes() );
    JBTabbedPane folder = new JBTabbedPane( JBTabbedPane.BOTTOM, JBTabbedPane.WRAP_TAB_LAYOUT );
    folder.addTab( WorkflowBundle.message( "Tab.Workflow" ), _mainPanel );
    textViewer = new TextViewer( getProject(), getVirtualFile() );
    folder.addTab( WorkflowBundle.message( "Tab.Xml" ), PlainTextFileType.INSTANCE.getIcon(), textViewer.getComponent() );
    return folder;
  }

  @Override
  public void dispose()
  {
    super.dispose();
    textViewer.dispose();
  }

  private SplitPane buildSplitPanes()
  {
    // The tree panel reads _innerResourceTree, so that tree must already exist; the canvas is
    // created here and stored in _canvas.
    JComponent innerTreePanel = buildTreePanel();
    JComponent canvasPanel = buildCanvasPanel();

    SplitPane splitPanel = new SplitPane( 0, innerTreePanel, canvasPanel );
    splitPanel.setPosition( 25 );

    return splitPanel;
  }

  private JPanel buildTreePanel()
  {
    _innerTree = new TreePanel( this, WorkflowBundle.message( "WorkflowMainView.Outline" ) );
    _innerTree.reset( _innerResourceTree );
    // The hidden root keeps the process node out of sight, so the process's children show as the
    // top-level rows.
    _innerTree.getJTree().setRootVisible( false );
    _innerTree.getJTree().addMouseListener( new WorkflowTreeListener() );

    return _innerTree;
  }

  private JComponent buildCanvasPanel()
  {
    JBScrollPane canvasPanel = new JBScrollPane( JBScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JBScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
    // Only the scroll pane is returned for layout, while the canvas is kept in _canvas for
    // getCanvas and for scroll restoring in rebuildAll.
    _canvas = new WorkflowCanvas( getController(), canvasPanel );
    return canvasPanel;
  }

  /**
   * Rebuilds the open detail view by finding its resource's node by id in the current root tree,
   * which may be a new instance after rebuildAll, and forcing a reselect. commitChanges decides
   * whether the old view's edits are saved or dropped. If no node matches, the view is left as it
   * is.
   */
  public void refreshDetailPanel( boolean commitChanges )
  {
    if( _currentDetailView != null )
    {
      AbstractWorkflowResourceTree resourceTree = findResourceTreeForResource( _currentDetailView.getWorkflowResource(), _innerResourceTree );
      if( resourceTree != null )
      {
        setSelectedDetailPanel( resourceTree, true, commitChanges );
      }
    }
  }

  /**
   * Selection is compared by object identity with the current view's resource, so reselecting the
   * same node is a no-op unless forceChange is set. When a view is open, selection must be an
   * AbstractWorkflowResourceTree for the cast below.
   */
  private void setSelectedDetailPanel( IResourceTree selection, boolean forceChange, boolean commitChanges )
  {
    if( selection == null )
    {
      return;
    }

    if( _currentDetailView != null )
    {
      // If the tree selection *is* the current resource, there is nothing to change unless forced
      Object treeResource = ((AbstractWorkflowResourceTree)selection).getWorkflowResource();
      if( _currentDetailView.getWorkflowResource() == treeResource &&
          !forceChange )
      {
        return;
      }

      if( commitChanges )
      {
        _currentDetailView.commitChanges();

        for( int i = 0; _additionalViews != null && i < _additionalViews.length; i++ )
        {
          AbstractWorkflowView view = _additionalViews[i];
          view.commitChanges();
        }
      }
      else
      {
        // Without committing, the discarded view is told not to write its edits when it is
        // disposed.
        _currentDetailView.setCommitOnDispose( false );
      }
      // Hide-on-empty is turned off while the tabs are cleared so the tool window does not close
      // between removing the old tabs and adding the new ones.
      ToolWindow toolWindow = PropertiesUIHelper.getPropertiesToolWindow( getProject() );
      if( toolWindow != null )
      {
        toolWindow.setToHideOnEmptyContent( false );
      }
      removeAllTabs();
      if( toolWindow != null )
      {
        toolWindow.setToHideOnEmptyContent( true );
      }
      _currentDetailView = null;
      _additionalViews = null;
    }

    _currentDetailView = (AbstractWorkflowView)selection.createView( this );
    _additionalViews = _currentDetailView.getAdditionalViews();

    // Supporting views are initialised before the main detail view, and all of them are ready
    // before addTabs publishes them.
    for( int i = 0; _additionalViews != null && i < _additionalViews.length; i++ )
    {
      AbstractWorkflowView view = _additionalViews[i];
      view.init();
    }
    _currentDetailView.init();

    addTabs();
  }

  private void addTabs()
  {
    ToolWindow toolWindow = PropertiesUIHelper.getPropertiesToolWindow( getProject() );
    if( toolWindow == null )
    {
      return;
    }

    ContentManager contentManager = toolWindow.getContentManager();

    // The main detail view becomes the first tab, followed by the supporting views in the order
    // getAdditionalViews returns them.
    if( _currentDetailView != null )
    {
      Content content = createContent( _currentDetailView, true );
      contentManager.addContent( content );
    }
    if( _additionalViews != null )
    {
      for( AbstractWorkflowView additionalView : _additionalViews )
      {
        Content content = createContent( additionalView, true );
        contentManager.addContent( content );
      }
    }
    toolWindow.show( null );
    toolWindow.activate( null );
  }

  public void removeAllTabs()
  {
    ToolWindow toolWindow = PropertiesUIHelper.getPropertiesToolWindow( getProject() );
    if( toolWindow == null )
    {
      return;
    }
    ContentManager contentManager = toolWindow.getContentManager();
    // Passing true asks the content manager to dispose the removed contents as well.
    contentManager.removeAllContents( true );
  }

  private Content createContent( AbstractWorkflowView view, boolean bPinnable )
  {
    // The view itself is the tab component; its display name gets the same U+2024-to-period
    // substitution as the main view's name.
    Content content = new ContentImpl( view, view.getDisplayName().replace( '\u2024', '.' ), bPinnable );
    content.setIcon( view.getIcon( 0 ) );
    content.putUserData( ToolWindow.SHOW_CONTENT_ICON, Boolean.TRUE );
    return content;
  }

  @Override
  public void activateUI( boolean bActivate )
  {
    super.activateUI( bActivate );

    if( bActivate )
    {
      // On activation the tree's current selection is rebuilt with force set and without
      // committing. A null selection returns early in setSelectedDetailPanel.
      setSelectedDetailPanel( _innerTree.getSelectedTree(), true, false );
    }
    else
    {
      removeAllTabs();
      _currentDetailView = null;
      _additionalViews = null;
    }
  }

  public AbstractWorkflowView getCurrentDetailView()
  {
    return _currentDetailView;
  }

  public WorkflowCanvas getCanvas()
  {
    return _canvas;
  }

  public boolean isDirty()
  {
    return getController().isDirty();
  }

  /**
   * Edits flow from every open detail and supporting view into the model first, and then the
   * controller saves the process inside the editor's document update. Finally the application is
   * marked as needing a server restart.
   */
  @Override
  public void commitChanges()
  {
    if( _currentDetailView != null )
    {
      _currentDetailView.commitChanges();
    }
    if( _additionalViews != null )
    {
      for( AbstractWorkflowView view : _additionalViews )
      {
        view.commitChanges();
      }
    }
    getStudioEditor().updateDocument(
      new Runnable()
      {
        public void run()
        {
          getController().saveWorkflowProcess();
        }
      }
    );

    StudioApplication.getInstance().setRequiresServerRestart( true );
  }

  public void selectWorkflowResourceTree( WorkflowResource workflowResource )
  {
    if( workflowResource == null || workflowResource.getResourceId() == null )
    {
      return;
    }

    // The empty list is the working path stack for the depth-first search below.
    TreePath path = findTreePathToWorkflowResource( workflowResource, _innerResourceTree, new ArrayList<AbstractWorkflowResourceTree>() );
    if( path != null )
    {
      _innerTree.getJTree().setSelectionPath( path );
    }
  }

  /**
   * Switches the detail panel with commit on and force off, so choosing another node saves the old
   * view's edits. The current module is pushed onto the type system for the switch and popped in
   * finally so the stack stays balanced if view creation throws. The returned view is whatever is
   * current afterwards, which may be the existing one.
   */
  public IView editTreeResource( IResourceTree selection )
  {
    if( !selection.canCreateView() )
    {
      return null;
    }

    TypeSystem.pushModule( getModule() );
    try
    {
      setSelectedDetailPanel( selection, false, true );
    }
    finally
    {
      TypeSystem.popModule( getModule() );
    }

    return _currentDetailView;
  }

  /**
   * Depth-first search by resource id. Each visited node is pushed onto resourceTrees and popped
   * when its subtree has no match, so on success the list holds the root-to-match path. For
   * example, searching for B under root R, then A, then B gives [R], [R,A], [R,A,B] and
   * TreePath(R,A,B). On a miss the list ends empty and null is returned.
   */
  private TreePath findTreePathToWorkflowResource( WorkflowResource workflowResource, AbstractWorkflowResourceTree resourceTree, List<AbstractWorkflowResourceTree> resourceTrees )
  {
    resourceTrees.add( resourceTree );

    if( workflowResource.getResourceId().equals( resourceTree.getWorkflowResource().getResourceId() ) )
    {
      return new TreePath( resourceTrees.toArray( new Object[resourceTrees.size()] ) );
    }
    else
    {
      List<IResourceTree> children = resourceTree.getChildren();
      for( IResourceTree child : children )
      {
        TreePath recursiveResult = findTreePathToWorkflowResource( workflowResource, (AbstractWorkflowResourceTree)child, resourceTrees );
        if( recursiveResult != null )
        {
          return recursiveResult;
        }
      }
      resourceTrees.remove( resourceTrees.size() - 1 );
    }
    return null;
  }

  /**
   * Same pre-order search as above but returns the first matching node itself. The target's
   * resource id must be non-null, because equals is called on it.
   */
  private AbstractWorkflowResourceTree findResourceTreeForResource( WorkflowResource workflowResource, AbstractWorkflowResourceTree resourceTree )
  {
    if( workflowResource.getResourceId().equals( resourceTree.getWorkflowResource().getResourceId() ) )
    {
      return resourceTree;
    }
    else
    {
      List<IResourceTree> children = resourceTree.getChildren();
      for( IResourceTree child : children )
      {
        AbstractWorkflowResourceTree recursiveResult = findResourceTreeForResource( workflowResource, (AbstractWorkflowResourceTree)child );
        if( recursiveResult != null )
        {
          return recursiveResult;
        }
      }
    }
    return null;
  }

  public WorkflowResource getWorkflowResource()
  {
    return getWorkflowProcess();
  }

  private class WorkflowTreeListener extends MouseAdapter
  {
    @Override
    public void mousePressed( MouseEvent e )
    {
      super.mousePressed( e );
      // Both press and release are checked because platforms differ on which of the two events is
      // the popup trigger.
      if( e.isPopupTrigger() )
      {
        popupContextMenu( e );
      }
    }

    @Override
    public void mouseReleased( MouseEvent e )
    {
      super.mouseReleased( e );
      if( e.isPopupTrigger() )
      {
        popupContextMenu( e );
      }
    }

    private void popupContextMenu( MouseEvent e )
    {
      int iXPos = e.getX();
      int iYPos = e.getY();
      TreePath path = _innerTree.getJTree().getPathForLocation( iXPos, iYPos );
      // A click off any row gives a null path, and the menu then falls back to the whole workflow
      // process resource.
      Object selection = path == null ? null : path.getLastPathComponent();

      _innerTree.getJTree().scrollPathToVisible( path );
      _innerTree.getJTree().setSelectionPath( path );

      WorkflowResource resource;
      if( selection instanceof AbstractWorkflowResourceTree )
      {
        resource = ((AbstractWorkflowResourceTree)selection).getWorkflowResource();
      }
      else
      {
        resource = getWorkflowProcess();
      }
      JPopupMenu contextMenu = getController().getContextMenu( resource, null );
      if( contextMenu != null )
      {
        contextMenu.show( _innerTree.getJTree(), e.getX(), e.getY() );
      }
    }
  }
}

/*
 * Shows IResourceTree nodes in a single-selection JTree inside a scroll pane and hands each
 * selected node to the WorkflowMainView for editing. The constructor builds the tree through
 * configUi, so the JTree exists before reset installs a ResourceTreeModel over an initialized
 * root. reset then reselects the node that best matches the earlier selection. Every node read
 * from the model is cast to IResourceTree, so the model must hold only such nodes.
 */
package com.elnovio.configcenter.workflow.view.panels;

import com.elnovio.configcenter.view.ILabel;
import com.elnovio.configcenter.workflow.view.ResourceTreeModel;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowMainView;
import com.elnovio.configcenter.workflow.view.resourcetrees.IResourceTree;
import com.elnovio.configcenter.workflow.view.resourcetrees.ResourceTreeCellRenderer;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.PlatformIcons;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A JPanel that wraps a JTree of resource trees and opens the selected one for editing.
 */
public class TreePanel extends JPanel implements ILabel {

  private JTree _tree;
  private WorkflowMainView _view;
  private String _displayName;

  public TreePanel( WorkflowMainView view, String displayName ) {
    _view = view;
    _displayName = displayName;
    configUi();
  }

  public String getDisplayName() {
    return _displayName;
  }

  public Icon getIcon( int iTypeFlags ) { return PlatformIcons.FOLDER_ICON; }

  public IResourceTree getSelectedTree() {
    TreePath path = _tree.getSelectionPath();
    if( path == null ) {
      return null;
    }
    Object selection = path.getLastPathComponent();
    // The cast relies on every node in the model being an IResourceTree.
    return (IResourceTree) selection;
  }

  public IResourceTree getRoot() {
    return (IResourceTree) _tree.getModel().getRoot();
  }

  public void delete() {
    IResourceTree resourceTree = getSelectedTree();
    if( resourceTree != null ) {
      // With no selection this does nothing.
      resourceTree.delete();
    }
  }

  public JTree getJTree() {
    return _tree;
  }

  private void configUi() {
    setLayout( new GridBagLayout() );
    GridBagConstraints c = new GridBagConstraints();

    setDoubleBuffered( true );

    // Construct the tree; its model is set later in reset()
    _tree = new JTree();
    _tree.setRootVisible( true );
    _tree.setShowsRootHandles( true );
    _tree.setRowHeight( 18 );

    // Set the custom renderer
    _tree.setCellRenderer( new ResourceTreeCellRenderer( _tree ) );

    // Add the selection handler that will be firing the action
    _tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    // Fires on every selection change, including the one made by restoreSelectedPath during reset.
    // When the selection is cleared, openSelectedTree finds no node and returns.
    _tree.addTreeSelectionListener( new ResourceTreeSelectionHandler() );

    _tree.setVisibleRowCount( 20 );
    JBScrollPane scrollPane = new JBScrollPane( _tree );
    scrollPane.setBorder( null );

    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.BOTH;
    c.gridx = 0;
    c.gridy = 0;
    // Spanning the remaining cells with weight 1 on both axes lets the scroll pane fill the whole
    // panel.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = GridBagConstraints.REMAINDER;
    c.weightx = 1;
    c.weighty = 1;
    add( scrollPane, c );
  }

  void openSelectedTree() {
    IResourceTree selection = getSelectedTree();
    if( selection == null ) {
      return;
    }

    _view.editTreeResource( selection );
  }

  public void reset( IResourceTree root ) {
    // First save the selection path
    TreePath selectedPath = _tree.getSelectionPath();

    // Initialize the model, then recreate it
    root.initialize(null);
    // JTree clears its selection when the model is replaced, which is why the path is saved before
    // this call.
    _tree.setModel( new ResourceTreeModel( root ) );

    // Restore the selection path (or get as close as it can)
    restoreSelectedPath( selectedPath );
  }

  private void restoreSelectedPath( TreePath path ) {
    // A missing path or a root-only path leaves the tree with no selection.
    if( path == null || path.getPathCount() <= 1 ) {
      return;
    }

    // Now drill down and find the selected node, as close as we can get at least
    IResourceTree modelNode = (IResourceTree) _tree.getModel().getRoot();
    TreePath select = new TreePath( modelNode );
    // For an old path [root, A, B] where the new A has no child B, the walk ends at A and selects
    // [root, A]. A level with no match keeps the current node, and the search for the next level
    // continues under it.
    for( int i = 1; i < path.getPathCount(); i++ ) {
      IResourceTree pathChild = (IResourceTree) path.getPathComponent( i );
      for( IResourceTree childCsr: modelNode.getChildren() ) {
        // Nodes are matched by their text, so among siblings with equal text the first one is
        // chosen.
        if( childCsr.toString().equals( pathChild.toString() ) ) {
          modelNode = childCsr;
          select = select.pathByAddingChild( modelNode );
          break;
        }
      }
    }
    _tree.setSelectionPath( select );
  }

  class ResourceTreeSelectionHandler implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      openSelectedTree();
    }
  }
}

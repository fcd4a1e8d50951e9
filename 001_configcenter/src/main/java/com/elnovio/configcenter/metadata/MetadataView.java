/*
 * Builds the tree-table model and the per-node attribute tables for an XML metadata file, together
 * with the toolbar, popup and drag-and-drop handlers around them. The constructor wraps the root
 * PLXMLNode in a FilteredTreeNode and a FilteredTreeTableModel. Every modification context passed
 * down is wrapped so that the filtered model's node listeners are off while a change runs and back
 * on afterwards. getTableModel builds a MetadataTableModel for the chosen node and registers this
 * view as its listener, so that edits in column 1 come back as rowChanged calls. getDeleteProvider
 * returns null until an action group has been built, because the remove action is created there.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.actions.AddAction;
import com.elnovio.configcenter.metadata.actions.AddActionGroup;
import com.elnovio.configcenter.metadata.actions.DuplicateAction;
import com.elnovio.configcenter.metadata.actions.FilterAction;
import com.elnovio.configcenter.metadata.actions.MetadataCollapseAllAction;
import com.elnovio.configcenter.metadata.actions.MetadataExpandAllAction;
import com.elnovio.configcenter.metadata.actions.RemoveAction;
import com.elnovio.configcenter.metadata.settings.MetadataEditorSettings;
import com.elnovio.configcenter.metadata.table.MetadataTableModel;
import com.intellij.ide.DeleteProvider;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;
import com.intellij.util.ui.ColumnInfo;

import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class MetadataView implements TableModelListener
{
  /**
   * The first column reports TreeTableModel as its class, which is how TreeTable knows to draw the
   * tree in that column. The other two columns show plain cell values.
   */
  private static final ColumnInfo[] COLUMNS = {
      new TreeTableColumnInfo(StudioBundle.message("Metadata.Element"), 0)
      {
        @Override
        public Class getColumnClass()
        {
          return TreeTableModel.class;
        }
      },
      new TreeTableColumnInfo(StudioBundle.message("Metadata.PrimaryValue"), 1),
      new TreeTableColumnInfo(StudioBundle.message("Metadata.SecondaryValue"), 2)
  };
  /**
   * Shared model returned by getTableModel when the node is not a PLXMLTreeNode, so callers never
   * get null.
   */
  private static final TableModel EMPTY_TABLE_MODEL = new DefaultTableModel();

  protected final PLXMLTreeNode myTreeRoot;
  protected final Document myDocument;
  protected final VirtualFile myFile;
  protected final TreeTableModel myTreeTableModel;
  protected final ActionPredicate myEditPredicate;
  protected final IPLXMLNodeModificationContext myModificationContext;
  /**
   * Null until createModifyActionGroup runs. Each later call replaces it, so the delete provider
   * is the remove action of the most recently built group.
   */
  protected RemoveAction myRemoveAction;

  public MetadataView( PLXMLNode root, Document document, VirtualFile file,
                       ActionPredicate editPredicate, IPLXMLNodeModificationContext modificationContext )
  {
    // Overrides of initTreeRoot, rootUserObjectChanged and initTreeTableModel run inside this
    // constructor, before any subclass field initialisers have run.
    myTreeRoot = initTreeRoot( root, file, modificationContext );
    myDocument = document;
    myFile = file;
    myTreeTableModel = initTreeTableModel( myTreeRoot, file );
    myEditPredicate = editPredicate;
    myModificationContext = modificationContext;
  }

  /**
   * The wrapper reads myTreeTableModel when a modification runs, not when the wrapper is made.
   * This is why initTreeRoot can wrap the context before the model field is assigned.
   */
  protected IPLXMLNodeModificationContext wrapModificationContext( final IPLXMLNodeModificationContext modificationContext )
  {
    return new IPLXMLNodeModificationContext()
    {
      public void performModification( PLXMLNode node, Runnable modifier )
      {
        // Only a FilteredTreeTableModel has node listeners to suspend. With any other model the
        // call passes straight through to the wrapped context.
        if( myTreeTableModel instanceof FilteredTreeTableModel )
        {
          ((FilteredTreeTableModel)myTreeTableModel).setNodeListenersEnabled( false );
        }
        // The finally block turns listeners back on even if the modifier throws, so one failed
        // edit cannot leave the tree deaf to later changes.
        try
        {
          modificationContext.performModification( node, modifier );
        }
        finally
        {
          if( myTreeTableModel instanceof FilteredTreeTableModel )
          {
            ((FilteredTreeTableModel)myTreeTableModel).setNodeListenersEnabled( true );
          }
        }
      }
    };
  }

  protected PLXMLTreeNode initTreeRoot( PLXMLNode root, final VirtualFile file, IPLXMLNodeModificationContext modificationContext )
  {
    PLXMLTreeNode treeRoot = new FilteredTreeNode( root, new File( file.getPath() ), wrapModificationContext( modificationContext ) );
    // Hook for subclasses, called with the raw node after the tree node exists. The default does
    // nothing.
    rootUserObjectChanged( root );
    return treeRoot;
  }

  public void rootUserObjectChanged( PLXMLNode root )
  {
  }

  protected TreeTableModel initTreeTableModel( PLXMLTreeNode treeRoot, final VirtualFile file )
  {
    // The cast requires initTreeRoot to return a FilteredTreeNode. A subclass that builds another
    // node type must override this method as well.
    return new FilteredTreeTableModel( (FilteredTreeNode)treeRoot, file, getColumnInfos() );
  }

  protected ColumnInfo[] getColumnInfos()
  {
    return COLUMNS;
  }

  public TreeTableModel getTreeTableModel()
  {
    return myTreeTableModel;
  }

  public TableModel getTableModel( Object node, JTree tree, TreeTable table )
  {
    TableModel tableModel = EMPTY_TABLE_MODEL;

    if( node instanceof PLXMLTreeNode )
    {
      Object userObject = ((PLXMLTreeNode)node).getUserObject();
      // The table is read-only unless the node is a PLXMLMutableTreeNode that has a file.
      boolean readOnly = !( node instanceof PLXMLMutableTreeNode ) || ((PLXMLMutableTreeNode)node).getFile() == null;
      // Each table gets its own freshly wrapped context, so its edits also suspend the tree's node
      // listeners.
      tableModel = new MetadataTableModel( (PLXMLNode)userObject, myDocument,
                                           myEditPredicate, tree, table, null, wrapModificationContext( myModificationContext ), readOnly );
      tableModel.addTableModelListener( this );
    }

    return tableModel;
  }

  public void tableChanged( TableModelEvent event )
  {
    Object source = event.getSource();
    if( source instanceof MetadataTableModel )
    {
      MetadataTableModel tableModel = (MetadataTableModel)source;
      // Only UPDATE events on column 1 are replayed. Each row from first to last inclusive goes to
      // rowChanged, so an event for rows 2 to 4 makes three calls.
      if( event.getType() == TableModelEvent.UPDATE && event.getColumn() == 1 )
      {
        for( int i = event.getFirstRow(); i <= event.getLastRow(); i++ )
        {
          tableModel.rowChanged( i );
        }
      }
    }
  }

  /**
   * Returns the PLXMLNode that matches the given PSI tag, or null. A null tag, a root mismatch, or
   * any level with no matching child all give null.
   */
  public PLXMLNode findNode( XmlTag tag )
  {
    Project project = ProjectUtil.guessProjectForFile( myFile );
    // Commits pending document edits first, so the PSI tags being matched reflect the current
    // text.
    PsiDocumentManager.getInstance( project ).commitAllDocuments();

    List<XmlTag> fullPath = new LinkedList<XmlTag>();
    // Walks from the tag up through its enclosing tags, inserting each at the front, so the list
    // runs from root to tag. For a tag c in <a><b><c/></b></a> the path is a, b, c.
    for( XmlTag curTag = tag; curTag != null; curTag = PsiTreeUtil.getParentOfType( curTag, XmlTag.class, true ) )
    {
      fullPath.add( 0, curTag );
    }

    Iterator<XmlTag> fullPathIter = fullPath.iterator();
    if( fullPathIter.hasNext() )
    {
      PLXMLNode rootNode = (PLXMLNode)myTreeRoot.getUserObject();
      if( PLXMLPsiUtil.matches( rootNode, fullPathIter.next() ) )
      {
        PLXMLNode result = rootNode;
        // Descends one level per remaining tag, taking the first child that matches. Stops early
        // once a level fails.
        while( result != null && fullPathIter.hasNext() )
        {
          XmlTag childTag = fullPathIter.next();
          List<PLXMLNode> children = result.getChildren();
          // Reset so that a level with no matching child ends the loop and null is returned.
          result = null;

          for( PLXMLNode child : children )
          {
            if( PLXMLPsiUtil.matches( child, childTag ) )
            {
              result = child;
              break;
            }
          }
        }

        return result;
      }
    }

    return null;
  }

  protected DefaultActionGroup createModifyActionGroup( JTree tree, TreeTable table, ActionPredicate predicate,
                                                        Document document, boolean forToolbar )
  {
    DefaultActionGroup actionGroup = new DefaultActionGroup();

    File path = new File( myFile.getPath() );
    // The toolbar gets a single AddAction, while the popup gets an AddActionGroup.
    if( forToolbar )
    {
      actionGroup.add( new AddAction( tree, table, predicate, document, path, false, false ) );
    }
    else
    {
      actionGroup.add( new AddActionGroup( tree, table, predicate, document, path, true, false ) );
    }

    actionGroup.add( new DuplicateAction( tree, table, predicate, document ) );

    myRemoveAction = new RemoveAction( tree, table, predicate, document );
    actionGroup.add( myRemoveAction );

    return actionGroup;
  }

  protected DefaultActionGroup createActionGroup( JTree tree, TreeTable table, ActionPredicate predicate,
                                                  Document document, boolean forToolbar )
  {
    DefaultActionGroup actionGroup = new DefaultActionGroup();
    // The modify actions are copied into a fresh group so that overrides of createActionGroup can
    // append their own actions.
    actionGroup.addAll( createModifyActionGroup( tree, table, predicate, document, forToolbar ) );
    return actionGroup;
  }

  public DefaultActionGroup createToolbarActionGroup( JTree tree, TreeTable table, ActionPredicate predicate,
                                                      Document document, DataProvider dataProvider )
  {
    DefaultActionGroup actionGroup = createActionGroup( tree, table, predicate, document, true );
    actionGroup.addSeparator();
    FilterAction filterAction = new FilterAction( tree );
    configureFilterAction( filterAction );
    // The filter starts in the default option taken from the editor settings, applied after the
    // subclass hook has configured it.
    filterAction.toggleFilter( MetadataEditorSettings.getInstance().getDefaultFilterOption() );
    actionGroup.add( filterAction);
    actionGroup.add( new MetadataCollapseAllAction( dataProvider ) );
    actionGroup.add( new MetadataExpandAllAction( dataProvider ) );
    return actionGroup;
  }

  protected void configureFilterAction( FilterAction filterAction )
  {
  }

  public DefaultActionGroup createPopupActionGroup( JTree tree, TreeTable table, ActionPredicate predicate, Document document )
  {
    DefaultActionGroup actionGroup = createActionGroup( tree, table, predicate, document, false );
    actionGroup.addSeparator();
    // These are the platform's registered cut, copy and paste action IDs.
    actionGroup.add( ActionManager.getInstance().getAction( "$Cut" ) );
    actionGroup.add( ActionManager.getInstance().getAction( "$Copy" ) );
    actionGroup.add( ActionManager.getInstance().getAction( "$Paste" ) );
    return actionGroup;
  }

  public DeleteProvider getDeleteProvider()
  {
    return myRemoveAction;
  }

  public TransferHandler createTreeTransferHandler( JTree tree, TreeTable table, ActionPredicate predicate )
  {
    return new TreeTransferHandler( tree, table, predicate, myDocument, new File( myFile.getPath() ) );
  }

  public int[] getTreeTableColumnWidths()
  {
    // No widths by default. Subclasses override this to supply them.
    return null;
  }

  public Comparator<PLXMLTreeNode>[][] getTreeTableColumnSorters()
  {
    // No sorters by default. Subclasses override this to supply them.
    return null;
  }

  public String getAttributeNameForColumn( PLXMLTreeNode treeNode, int column )
  {
    ColumnInfo[] columnInfos = getColumnInfos();
    // Gives an attribute name only for an in-range column whose info implements IAttributeColumn.
    // Otherwise, for example with column -1 or a plain column, it returns null.
    if( column >= 0 && column < columnInfos.length &&
        columnInfos[column] instanceof IAttributeColumn )
    {
      return ((IAttributeColumn)columnInfos[column]).getAttributeName( treeNode );
    }

    return null;
  }

  /**
   * Orders nodes by element name first, case-sensitively. Only nodes with the same name are then
   * ordered by this column's value, through compareValues.
   */
  protected static class ColumnLabelComparator implements Comparator<PLXMLTreeNode>
  {
    private final ColumnInfo myColumnInfo;

    public ColumnLabelComparator( ColumnInfo columnInfo )
    {
      myColumnInfo = columnInfo;
    }

    public int compare( PLXMLTreeNode left, PLXMLTreeNode right )
    {
      PLXMLNode leftUserObj = (PLXMLNode)left.getUserObject();
      PLXMLNode rightUserObj = (PLXMLNode)right.getUserObject();

      String leftName = leftUserObj.getElementName();
      String rightName = rightUserObj.getElementName();
      if( !leftName.equals( rightName ) )
      {
        return leftName.compareTo( rightName );
      }

      Object leftValue = myColumnInfo.valueOf( left );
      Object rightValue = myColumnInfo.valueOf( right );

      return compareValues( leftValue, rightValue );
    }
  }

  /**
   * Two Strings compare ignoring case, and other pairs of Comparables use compareTo. A Comparable
   * sorts after anything else, including null: compareValues("x", null) is 1, compareValues(null,
   * "x") is -1, and compareValues(null, null) is 0.
   */
  protected static int compareValues( Object left, Object right )
  {
    if( left instanceof Comparable && right instanceof Comparable )
    {
      if( left instanceof String && right instanceof String )
      {
        return ((String)left).compareToIgnoreCase( (String)right );
      }
      else
      {
        return ((Comparable)left).compareTo( right );
      }
    }
    else
    {
      if( left instanceof Comparable )
      {
        return 1;
      }
      else if( right instanceof Comparable )
      {
        return -1;
      }
      else
      {
        return 0;
      }
    }
  }
}

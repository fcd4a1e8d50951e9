/*
 * Shows one typelist's category links as a tree table with two columns: the first shows the code
 * of each typecode node, or a "Categories" label for typelist nodes, and the second shows the
 * owning typelist's name. The tree root is a CategoriesTreeNode that receives the view's direction
 * type, and the model is a CategoriesTreeTableModel built on the shared column array. The toolbar
 * combines the inherited actions, add and remove actions for categories, a filter action with two
 * category-specific filters, and collapse-all and expand-all actions. As a document listener, the
 * view copies the document's modification stamp into the model after each change.
 */
package com.elnovio.configcenter.metadata.typelist.categories;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.MetadataView;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.FilterAction;
import com.elnovio.configcenter.metadata.actions.MetadataCollapseAllAction;
import com.elnovio.configcenter.metadata.actions.MetadataExpandAllAction;
import com.elnovio.configcenter.typelist.TypelistBundle;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;
import com.intellij.util.ui.ColumnInfo;

import gw.xml.parser2.PLXMLNode;

import java.io.File;

import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeNode;

public class CategoriesView extends MetadataView implements DocumentListener {

  public static final int TYPE_INCOMING = 0;
  public static final int TYPE_OUTGOING = 1;
  /**
   * Static and shared by every view. The first column reports TreeTableModel as its class, which
   * is the tree-table convention for marking the column that draws the tree.
   */
  private static final ColumnInfo[] CATEGORY_COLUMNS = new ColumnInfo[] {
    new ColumnInfo( TypelistBundle.message( "Categories.Columns.CategoryTypecode" ) )
    {
      public Object valueOf( Object object )
      {
        if( object instanceof PLXMLTreeNode )
        {
          // Only TypecodeNode and TypelistNodeBase user objects produce text; any other node, or a
          // non-PLXMLTreeNode, gives an empty cell through null.
          Object node = ((PLXMLTreeNode)object).getUserObject();

          if( node instanceof TypecodeNode )
          {
            return ((TypecodeNode)node).getCode();
          }
          else if( node instanceof TypelistNodeBase )
          {
            return TypelistBundle.message( "Categories" );
          }
        }
        return null;
      }

      public Class getColumnClass()
      {
        return TreeTableModel.class;
      }
    },
    new ColumnInfo( TypelistBundle.message( "Categories.Columns.Typelist" ) )
    {
      public Object valueOf( Object object )
      {
        if( object instanceof PLXMLTreeNode )
        {
          String typelistName = null;
          Object node = ((PLXMLTreeNode)object).getUserObject();

          if( node instanceof TypecodeNode )
          {
            typelistName = ((TypecodeNode)node).getParent().getName();
          }
          if( node instanceof TypelistNodeBase )
          {
            typelistName = ((TypelistNodeBase)node).getName();
          }
          // Walks from the node itself up to the root. Any CategoriesTreeNode on that path whose
          // typelist name matches, ignoring case, turns the name into the "this typelist" message.
          // For example, a typecode of typelist "Foo" under a root for "foo" shows the message
          // rather than "Foo". A null name never matches, so it stays null.
          for( TreeNode parent = (TreeNode)object; parent != null; parent = parent.getParent() )
          {
            if( parent instanceof CategoriesTreeNode && ((CategoriesTreeNode)parent).getTypelistName().equalsIgnoreCase( typelistName ) )
            {
              typelistName = TypelistBundle.message( "Categories.ThisTypelist" );
            }
          }
          return typelistName;
        }
        return null;
      }
    }
  };

  /**
   * Either TYPE_INCOMING or TYPE_OUTGOING. It is passed to the tree root and decides whether the
   * typecode filter starts toggled on.
   */
  private final int myType;


  public CategoriesView( int type, PLXMLNode rootNode, Document document, VirtualFile file, ActionPredicate editPredicate, IPLXMLNodeModificationContext modificationContext )
  {
    super( rootNode, document, file, editPredicate, modificationContext );

    // The cast requires the inherited myTreeRoot to be a CategoriesTreeNode at this point, which
    // is what initTreeRoot builds.
    myType = type;
    ((CategoriesTreeNode)myTreeRoot).setType( myType );
  }

  public ColumnInfo[] getColumnInfos()
  {
    return CATEGORY_COLUMNS;
  }

  @Override
  protected TreeTableModel initTreeTableModel( PLXMLTreeNode treeRoot, VirtualFile file )
  {
    return new CategoriesTreeTableModel( (CategoriesTreeNode)treeRoot, file, getColumnInfos() );
  }

  protected PLXMLTreeNode initTreeRoot( PLXMLNode rootNode, VirtualFile file, IPLXMLNodeModificationContext modificationContext )
  {
    // The root metadata node must be a TypelistNodeBase. The VirtualFile path is turned into a
    // java.io.File, and the modification context is wrapped before the tree node gets it.
    return new CategoriesTreeNode( (TypelistNodeBase)rootNode, new File( file.getPath() ), wrapModificationContext( modificationContext ) );
  }

  @Override
  protected DefaultActionGroup createModifyActionGroup( JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, boolean isToolbar )
  {
    DefaultActionGroup actionGroup = new DefaultActionGroup();

    actionGroup.add( new AddToCategoryAction( tree, treeTable, editPredicate, document, new File( myFile.getPath() ) ) );
    // The remove action is also stored in the inherited myRemoveAction field, so code outside this
    // method can reach it.
    myRemoveAction = new RemoveCategoryAction( tree, treeTable, editPredicate, document );
    actionGroup.add( myRemoveAction );

    return actionGroup;
  }

  @Override
  public DefaultActionGroup createToolbarActionGroup( JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, DataProvider dataProvider )
  {
    // Passing true builds the toolbar variant of the shared action group. The filter, collapse and
    // expand actions are then appended after a separator.
    DefaultActionGroup actionGroup = createActionGroup( tree, treeTable, editPredicate, document, true );

    actionGroup.addSeparator();

    FilterAction filterAction = new FilterAction( tree );

    // The filters are configured before the action is added, so the toolbar entry already holds
    // them.
    configureFilterAction( filterAction );

    actionGroup.add( filterAction );

    actionGroup.add( new MetadataCollapseAllAction( dataProvider ) );
    actionGroup.add( new MetadataExpandAllAction( dataProvider ) );

    return actionGroup;
  }

  @Override
  protected void configureFilterAction( FilterAction filterAction )
  {
    super.configureFilterAction( filterAction );

    // add specific category filter actions for this file and this typelist
    final CategoriesTreeNode rootTreeNode = (CategoriesTreeNode)getTreeTableModel().getRoot();
    final String typelistName = rootTreeNode.getTypelistName();
    // Categories and typecodes are both tested and no typelist name is given, so this filter
    // passes only nodes backed by a file.
    CategoryFilterAction fileAction = new CategoryFilterAction( TypelistBundle.message( "Categories.FilterActions.ThisFile" ), true, true, null );
    filterAction.addFilter( fileAction );

    // Only non-category nodes are tested here, and they pass only if they belong to this view's
    // typelist.
    CategoryFilterAction typecodesAction = new CategoryFilterAction( TypelistBundle.message( "Categories.FilterActions.ThisTypelistTypecodes" ), false, true, typelistName );
    filterAction.addFilter( typecodesAction );
    // Outgoing views start with the typecode filter toggled. Incoming views leave it in its
    // default state.
    if( myType == TYPE_OUTGOING )
    {
      filterAction.toggleFilter( typecodesAction );
    }
  }

  @Override
  public TransferHandler createTreeTransferHandler( JTree tree, TreeTable treeTable, ActionPredicate editPredicate )
  {
    // The handler is built from the same document and file as the add action, so dropped items are
    // written through the same document.
    return new CategoryTreeTransferHandler( tree, treeTable, editPredicate, myDocument, new File( myFile.getPath() ) );
  }

  @Override
  public int[] getTreeTableColumnWidths()
  {
    return null;
  }

  public void beforeDocumentChange( DocumentEvent event )
  {
  }

  /**
   * The cast requires the model created by initTreeTableModel.
   */
  public void documentChanged( DocumentEvent event )
  {
    ((CategoriesTreeTableModel)myTreeTableModel).setModificationStamp( event.getDocument().getModificationStamp() );
  }
}

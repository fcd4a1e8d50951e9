/*
 * A named filter entry that serves as its own ITreeNodeFilter. Two flags choose which node kinds
 * are tested: category nodes, or all other nodes. A node of a kind that is not tested always
 * passes. A tested node passes when it is file-backed, if no typelist name was given, or when it
 * belongs to the named typelist, ignoring case.
 */
package com.elnovio.configcenter.metadata.typelist.categories;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.metadata.ITreeNodeFilter;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.AbstractFilterAction;

class CategoryFilterAction extends AbstractFilterAction implements ITreeNodeFilter
{
  private final boolean myCategories;
  private final boolean myTypecodes;
  private final String  myTypelistName;


  public CategoryFilterAction( String name, boolean categories, boolean typecodes, String typelistName )
  {
    super( name );
    myCategories = categories;
    myTypecodes = typecodes;
    myTypelistName = typelistName;
  }

  public ITreeNodeFilter getFilter()
  {
    return this;
  }

  /**
   * Example with categories false, typecodes true and name "Foo": a CategoryTreeNode passes at
   * once, a node whose typecode sits in typelist "foo" passes, and a node holding any other user
   * object fails.
   */
  public boolean accept( PLXMLTreeNode node )
  {
    if( node instanceof CategoryTreeNode )
    {
      if( !myCategories )
      {
        return true;
      }
    }
    else
    {
      if( !myTypecodes )
      {
        return true;
      }
    }

    if( myTypelistName == null )
    {
      // With no typelist name, a node passes only if it is a PLXMLMutableTreeNode with a non-null
      // file.
      return (node instanceof PLXMLMutableTreeNode) && ((PLXMLMutableTreeNode)node).getFile() != null;
    }

    if( node instanceof CategoryTreeNode )
    {
      return myTypelistName.equalsIgnoreCase( ((CategoryTreeNode)node).getTypelistName() );
    }

    Object object = node.getUserObject();

    // Non-category nodes can match only through a typecode's parent typelist. Typelist nodes,
    // other user objects and typecodes without a parent end at false.
    if( object instanceof TypecodeNode )
    {
      TypelistNodeBase typelistNode = ((TypecodeNode)object).getParent();

      if( typelistNode != null )
      {
        return myTypelistName.equalsIgnoreCase( typelistNode.getName() );
      }
    }
    return false;
  }
}

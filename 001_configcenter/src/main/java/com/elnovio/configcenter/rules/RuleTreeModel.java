/*
 * Swing tree model whose root must be a RuleSetNode, adding a lookup of a rule node by its full
 * type name.
 */
package com.elnovio.configcenter.rules;

import javax.swing.tree.DefaultTreeModel;

public class RuleTreeModel extends DefaultTreeModel
{
  public RuleTreeModel( RuleSetNode root )
  {
    super(root);
  }



  public RuleTreeNode findRuleByType( String strRuleIntrinsicType )
  {
    // A null type yields null without walking the tree.
    if( strRuleIntrinsicType == null )
    {
      return null;
    }

    RuleTreeNode node = ((RuleSetNode)getRoot()).findRuleByType(strRuleIntrinsicType);
    return node;
  }
}

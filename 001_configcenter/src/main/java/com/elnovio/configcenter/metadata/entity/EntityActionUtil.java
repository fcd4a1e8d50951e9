/*
 * Builds the "add child" actions offered in entity metadata trees. One shared AddActionUtil
 * subclass walks the child field declarations of a node's type info. It skips fields whose add
 * limits are reached and the six override fields, and wraps each remaining field in an
 * override-aware add action. getAddActions is the public entry point, used by both the entity add
 * action and the entity add action group. Index column nodes created through these actions get a
 * key position computed from their siblings before they are inserted.
 */
package com.elnovio.configcenter.metadata.entity;

import com.elnovio.commons.metadata.schema.dm2.EntityExtensionNodeBase;
import com.elnovio.commons.metadata.schema.dm2.IndexColNode;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.AddActionUtil;
import com.elnovio.configcenter.metadata.actions.AddNodeAction;
import com.elnovio.configcenter.metadata.actions.OverrideAwareAddNodeAction;
import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLFieldDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;

public class EntityActionUtil {

  /**
   * Override child fields listed here are never offered as add actions by the helper below,
   * whatever their limits allow.
   */
  private static final Set<XMLFieldDeclaration> OVERRIDE_FIELD_DECLARATION_SET = new HashSet<XMLFieldDeclaration>(Arrays.asList(
      new XMLFieldDeclaration[]{EntityExtensionNodeBase.ARRAY_OVERRIDES, EntityExtensionNodeBase.COLUMN_OVERRIDES,
          EntityExtensionNodeBase.EDGE_FOREIGN_KEY_OVERRIDES, EntityExtensionNodeBase.FOREIGNKEY_OVERRIDES,
          EntityExtensionNodeBase.ONETOONE_OVERRIDES, EntityExtensionNodeBase.TYPEKEY_OVERRIDES}));

  private static AddActionUtil ADD_ACTION_UTIL = new AddActionUtil() {
    // Fills result with one add action per eligible child field of typeInfo; the node is used only
    // to check how many more children of each field may be added.
    protected void getAddNodeActionsFromTypeInfo(final XMLNodeInstanceTypeInfo typeInfo, final PLXMLNode node, Set<AnAction> result,
                                                 final JTree tree, final TreeTable treeTable,
                                                 final ActionPredicate editPredicate, final Document document, boolean overrideAware) {
      for (XMLFieldDeclaration fieldDecl : typeInfo.getChildFields() ) {
          // override fields are not offered as add actions
          if( TreeActionUtil.checkLimitsForAdd(fieldDecl, node) && !OVERRIDE_FIELD_DECLARATION_SET.contains(fieldDecl) ) {
              AddNodeAction action = new OverrideAwareAddNodeAction(fieldDecl, tree, treeTable, editPredicate, document) {
                // Only index column nodes are adjusted here; every other node type goes straight
                // to the superclass insertion.
                protected void addNode(PLXMLNode node, PLXMLNode parent, PLXMLNode insertBefore) {
                  if (node instanceof IndexColNode) {
                    int keyPosition = 1;
                    for (PLXMLNode child : parent.getChildren()) {
                      // Only siblings placed before the insertion point count, so with a null or
                      // absent insertBefore every child is scanned.
                      if (child == insertBefore) {
                        break;
                      }
                      if (child instanceof IndexColNode) {
                        // The new key position is one more than the highest among the preceding
                        // index columns, and never below 1: preceding positions 1 and 3 give
                        // max(1, 2, 4) = 4, and no preceding index column gives 1.
                        keyPosition = Math.max(keyPosition, ((IndexColNode) child).getKeyPosition() + 1);
                      }
                    }
                    // The attribute is set before super.addNode so the node already carries its
                    // key position when it enters the tree.
                    node.setAttributeValue(IndexColNode.KEYPOSITION, Integer.toString(keyPosition));
                  }
      
                  super.addNode(node, parent, insertBefore);
                }
              };
              // Duplicate suppression depends on how the action class defines equals and hashCode.
              if( !result.contains(action) ) {
                result.add(action);
              }
          }
      }
    }
  };

  public static Collection<AnAction> getAddActions(PLXMLTreeNode selectedNode, JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File file){
    return ADD_ACTION_UTIL.getAddActions(selectedNode, tree, treeTable, editPredicate, document, file, true, true);
  }
}

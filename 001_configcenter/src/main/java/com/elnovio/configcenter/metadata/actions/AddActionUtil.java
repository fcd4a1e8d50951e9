/*
 * Builds the add-node actions offered for a selected tree node. Starting at that node, and moving
 * up through its parents when traverseParents is set, every mutable node whose user object is a
 * PLXMLNode contributes one action per child field that its limits still allow. Each node's
 * actions are sorted by element name, ignoring case. Separators go between the sections of
 * successive mutable nodes. AddAction and AddActionGroup share the INSTANCE.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.OverrideAwareController;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLFieldDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTree;

public class AddActionUtil {
  public static AddActionUtil INSTANCE = new AddActionUtil();

  public Collection<AnAction> getAddActions(PLXMLTreeNode selectedNode, JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File file, boolean overrideAware, boolean traverseParents) {
    List<AnAction> result = new ArrayList<AnAction>();
    boolean added = false;

    // When traverseParents is false, the loop handles only the selected node. A null selection
    // gives an empty list.
    for (PLXMLTreeNode treeNode = selectedNode; treeNode != null; treeNode = traverseParents ? (PLXMLTreeNode)treeNode.getParent() : null) {
      if (treeNode instanceof PLXMLMutableTreeNode) {
        // A separator is added before a mutable node whenever the previous mutable node
        // contributed actions, even if this node then contributes none.
        if (added) {
          result.add(new Separator());
        }
        added = false;
        Object object = treeNode.getUserObject();

        if (object instanceof PLXMLNode) {
          // Because this is a TreeSet, actions whose names compare equal ignoring case are treated
          // as one, and only the first is kept. Actions that are not IAddNodeAction, or that have
          // a null name, compare as equal to everything, so they also collapse into one.
          Set<AnAction> nodeResult = new TreeSet<AnAction>(new Comparator<AnAction>() {
            public int compare(AnAction o1, AnAction o2) {
              if (o1 instanceof IAddNodeAction && o2 instanceof IAddNodeAction) {
                String n1 = ((IAddNodeAction)o1).getElementName();
                String n2 = ((IAddNodeAction)o2).getElementName();

                return n1 != null && n2 != null ? n1.compareToIgnoreCase(n2) : 0;
              } else {
                return 0;
              }
            }
          });
          PLXMLNode node = (PLXMLNode)object;

          XMLNodeInstanceTypeInfo typeInfo = TreeActionUtil.getTypeInfo(node);
          if (typeInfo != null) {
            getAddNodeActionsFromTypeInfo(typeInfo, node, nodeResult, tree, treeTable, editPredicate, document, overrideAware);
          }

          Object nodeValueObject = node.getNodeValueObject();
          // In the override-aware view, a root node can carry its original type info. When that
          // differs from the current type info, its fields are offered too, and the comparator
          // drops names already present.
          if (nodeValueObject instanceof OverrideAwareController.RootNodeData) {
            XMLNodeInstanceTypeInfo originalTypeInfo = ((OverrideAwareController.RootNodeData)nodeValueObject).typeInfo;
            if (originalTypeInfo != null && originalTypeInfo != typeInfo) {
              getAddNodeActionsFromTypeInfo(originalTypeInfo, node, nodeResult, tree, treeTable, editPredicate, document, overrideAware);
            }
          }

          result.addAll(nodeResult);
          added = !nodeResult.isEmpty();
        }
      }
    }

    return result;
  }

  protected void getAddNodeActionsFromTypeInfo(XMLNodeInstanceTypeInfo typeInfo, PLXMLNode node, Set<AnAction> result, JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, boolean overrideAware) {
    for (XMLFieldDeclaration fieldDecl : typeInfo.getChildFields()) {
      // Fields whose limits forbid another child for this node are left out.
      if (TreeActionUtil.checkLimitsForAdd(fieldDecl, node)) {
        AddNodeAction action = overrideAware ? new OverrideAwareAddNodeAction(fieldDecl, tree, treeTable, editPredicate, document) : new AddNodeAction(fieldDecl, tree, treeTable, editPredicate, document);
        // contains uses the set's comparator, so an action with an element name already in the set
        // is skipped.
        if (!result.contains(action)) {
          result.add(action);
        }
      }
    }
  }
}

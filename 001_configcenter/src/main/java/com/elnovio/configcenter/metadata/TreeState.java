/*
 * Saves the expanded and selected rows of a tree as the parsed XML nodes behind them. It restores
 * them later by asking TreeActionUtil.findTreeNode for the tree node that now shows each saved XML
 * node. Rows that map to no XML node are not saved. Saved nodes that can no longer be found are
 * skipped on apply. Expanded rows are gathered from the model root down, and on apply expansions
 * are restored before the selection.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.elnovio.configcenter.metadata.typelist.categories.CategoryTreeNode;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Store and recover tree selection state.
 */
public class TreeState {
  private final List<PLXMLNode> _expandedNodes;
  private final List<PLXMLNode> _selectedNodes;

  private static PLXMLNode treePathToPLXMLNode(TreePath treePath) {
    Object object = treePath.getLastPathComponent();
    // Category typecode rows are saved as the category node they return rather than as their own
    // user object.
    if (object instanceof CategoryTreeNode.ICategoryTypecodeTreeNode) {
      return ((CategoryTreeNode.ICategoryTypecodeTreeNode) object).getCategoryNode();
    } else if (object instanceof PLXMLTreeNode) {
      Object userObject = ((PLXMLTreeNode) object).getUserObject();
      if (userObject instanceof PLXMLNode) {
        return (PLXMLNode) userObject;
      }
    }
    return null;
  }

  private static void collectExpandedTreePath(JTree tree, TreePath treePath, Collection<PLXMLNode> result) {
    // When the root path is not expanded, getExpandedDescendants returns null and the list stays
    // empty.
    for (
        Enumeration<TreePath> expanded = tree.getExpandedDescendants(treePath);
        expanded != null && expanded.hasMoreElements();
    ) {
      TreePath expandedTreePath = expanded.nextElement();
      PLXMLNode node = treePathToPLXMLNode(expandedTreePath);
      if (node != null) {
        result.add(node);
      }
    }
  }

  public static TreeState create(JTree tree, TreeModel treeModel) {
    List<PLXMLNode> expandedNodes = new ArrayList<PLXMLNode>();
    collectExpandedTreePath(tree, new TreePath(treeModel.getRoot()), expandedNodes);

    List<PLXMLNode> selectedNodes = new ArrayList<PLXMLNode>();
    TreePath[] selectionPaths = tree.getSelectionPaths();
    if (selectionPaths != null) {
      for (TreePath selectedTreePath : selectionPaths) {
        PLXMLNode node = treePathToPLXMLNode(selectedTreePath);
        if (node != null) {
          selectedNodes.add(node);
        }
      }
    }

    return new TreeState(expandedNodes, selectedNodes);
  }

  private TreeState(List<PLXMLNode> expandedNodes, List<PLXMLNode> selectedNodes) {
    _expandedNodes = expandedNodes;
    _selectedNodes = selectedNodes;
  }

  public void apply(JTree tree) {
    for (PLXMLNode node : _expandedNodes) {
      TreeNode expandedTreeNode = TreeActionUtil.findTreeNode(node, tree);
      if (expandedTreeNode != null) {
        List<TreeNode> path = new LinkedList<TreeNode>();
        // Climbs parent links to the model root and prepends each node, giving the root-first
        // order that TreePath needs.
        for (TreeNode tn = expandedTreeNode; tn != null; tn = tn.getParent()) {
          path.add(0, tn);
        }
        if (!path.isEmpty()) {
          tree.expandPath(new TreePath(path.toArray()));
        }
      }
    }

    // The selection is rebuilt the same way once all expansions are done; if no saved node is
    // found, the tree's current selection is left unchanged.
    List<TreePath> paths = new ArrayList<TreePath>();
    for (PLXMLNode node : _selectedNodes) {
      TreeNode selectedTreeNode = TreeActionUtil.findTreeNode(node, tree);
      if (selectedTreeNode != null) {
        List<TreeNode> path = new LinkedList<TreeNode>();
        for (TreeNode tn = selectedTreeNode; tn != null; tn = tn.getParent()) {
          path.add(0, tn);
        }
        if (!path.isEmpty()) {
          paths.add(new TreePath(path.toArray()));
        }
      }
    }
    if (!paths.isEmpty()) {
      TreePath[] pathsArray = paths.toArray(new TreePath[paths.size()]);
      tree.setSelectionPaths(pathsArray);
    }
  }
}

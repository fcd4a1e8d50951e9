/*
 * Saves which tree rows are expanded and selected so they can be restored after the tree's nodes
 * are rebuilt. Each path is stored as a list of steps from the root. Each step holds the node's
 * index under its parent and its label from the given ColumnInfo. create records the state; apply
 * walks the current model by those indexes and accepts a step only when the label at that index
 * still matches. Labels compare only if the same kind of label provider is passed to both calls.
 */
package com.elnovio.configcenter.metadata;

import com.intellij.util.ui.ColumnInfo;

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
 * It uses labels to identify TreeNodes in tree.
 */
public class ResistantTreeState {
    /**
     * One step of a saved path: label is the ColumnInfo value as a string, or empty when that
     * value is null; index is the position under the parent, 0 for the root.
     */
    private static class LOBTreePathElement {
        String label;
        int index;
    }

    private static class LOBTreePath {
        List<LOBTreePathElement> path;
    }

    protected final List<LOBTreePath> _expandedNodes;
    protected final List<LOBTreePath> _selectedNodes;

    private ResistantTreeState(List<LOBTreePath> expandedNodes, List<LOBTreePath> selectedNodes) {
        _expandedNodes = expandedNodes;
        _selectedNodes = selectedNodes;
    }

    private static LOBTreePath treePathToLOBTreePath(TreePath treePath, ColumnInfo labelProvider) {
        LOBTreePath result = new LOBTreePath();
        result.path = new LinkedList<LOBTreePathElement>();
        for (TreePath tp = treePath; tp != null; tp = tp.getParentPath()) {
            Object object = tp.getLastPathComponent();
            // Walks from the last component up through parent paths, prepending each step so the
            // list starts at the root; each component must be a PLXMLTreeNode.
            result.path.add(0, treeNodeToLOBTreePathElement(((PLXMLTreeNode) object), labelProvider));
        }
        return result;
    }

    private static LOBTreePathElement treeNodeToLOBTreePathElement(PLXMLTreeNode treeNode, ColumnInfo labelProvider) {
        TreeNode parentTreeNode = treeNode.getParent();
        LOBTreePathElement result = new LOBTreePathElement();
        result.index = parentTreeNode != null ? parentTreeNode.getIndex(treeNode) : 0;
        Object value = labelProvider.valueOf(treeNode);
        result.label = value != null ? value.toString() : "";
        return result;
    }

    private static void collectExpandedTreePath(JTree tree, TreePath treePath, Collection<LOBTreePath> result, ColumnInfo labelProvider) {
        // getExpandedDescendants returns null when the start path is not expanded, which ends the
        // loop with nothing collected.
        for (
                Enumeration<TreePath> expanded = tree.getExpandedDescendants(treePath);
                expanded != null && expanded.hasMoreElements();
                ) {
            TreePath expandedTreePath = expanded.nextElement();
            LOBTreePath path = treePathToLOBTreePath(expandedTreePath, labelProvider);
            if (path != null) {
                result.add(path);
            }
        }
    }

    /**
     * Rebuilds a live path, or returns null when any step no longer resolves. Example: saved steps
     * (root,0), ("Types",2), ("Foo",0) resolve only if the model root's child 2 is labelled Types
     * and its child 0 is labelled Foo. A rename or reorder drops the whole path.
     */
    private TreePath lobTreePathToTreePath(LOBTreePath lobTreePath, JTree tree, ColumnInfo labelProvider) {
        List<Object> pathElements = new ArrayList<Object>();
        TreeNode treeNode = null;
        for (LOBTreePathElement pathElement : lobTreePath.path) {
            if (treeNode != null) {
                if (pathElement.index >= 0 && pathElement.index < treeNode.getChildCount()) {
                    TreeNode childTreeNode = treeNode.getChildAt(pathElement.index);
                    if (childTreeNode != null) {
                        Object value = labelProvider.valueOf(childTreeNode);
                        if (value != null && value.equals(pathElement.label)) {
                            treeNode = childTreeNode;
                        } else {
                            treeNode = null;
                        }
                    } else {
                        treeNode = null;
                    }
                } else {
                    treeNode = null;
                }
            } else {
                // The first step takes the model root without checking its saved label or index.
                treeNode = ((TreeNode) tree.getModel().getRoot());
            }

            if (treeNode != null) {
                pathElements.add(treeNode);
            } else {
                break;
            }
        }

        // A shorter list means the walk broke off early.
        return pathElements.size() != lobTreePath.path.size() ? null : new TreePath(pathElements.toArray());
    }

    public static ResistantTreeState create(JTree tree, TreeModel treeModel, ColumnInfo labelProvider) {
        List<LOBTreePath> expandedNodes = new ArrayList<LOBTreePath>();
        collectExpandedTreePath(tree, new TreePath(treeModel.getRoot()), expandedNodes, labelProvider);

        List<LOBTreePath> selectedNodes = new ArrayList<LOBTreePath>();
        TreePath[] selectionPaths = tree.getSelectionPaths();
        if (selectionPaths != null) {
            for (TreePath selectedTreePath : selectionPaths) {
                LOBTreePath path = treePathToLOBTreePath(selectedTreePath, labelProvider);
                if (path != null) {
                    selectedNodes.add(path);
                }
            }
        }

        return new ResistantTreeState(expandedNodes, selectedNodes);
    }

    public void apply(JTree tree, ColumnInfo labelProvider) {
        for (LOBTreePath lobTreePath : _expandedNodes) {
            TreePath expandedTreeNode = lobTreePathToTreePath(lobTreePath, tree, labelProvider);
            if (expandedTreeNode != null) {
                tree.expandPath(expandedTreeNode);
            }
        }

        List<TreePath> paths = new ArrayList<TreePath>();
        for (LOBTreePath lobTreePath : _selectedNodes) {
            TreePath selectedTreeNode = lobTreePathToTreePath(lobTreePath, tree, labelProvider);
            if (selectedTreeNode != null) {
                paths.add(selectedTreeNode);
            }
        }

        // Paths that no longer resolve are skipped; the existing selection is kept when none
        // resolve.
        if (!paths.isEmpty()) {
            TreePath[] pathsArray = paths.toArray(new TreePath[paths.size()]);
            tree.setSelectionPaths(pathsArray);
        }
    }
}

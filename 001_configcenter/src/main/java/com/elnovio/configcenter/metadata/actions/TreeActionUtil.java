/*
 * Static helpers that bridge a Swing tree of PLXMLTreeNode wrappers and the PLXMLNode XML model
 * they hold. Selections and tree paths are converted to model nodes and back. Lookups go by
 * identity, through the model's ITreeNodeMap when it has one and otherwise by a depth-first walk.
 * Add and remove checks read occurrence limits from the field declarations in the parent's type
 * info, then defer to the nearest ancestor value object that implements INodeModificationVerifier.
 * Selection helpers update both the JTree and the TreeTable row selection, then scroll to a node
 * and mark it for editing in a later invokeLater task.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.commons.metadata.internal.loader2.EntityXMLNodeMatcher;
import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.ITreeNodeMap;
import com.elnovio.configcenter.metadata.OverrideUtil;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.entity.EntityFileNameAndLineNumber;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeActionUtil {

  public static List<PLXMLTreeNode> getSelectedTreeNodes(JTree tree) {
    return treePathToTreeNodes(tree.getSelectionPaths());
  }

  /**
   * Keeps only the last component of each path, and only when it is a PLXMLTreeNode, so other node
   * kinds are skipped; a null array yields an empty list rather than null.
   */
  public static List<PLXMLTreeNode> treePathToTreeNodes(TreePath[] paths) {
    List<PLXMLTreeNode> nodes = new ArrayList<PLXMLTreeNode>();
    if (paths != null) {
      for (TreePath path : paths) {
        Object node = path.getLastPathComponent();
        if (node instanceof PLXMLTreeNode) {
          nodes.add((PLXMLTreeNode) node);
        }
      }
    }
    return nodes;
  }

  /**
   * Resolves the declaration that describes this node within its parent's type; a root node with
   * no parent yields null.
   */
  public static XMLFieldDeclaration getFieldDecl(PLXMLNode node) {
    PLXMLNode parent = (PLXMLNode) node.getParent();
    if (parent != null) {
      XMLNodeInstanceTypeInfo typeInfo = getTypeInfo(parent);
      return getFieldDecl(node, typeInfo);
    }
    return null;
  }

  /**
   * Matches by local name only, so namespaces play no part; the first list or single-element
   * declaration whose local name equals the node's wins, and a null type info or no match yields
   * null.
   */
  public static XMLFieldDeclaration getFieldDecl(PLXMLNode node, XMLNodeInstanceTypeInfo typeInfo) {
    if (typeInfo != null) {
      for (XMLFieldDeclaration decl : typeInfo.getChildFields()) {
        if (decl instanceof XMLChildListDeclaration && node.getQName().getLocalPart()
          .equals(((XMLChildListDeclaration) decl).getQName().getLocalPart())) {
          return decl;
        } else if (decl instanceof XMLChildElementDeclaration && node.getQName().getLocalPart()
          .equals(((XMLChildElementDeclaration) decl).getQName().getLocalPart())) {
          return decl;
        }
      }
    }
    return null;
  }

  /**
   * Returns false when one more child of this field would break a declared limit; otherwise the
   * nearest verifier from the parent upward decides, and with no verifier the add is allowed.
   */
  public static boolean checkLimitsForAdd(XMLFieldDeclaration fieldDecl, PLXMLNode parentNode) {
    if (fieldDecl instanceof XMLChildListDeclaration) {
      XMLChildListDeclaration decl = (XMLChildListDeclaration) fieldDecl;
      // A max of -1 means unbounded; for example, max 3 with 3 existing children gives 3 >= 3, so
      // the add is refused.
      if (decl.getMaxOccurs() != -1 && parentNode.getChildList(decl.getQName().getLocalPart()).size() >= decl.getMaxOccurs()) {
        return false;
      }
    } else if (fieldDecl instanceof XMLChildElementDeclaration) {
      List<PLXMLNode> children = parentNode.getChildList(((XMLChildElementDeclaration) fieldDecl).getQName().getLocalPart());
      // A single-element field that is already present allows another add only when every existing
      // child comes from a different file than the parent and its overriding type equals the
      // declared element class. For example, 2 children with 1 such match gives 2 - 1 = 1, so the
      // result is false. This branch returns directly and skips the verifier.
      if (children.size() > 0) {
        int matchingOverridable = 0;
        EntityXMLNodeMatcher matcher = new EntityXMLNodeMatcher();
        for (PLXMLNode child : children) {
          if (!OverrideUtil.fromTheSameFile(parentNode, child) && matcher.getOverridingType(child) == ((XMLChildElementDeclaration) fieldDecl).getElementClass())  {
            ++matchingOverridable;
          }
        }
        return children.size() - matchingOverridable == 0;
      }
    }

    INodeModificationVerifier modificationVerifier = getNodeModificationVerifier(parentNode);
    if (modificationVerifier != null) {
      return modificationVerifier.verifyAdd(fieldDecl, parentNode);
    }

    return true;
  }

  /**
   * Refuses to remove a root node, a list entry at or below its minimum, or a required single
   * element; the verifier search then starts at the node itself, not at its parent.
   */
  public static boolean checkLimitsForRemove(XMLFieldDeclaration fieldDecl, PLXMLNode node) {
    PLXMLNode parent= (PLXMLNode) node.getParent();
    if (parent == null) {
      return false;
    }

    if (fieldDecl instanceof XMLChildListDeclaration) {
      XMLChildListDeclaration decl = (XMLChildListDeclaration) fieldDecl;
      // With min 1 and one existing child, 1 <= 1, so removal is refused; a min of -1 disables the
      // check.
      if (decl.getMinOccurs() != -1 && parent.getChildList(decl.getQName().getLocalPart()).size() <= decl.getMinOccurs()) {
        return false;
      }
    } else if (fieldDecl instanceof XMLChildElementDeclaration) {
      if  (((XMLChildElementDeclaration)fieldDecl).isRequired()) {
        return false;
      }
    }

    INodeModificationVerifier modificationVerifier = getNodeModificationVerifier(node);
    if (modificationVerifier != null) {
      return modificationVerifier.verifyRemove(fieldDecl, parent, node);
    }
    return true;
  }

  /**
   * Walks from the given node up to the root and returns the first value object that implements
   * the interface, so the nearest ancestor's verifier takes precedence over any higher one;
   * returns null when none is found.
   */
  public static INodeModificationVerifier getNodeModificationVerifier(PLXMLNode parentNode) {
    PLXMLNode curNode = parentNode;
    while (curNode != null) {
      Object nodeValueObj = curNode.getNodeValueObject();
      if (nodeValueObj instanceof INodeModificationVerifier) {
        return (INodeModificationVerifier) nodeValueObj;
      }
      curNode = (PLXMLNode) curNode.getParent();
    }
    return null;
  }

  /**
   * Replaces both selections: the JTree gets the paths and the TreeTable selection model gets each
   * path's row, so the two stay aligned. Only the first path is revealed, and an empty array just
   * clears the table selection.
   */
  public static void selectAndReveal(final TreePath[] treePaths, final JTree tree, final TreeTable treeTable,
                                     final boolean startEditing) {
    ListSelectionModel selectionModel = treeTable.getSelectionModel();
    selectionModel.clearSelection();

    tree.setSelectionPaths(treePaths);
    for (TreePath treePath : treePaths) {
      int i = tree.getRowForPath(treePath);
      selectionModel.addSelectionInterval(i, i);
    }
    if (treePaths.length > 0) {
      revealAndStartEditing(treePaths[0], tree, treeTable, startEditing);
    }
  }

  /**
   * setSelectionInterval replaces any existing table row selection in one step, instead of
   * clearing and then adding.
   */
  public static void selectAndReveal(final TreePath treePath, final JTree tree, final TreeTable treeTable,
                                     final boolean startEditing) {
    tree.setSelectionPath(treePath);
    int i = tree.getRowForPath(treePath);
    treeTable.getSelectionModel().setSelectionInterval(i, i);
    revealAndStartEditing(treePath, tree, treeTable, startEditing);
  }

  /**
   * Deferred through invokeLater so it runs after the current event handling; when the path has no
   * bounds, nothing is scrolled or marked.
   */
  private static void revealAndStartEditing(final TreePath treePath, final JTree tree, final TreeTable treeTable,
                                            final boolean startEditing) {
    ApplicationManager.getApplication().invokeLater(new Runnable() {
      public void run() {
        Rectangle bounds = tree.getPathBounds(treePath);
        if (bounds != null) {
          treeTable.scrollRectToVisible(bounds);
          if (startEditing) {
            Object nodeToEdit = treePath.getLastPathComponent();
            // Records the node to edit as a client property on the tree; nothing here begins
            // editing directly.
            tree.putClientProperty("com.elnovio.configcenter.metadata.PROPERTY_NEW_TREE_NODE", nodeToEdit);
          }
        }
      }
    });
  }

  /**
   * A null declaration gets a generic localized label; child declarations use their element's
   * local name, and any other field uses its property name.
   */
  public static String getElementName(XMLFieldDeclaration decl) {
    if (decl == null) {
      return StudioBundle.message("Metadata.Action.TreeAction.element");
    } else if (decl instanceof XMLChildListDeclaration) {
      return ((XMLChildListDeclaration) decl).getQName().getLocalPart();
    } else if (decl instanceof XMLChildElementDeclaration) {
      return ((XMLChildElementDeclaration) decl).getQName().getLocalPart();
    } else {
      return decl.getPropertyName();
    }
  }

  /**
   * Override type info carried by an entity location takes precedence over the node's own type
   * info.
   */
  public static XMLNodeInstanceTypeInfo getTypeInfo(PLXMLNode node) {
    XMLNodeInstanceTypeInfo typeInfo = null;
    FileNameAndLineNumber location = node.getLocation();
    if (location instanceof EntityFileNameAndLineNumber) {
      typeInfo = ((EntityFileNameAndLineNumber) location).getOverrideTypeInfo();
    }

    if (typeInfo == null) {
      // The node's own lookup may throw IllegalStateException; it is caught so that callers see
      // null instead.
      try {
        typeInfo = node.getTypeInfo();
      } catch (IllegalStateException e) {
        // No type info available for this node; null is returned.
      }
    }
    return typeInfo;
  }

  /**
   * Tries the model's node map first; if the model has no map or the map misses, falls back to a
   * full search from the root.
   */
  public static TreeNode findTreeNode(PLXMLNode node, JTree tree) {
    TreeModel model = tree.getModel();
    if (model instanceof ITreeNodeMap) {
      TreeNode foundTreeNode = ((ITreeNodeMap) model).getTreeNode(node);
      if (foundTreeNode != null) {
        return foundTreeNode;
      }
    }

    Object treeRoot = tree.getModel().getRoot();
    if (treeRoot instanceof PLXMLTreeNode) {
      return findTreeNode(node, (PLXMLTreeNode) treeRoot);
    }

    return null;
  }

  /**
   * Depth-first, pre-order search that compares user objects by identity; returns the first match
   * or null, visiting every node in the worst case.
   */
  public static TreeNode findTreeNode(PLXMLNode node, PLXMLTreeNode root) {
    Object userObject = root.getUserObject();
    if (userObject == node) {
      return root;
    }
    Enumeration e = root.children();
    while (e.hasMoreElements()) {
      Object child = e.nextElement();
      if (child instanceof PLXMLTreeNode) {
        TreeNode childResult = findTreeNode(node, (PLXMLTreeNode) child);
        if (childResult != null) {
          return childResult;
        }
      }
    }
    return null;
  }

  /**
   * Each path must end in a PLXMLTreeNode whose user object is a PLXMLNode, or the casts throw
   * ClassCastException; the result holds one entry per path in the same order, and null maps to
   * null.
   */
  public static PLXMLNode[] fromTreePaths(TreePath[] treePaths) {
    if (treePaths == null) {
      return null;
    }
    PLXMLNode[] treeModifiables = new PLXMLNode[treePaths.length];
    int i = 0;
    for (TreePath treePath : treePaths) {
      PLXMLTreeNode treeNode = (PLXMLTreeNode) treePath.getLastPathComponent();
      PLXMLNode userObject = (PLXMLNode) treeNode.getUserObject();
      treeModifiables[i++] = userObject;
    }
    return treeModifiables;
  }

  /**
   * Rebuilds paths in the current tree for the given model nodes; nodes that cannot be found are
   * dropped, so the result may be shorter than the input.
   */
  public static TreePath[] toTreePaths(PLXMLNode[] treeModifiables, JTree tree) {
    if (treeModifiables == null) {
      return null;
    }
    List<TreePath> paths = new ArrayList<TreePath>();
    for (PLXMLNode treeModifiable : treeModifiables) {
      TreeNode curTreeNode = TreeActionUtil.findTreeNode(treeModifiable, tree);
      if (curTreeNode != null) {
        List<TreeNode> path = new LinkedList<TreeNode>();
        // Prepending each ancestor builds the path root first, which is the order TreePath
        // expects.
        while (curTreeNode != null) {
          path.add(0, curTreeNode);
          curTreeNode = curTreeNode.getParent();
        }
        TreePath treePath = new TreePath(path.toArray());
        paths.add(treePath);
      }
    }
    return paths.toArray(new TreePath[paths.size()]);
  }

  public static void initLocationForNewNode(PLXMLNode node, File file) {
    node.parseSetLocation(new FileNameAndLineNumber(file, 0));
    List<PLXMLNode> children = node.getChildren();
    for (PLXMLNode child : children) {
      initLocationForNewNode(child, file);
    }
  }
}

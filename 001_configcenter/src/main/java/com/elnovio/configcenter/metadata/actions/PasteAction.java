/*
 * Pastes XML nodes into a tree-table view of a document. The nodes arrive through the event's data
 * context in one of two forms: a map from each destination node to the nodes it should receive, or
 * a list of nodes with an optional destination. The two run overloads build such a context and
 * call actionPerformed, so code-driven pastes and menu pastes go through runAction alike. Each
 * candidate must pass checkChild before addChild aligns its namespace and hands it to
 * prepareInsertAction; performPreparedActions then applies the batch, and the inserted paths are
 * selected and revealed, optionally merged with earlier pastes through the selection accumulator.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLFieldDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.xml.namespace.QName;

public class PasteAction extends AbstractTreeAction {

  /**
   * Data context keys read by runAction; they are filled by the run overloads, and the parent map
   * key takes precedence over the other two.
   */
  public static final DataKey<List<PLXMLNode>> DATA_KEY_PASTE_NODES = DataKey.create("PASTE_NODES");
  public static final DataKey<PLXMLNode> DATA_KEY_SELECTED_NODE = DataKey.create("SELECTED_NODE");
  public static final DataKey<Map<PLXMLNode, List<PLXMLNode>>> DATA_KEY_PARENT_PASTE_NODE_MAP = DataKey.create("PARENT_PASTE_NODE_MAP");

  private final TreeTable myTreeTable;
  private final File myFile;
  /**
   * When set, each paste appends its inserted paths and the whole list is selected, so successive
   * pastes keep earlier selections; the caller owns the list and clearing it. When null, only the
   * current paste is selected.
   */
  private List<TreePath> mySelectionAccumulator;

  public PasteAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File file) {
    super(StudioBundle.message("Action.Paste"), null, null, tree, editPredicate, document);
    myTreeTable = treeTable;
    myFile = file;
  }

  public void setSelectionAccumulator(List<TreePath> selectionAccumulator) {
    mySelectionAccumulator = selectionAccumulator;
  }

  public void updateImpl(AnActionEvent e) {
    final List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();
    // Exactly one selected node is required, because the fallback in runAction pastes relative to
    // that single node.
    boolean enabled = selectedNodes.size() == 1;
    e.getPresentation().setEnabled((myEditPredicate == null || myEditPredicate.isEditable()) && enabled);
  }

  protected void runAction(AnActionEvent e) {

    // A non-null map means the selected-node and paste-node keys are never consulted.
    Map<PLXMLNode, List<PLXMLNode>> parentPasteNodeMap = e.getData(DATA_KEY_PARENT_PASTE_NODE_MAP);
    if (parentPasteNodeMap != null) {

      for (Map.Entry<PLXMLNode, List<PLXMLNode>> entry : parentPasteNodeMap.entrySet()) {
        PLXMLNode selectedNode = entry.getKey();
        for (PLXMLNode child : entry.getValue()) {
          if (checkChild(child, selectedNode)) {
            addChild(child, selectedNode, null);
          }
        }
      }
      // Called once after all entries, so every insertion from the map is applied as one batch.
      performPreparedActions();
    }
    else {
      PLXMLNode selectedNode = e.getData(DATA_KEY_SELECTED_NODE);
      final List<PLXMLNode> pasteNodes = e.getData(DATA_KEY_PASTE_NODES);
      if (pasteNodes != null && !pasteNodes.isEmpty()) {
        if (selectedNode != null) {
          for (PLXMLNode child : pasteNodes) {
            if (checkChild(child, selectedNode)) {
              addChild(child, selectedNode, null);
            }
          }
        }
        else {
          final List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();
          // With no explicit destination, the tree selection decides; with zero or several
          // selected nodes nothing is inserted.
          if (selectedNodes.size() == 1) {

            PLXMLTreeNode selectedTreeNode = selectedNodes.get(0);
            PLXMLNode insertBefore = null;
            boolean success = false;
            // Climbs from the selected tree node toward the root until some level accepts at least
            // one node. Example: the selection is child 2 of a parent with 5 children and rejects
            // all pasted nodes; nextIndex is 3, so insertBefore becomes child 3 and the parent
            // then receives the nodes right after the selection. Had it been child 4, nextIndex 5
            // equals the count and insertBefore is null.
            while (!success && selectedTreeNode != null) {
              // Only mutable tree nodes can receive children; other nodes are just passed through
              // on the way up.
              if (selectedTreeNode instanceof PLXMLMutableTreeNode) {
                Object o = selectedTreeNode.getUserObject();
                if (o instanceof PLXMLNode) {
                  PLXMLNode container = (PLXMLNode) o;
                  for (PLXMLNode child : pasteNodes) {
                    if (checkChild(child, container)) {
                      addChild(child, container, insertBefore);
                      // One accepted node stops the climb, but the remaining nodes are still tried
                      // at this same level.
                      success = true;
                    }
                  }
                }
              }
              if (!success) {
                Object o = selectedTreeNode.getUserObject();
                if (o instanceof PLXMLNode) {
                  PLXMLNode node = (PLXMLNode) o;
                  PLXMLNode parent = (PLXMLNode) node.getParent();
                  if (parent != null) {
                    int nextIndex = parent.getIndexOfChild(node) + 1;
                    insertBefore = nextIndex < parent.getNumChildren() ? (PLXMLNode) parent.getChildren().get(nextIndex) : null;
                  }
                }
                // The root's parent is null, which ends the loop without a paste if no level
                // accepted anything.
                selectedTreeNode = (PLXMLTreeNode) selectedTreeNode.getParent();
              }
            }

          }
        }
        performPreparedActions();
      }
    }

    // Select pasted nodes
    List<TreePath> paths = getUndoableAction().getInsertNodeTreePaths();
    // Selection runs even when nothing was inserted, as long as the accumulator holds paths, so
    // earlier pastes stay selected.
    if (!paths.isEmpty() || (mySelectionAccumulator != null && !mySelectionAccumulator.isEmpty())) {
      if (mySelectionAccumulator != null) {
        mySelectionAccumulator.addAll(paths);
      }
      TreePath[] pathsArray = mySelectionAccumulator != null
              ? mySelectionAccumulator.toArray(new TreePath[mySelectionAccumulator.size()])
              : paths.toArray(new TreePath[paths.size()]);
      TreeActionUtil.selectAndReveal(pathsArray, myTree, myTreeTable, false);

    }
  }

  /**
   * A container without type info accepts any node; otherwise the node must match one of the
   * container's field declarations and the add limits must allow one more child. The check sees
   * the node's QName before addChild realigns its namespace.
   */
  private boolean checkChild(PLXMLNode node, PLXMLNode container) {
    XMLNodeInstanceTypeInfo typeInfo = TreeActionUtil.getTypeInfo(container);
    if (typeInfo == null) {
      return true;
    }
    XMLFieldDeclaration fieldDecl = TreeActionUtil.getFieldDecl(node, typeInfo);
    return fieldDecl != null && TreeActionUtil.checkLimitsForAdd(fieldDecl, container);
  }

  /**
   * Changes the node passed in. Example: a node {a}item pasted under a parent {b}list with prefix
   * p becomes {b}item with prefix p; the local part always stays.
   */
  protected void addChild(PLXMLNode node, PLXMLNode parent, PLXMLNode insertBefore) {
    TreeActionUtil.initLocationForNewNode(node, myFile);
    QName qname = node.getQName();
    QName parentQname = parent.getQName();
    if (!parentQname.getNamespaceURI().equals(qname.getNamespaceURI())) {
      node.setQName(new QName(parentQname.getNamespaceURI(), qname.getLocalPart(), parentQname.getPrefix()));
    }
    prepareInsertAction(node, parent, insertBefore);
  }

  /**
   * One static presentation is shared by every synthesized event from both run overloads.
   */
  private static final Presentation DUMMY_PRESENTATION = new Presentation();

  /**
   * A null destNode leaves the selected-node key out, so runAction falls back to the tree
   * selection. The group id is added only when non-null.
   */
  public void run(final List<? extends PLXMLNode> pasteNodes, final PLXMLNode destNode, final Object actionGroupId) {
    final Map<String, Object> dataId2data = new HashMap<String, Object>();
    if (destNode != null) {
      dataId2data.put(DATA_KEY_SELECTED_NODE.getName(), destNode);
    }
    dataId2data.put(DATA_KEY_PASTE_NODES.getName(), pasteNodes);
    if (actionGroupId != null) {
      dataId2data.put(DATA_KEY_GROUP_ID.getName(), actionGroupId);
    }

    final DataContext dataContext = SimpleDataContext.getSimpleContext(dataId2data, null);
    final AnActionEvent actionEvent = new AnActionEvent(null, dataContext, "unknown", DUMMY_PRESENTATION, null, 0);
    actionPerformed(actionEvent);
  }

  public void run(Map<PLXMLNode, List<PLXMLNode>> parentPasteNodesMap, Object actionGroupId) {
    final Map<String, Object> dataId2data = new HashMap<String, Object>();
    dataId2data.put(DATA_KEY_PARENT_PASTE_NODE_MAP.getName(), parentPasteNodesMap);

    if (actionGroupId != null) {
      dataId2data.put(DATA_KEY_GROUP_ID.getName(), actionGroupId);
    }

    final DataContext dataContext = SimpleDataContext.getSimpleContext(dataId2data, null);
    final AnActionEvent actionEvent = new AnActionEvent(null, dataContext, "unknown", DUMMY_PRESENTATION, null, 0);
    actionPerformed(actionEvent);
  }

  /**
   * Groups a node under its destination, creating the list on first use. Order within a
   * destination is kept, a node added twice is pasted twice, and keys match by the PLXMLNode's
   * equals and hashCode.
   */
  public static void addToParentPasteNodesMap(PLXMLNode node, PLXMLNode dstNode, Map<PLXMLNode, List<PLXMLNode>> parentPasteNodesMap) {
    List<PLXMLNode> list = parentPasteNodesMap.get(dstNode);
    if (list == null) {
      list = new ArrayList<PLXMLNode>();
      parentPasteNodesMap.put(dstNode, list);
    }
    list.add(node);
  }
}

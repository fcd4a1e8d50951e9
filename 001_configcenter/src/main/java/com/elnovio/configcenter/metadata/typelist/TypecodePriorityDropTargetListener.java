/*
 * Handles drops of dragged typecode nodes in the typelist tree table by turning the drop position
 * into new priority values, so the typecodes land where they were dropped when sorted by priority.
 * drop reads the dragged nodes and finds the target row with getTargetPath. It then computes new
 * priorities in a working map and a sorted list, which moveNodeBefore and setNodeProirity keep in
 * step, and writes only the changed priorities through one OverrideAwareSetAttributeValueAction. A
 * drop below the last row instead appends the nodes after the highest priority, or after the
 * lowest when sorted descending. The drop counts as complete only if priorities could be assigned
 * and the edit predicate accepts the change.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.ISortedTreeTableModel;
import com.elnovio.configcenter.metadata.NodeTransferHandler;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.AbstractTreeAction;
import com.elnovio.configcenter.metadata.table.OverrideAwareSetAttributeValueAction;
import com.elnovio.configcenter.metadata.table.SetAttributeValueAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.util.containers.SortedList;

import gw.xml.parser2.PLXMLNode;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class TypecodePriorityDropTargetListener extends DropTargetAdapter {

  /**
   * Placeholder presentation for the synthetic event that applies the priority changes.
   */
  private static final Presentation DUMMY_PRESENTATION = new Presentation();

  private final Document myDocument;
  private final File myFile;
  private final TreeTable myTreeTable;
  private final ActionPredicate myEditPredicate;

  TypecodePriorityDropTargetListener(Document document, File file, TreeTable treeTable, ActionPredicate editPredicate) {
    myDocument = document;
    myFile = file;
    myTreeTable = treeTable;
    myEditPredicate = editPredicate;
  }

  @Override
  public void drop(DropTargetDropEvent dtde) {
    Point dropLocation = dtde.getLocation();
    // The drop is accepted at once; success or failure is reported through dropComplete at the
    // end.
    dtde.acceptDrop(dtde.getDropAction());
    boolean complete = false;

    Transferable transferable = dtde.getTransferable();
    List<? extends PLXMLNode> data;
    try {
      // The transfer data must be a list of PLXMLNode; either failure marks the drop unsuccessful
      // before the exception is rethrown.
      data = (List) transferable.getTransferData(NodeTransferHandler.TransferablePLXMLNodes.PLXMLNODES_FLAVOR);
    } catch (UnsupportedFlavorException e) {
      dtde.dropComplete(false);
      throw new RuntimeException(e);
    } catch (IOException e) {
      dtde.dropComplete(false);
      throw new RuntimeException(e);
    }
    if (!data.isEmpty()) {
      final Map<TypecodeNode, Integer> nodeProirityMap = new LinkedHashMap<TypecodeNode, Integer>();
      final ISortedTreeTableModel sortedTreeModel = (ISortedTreeTableModel) myTreeTable.getTree().getModel();
      // Only the descending priority sorter counts as descending; any other sorter is handled as
      // ascending.
      boolean asc = sortedTreeModel.getSorter() != TypelistMetadataView.TYPELIST_PRIORITY_COLUMN_SORTER_DESC;
      TreePath path = getTargetPath(myTreeTable.getTree(), dropLocation.x, dropLocation.y);
      if (path != null) {
        PLXMLTreeNode dropBeforeTreeNode = (PLXMLTreeNode) path.getLastPathComponent();
        Object uo = dropBeforeTreeNode.getUserObject();
        // Pointing at the typelist row targets its first child instead, which is a drop before the
        // first row.
        if (uo instanceof TypelistNodeBase) {
          Enumeration children = dropBeforeTreeNode.children();
          if (children.hasMoreElements()) {
            dropBeforeTreeNode = (PLXMLTreeNode) children.nextElement();
            uo = dropBeforeTreeNode.getUserObject();
          }
        }
        if (uo instanceof TypecodeNode) {
          complete = true;
          TypecodeNode dropBeforeTypecodeNode = (TypecodeNode) uo;
          // The working map starts with every sibling typecode that has a priority, in document
          // order. Typecodes without a priority are left out and cannot act as drop targets,
          // because moveNodeBefore fails when the target is not in the sorted list.
          for (final PLXMLNode node : dropBeforeTypecodeNode.getParent().getChildren()) {
            if (node instanceof TypecodeNode) {
              Integer priority = ((TypecodeNode) node).getPriority();
              if (priority != null) {
                nodeProirityMap.put((TypecodeNode) node, priority);
              }
            }
          }
          // Orders by working priority and falls back to the node's stored priority when the node
          // is not in the map.
          Comparator<TypecodeNode> comparator = new Comparator<TypecodeNode>() {
            public int compare(TypecodeNode o1, TypecodeNode o2) {
              Integer p1 = nodeProirityMap.get(o1);
              if (p1 == null) {
                p1 = o1.getPriority();
              }
              Integer p2 = nodeProirityMap.get(o2);
              if (p2 == null) {
                p2 = o2.getPriority();
              }
              return p1.compareTo(p2);
            }
          };
          // The sorted list mirrors the display order: ascending by priority, or reversed.
          List<TypecodeNode> sortedNodes = new SortedList<TypecodeNode>(asc ? comparator : Collections.reverseOrder(comparator));
          sortedNodes.addAll(nodeProirityMap.keySet());
          // totalNodesToMove shrinks after each placed node, so each node takes an equal share of
          // the gap that remains. Example, ascending with neighbours at 10 and 20 and two nodes
          // dropped: the first gets 10 + 10/3 = 13 and becomes the new lower neighbour, then the
          // second gets 13 + 7/2 = 16.
          int totalNodesToMove = data.size();
          for (PLXMLNode node : data) {
            // A failed move abandons the whole drop, and nothing from the map is written.
            if (!moveNodeBefore((TypecodeNode) node, dropBeforeTypecodeNode, nodeProirityMap, sortedNodes,
                totalNodesToMove, asc, myFile)) {
              complete = false;
              break;
            }
            totalNodesToMove--;
          }
        }
      } else {
        Object treeRoot = sortedTreeModel.getRoot();
        if (treeRoot instanceof PLXMLTreeNode) {
          Object uo = ((PLXMLTreeNode) treeRoot).getUserObject();
          if (uo instanceof TypelistNodeBase) {
            complete = true;
            Integer targetPriority = null;
            TypecodeNode targetTypecode = null;
            for (PLXMLNode childNode : ((TypelistNodeBase) uo).getChildren()) {
              if (childNode instanceof TypecodeNode) {
                Integer priority = ((TypecodeNode) childNode).getPriority();
                if (priority != null) {
                  // Keeps the typecode with the largest priority when ascending, or the smallest
                  // when descending, so the appended nodes sort after the last row.
                  if (targetPriority == null || (asc ? (targetPriority < priority) : (targetPriority > priority))) {
                    targetPriority = priority;
                    targetTypecode = (TypecodeNode) childNode;
                  }
                }
              }
            }
            // If no typecode has a priority the map stays empty; the drop still counts as
            // complete, but nothing is written.
            if (targetTypecode != null) {
              int index = 1;
              for (PLXMLNode node : data) {
                // Example: ascending with the largest priority at 40, three dropped nodes get 41,
                // 42 and 43; descending with the smallest at 40, they get 39, 38 and 37.
                nodeProirityMap.put((TypecodeNode) node, targetPriority + (asc ? index : -index));
                index++;
              }
            }
          }
        }
      }
      // The edit predicate is asked only after a change has been computed, and a refusal cancels
      // it.
      if (complete && myEditPredicate != null && !myEditPredicate.accept()) {
        complete = false;
      }
      if (complete) {
        List<PLXMLNode> nodes = new ArrayList<PLXMLNode>();
        List<String> values = new ArrayList<String>();
        for (Map.Entry<TypecodeNode, Integer> entry : nodeProirityMap.entrySet()) {
          // Only typecodes whose computed priority differs from the stored one are written, so
          // siblings that did not move produce no edit.
          if (!entry.getValue().equals(entry.getKey().getPriority())) {
            nodes.add(entry.getKey());
            values.add(entry.getValue().toString());
          }
        }
        if (!values.isEmpty()) {
          // All changes go through one action call, with a fresh object under the group id key, as
          // in RegeneratePrioritiesAction.
          Map<String, Object> dataId2data = Collections.<String, Object>singletonMap(AbstractTreeAction.DATA_KEY_GROUP_ID.getName(), new Object());
          DataContext dataContext = SimpleDataContext.getSimpleContext(dataId2data, null);
          AnActionEvent actionEvent = new AnActionEvent(null, dataContext, "unknown", DUMMY_PRESENTATION, null, 0);
          SetAttributeValueAction action = new OverrideAwareSetAttributeValueAction(nodes, TypecodeNode.PRIORITY.getAttributeName(),
              values, myDocument, myTreeTable.getTree(), myTreeTable);
          action.actionPerformed(actionEvent);
        }
      }
    }
    dtde.dropComplete(complete);
  }

  /**
   * Maps a pointer location to the row that the dropped nodes should go before. The row is looked
   * up again at a point moved down by height × (childIndex + 1) / (siblingCount + 1), so the lower
   * part of a row targets the next row. Example: for a 20-pixel row that is the first of three
   * siblings, the factor is 3/4 and the offset is 20 − 15 = 5; for the last of three it is 15. A
   * root row is returned unshifted. Null means the shifted point lies below the last row, and drop
   * then appends.
   */
  private static TreePath getTargetPath(JTree tree, int iX, int iY) {
    int row = tree.getClosestRowForLocation(iX, iY);
    if (row == -1) {
      return null;
    }
    TreePath path = tree.getPathForRow(row);
    if (path == null) {
      return null;
    }
    TreeNode node = (TreeNode) path.getLastPathComponent();
    TreeNode parent = node.getParent();
    if (parent == null) {
      return path;
    }

    int iSiblingCount = parent.getChildCount();

    // The model must be a DefaultTreeModel for the sibling index lookup.
    DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
    int iChildIndex = model.getIndexOfChild(parent, node); // Get the index of that TreeNode amongst its siblings

    float factor = (float) (iSiblingCount - iChildIndex) / (iSiblingCount + 1); // Proportional
    Rectangle rcPath = tree.getPathBounds(path); // Bounding rectangle of the tree node

    // Enlarge the effective bounding rectangle of a TreeNode object affected only on the vertical dimension
    int iOffset = (int) (rcPath.height - factor * rcPath.height);
    row = tree.getClosestRowForLocation(iX, iY + iOffset);
    Rectangle lastRowBounds = tree.getRowBounds(tree.getRowCount() - 1);
    // Below the bottom of the last row there is no row to drop before, so the result becomes null.
    if ((iY + iOffset) > (lastRowBounds.y + lastRowBounds.height)) row = -1;

    TreePath pathBetween = (row != -1) ? tree.getPathForRow(row) : null;
    return (path != pathBetween) ? pathBetween : path;
  }

  /**
   * Stores the node's new working priority, then removes the node and adds it back so the sorted
   * list places it by that priority.
   */
  private static void setNodeProirity(TypecodeNode node, Integer priority, Map<TypecodeNode, Integer> nodeProirityMap,
                                      List<TypecodeNode> sortedNodes) {
    nodeProirityMap.put(node, priority);
    sortedNodes.remove(node);
    sortedNodes.add(node);
  }

  /**
   * Places node just before beforeNode in the sorted order by giving it a priority between
   * beforeNode and the node that precedes it, afterNode. It returns false when beforeNode is not
   * in the sorted list or when no room can be made. When integer division leaves no free value, it
   * opens a slot by shifting a tightly packed run of neighbours by one. It picks the side with the
   * shorter run, unless that side holds a node that PLXMLMutableTreeNode.checkFile rejects for
   * sourceFile.
   */
  private static boolean moveNodeBefore(final TypecodeNode node, TypecodeNode beforeNode, Map<TypecodeNode, Integer> nodeProirityMap,
                                        List<TypecodeNode> sortedNodes, int totalNodesToMove, boolean asc, File sourceFile) {

    int beforeNodeIndex = sortedNodes.indexOf(beforeNode);
    if (beforeNodeIndex == -1) {
      return false;
    }
    int beforePriority = nodeProirityMap.get(beforeNode);
    // A null afterNode means beforeNode is first in the sorted order.
    TypecodeNode afterNode = beforeNodeIndex > 0 ? sortedNodes.get(beforeNodeIndex - 1) : null;
    
    if (afterNode != null) {
      int afterPriority = nodeProirityMap.get(afterNode);
      // Example: with afterNode at 10, beforeNode at 11 and one node to move, 10 + 1/2 = 10 equals
      // afterPriority, so there is no free value and neighbours must be shifted.
      int newPriority = afterPriority + (beforePriority - afterPriority) / (totalNodesToMove + 1);
      if (newPriority != beforePriority && newPriority != afterPriority) {
        setNodeProirity(node, newPriority, nodeProirityMap, sortedNodes);
        return true;
      }
      // no free priority between the neighbours: count the tightly packed movable nodes on each side
      int downCounter = 1;
      boolean downUnmovable = !PLXMLMutableTreeNode.checkFile(afterNode, sourceFile);
      // Counts afterNode plus each earlier node whose priority is within 1 of its successor. The
      // walk stops at the moved node itself, at a gap wider than 1, or at a node from another
      // file, which marks this side unmovable.
      for (int index = beforeNodeIndex - 2; index >= 0 && !downUnmovable; index--) {
        TypecodeNode n = sortedNodes.get(index);
        if (n == node) {
          break;
        }
        if (!PLXMLMutableTreeNode.checkFile(n, sourceFile)) {
          downUnmovable = true;
        } else if (Math.abs(nodeProirityMap.get(sortedNodes.get(index + 1)) - nodeProirityMap.get(n)) > 1) {
          break;
        }
        downCounter++;
      }
      int upCounter = 1;
      boolean upUnmovable = !PLXMLMutableTreeNode.checkFile(beforeNode, sourceFile);
      // The same count on the beforeNode side, walking toward the end of the sorted order.
      for (int index = beforeNodeIndex + 1; index < sortedNodes.size() && !upUnmovable; index++) {
        TypecodeNode n = sortedNodes.get(index);
        if (n == node) {
          break;
        }
        if (!PLXMLMutableTreeNode.checkFile(n, sourceFile)) {
          upUnmovable = true;
        } else if (Math.abs(nodeProirityMap.get(sortedNodes.get(index)) - nodeProirityMap.get(sortedNodes.get(index - 1))) > 1) {
          break;
        }
        upCounter++;
      }
      if (downUnmovable && upUnmovable) {
        return false;
      }
      // A tie shifts the beforeNode side. Example, ascending with A=9, B=10, C=11, D=12, E=20 and
      // X dropped before C: the runs B, A and C, D both count 2, so X takes 11, C becomes 12, D
      // becomes 13, and E is unchanged.
      if (upUnmovable || upCounter > downCounter) {
        // The run is copied before the list changes. node takes afterPriority, and each run member
        // moves one step away from beforeNode: down when ascending, up when descending.
        List<TypecodeNode> run = new ArrayList<TypecodeNode>(sortedNodes.subList(beforeNodeIndex - downCounter, beforeNodeIndex));
        setNodeProirity(node, afterPriority, nodeProirityMap, sortedNodes);
        for (TypecodeNode n : run) {
          if (n != node) {
            int p = nodeProirityMap.get(n);
            setNodeProirity(n, p - (asc ? 1 : -1), nodeProirityMap, sortedNodes);
          }
        }
        return true;
      } else {
        // node takes beforePriority, and the run that starts at beforeNode moves one step further
        // along the sort order.
        List<TypecodeNode> run = new ArrayList<TypecodeNode>(sortedNodes.subList(beforeNodeIndex, beforeNodeIndex + upCounter));
        setNodeProirity(node, beforePriority, nodeProirityMap, sortedNodes);
        for (TypecodeNode n : run) {
          if (n != node) {
            int p = nodeProirityMap.get(n);
            setNodeProirity(n, p + (asc ? 1 : -1), nodeProirityMap, sortedNodes);
          }
        }
        return true;
      }
    } else { // drop to the top
      // With no lower neighbour to respect, the node goes one step before beforeNode in sort
      // order.
      setNodeProirity(node, beforePriority - (asc ? 1 : -1), nodeProirityMap, sortedNodes);
    }

    return true;
  }

}

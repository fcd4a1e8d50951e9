package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.IOverrideNotifier;
import com.elnovio.configcenter.metadata.OverrideUtil;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.junit.Assert;

/**
 * Undoable tree edit that also shows and hides overridden nodes. Hidden nodes pair by index with
 * myInsert, shown nodes with myRemove.
 */
public class OverrideAwareTreeUndoableAction extends TreeUndoableAction {
  private final List<PLXMLNode> myShowOverriddenNode = new ArrayList<PLXMLNode>();
  private final List<PLXMLNode> myHideOverriddenNode = new ArrayList<PLXMLNode>();

  public OverrideAwareTreeUndoableAction(JTree tree, Document document) {
    super(tree, document);
  }

  public void addShowOverridden(PLXMLNode node) {
    myShowOverriddenNode.add(node);
  }

  public void addHideOverridden(PLXMLNode node) {
    myHideOverriddenNode.add(node);
  }

  @Override
  protected void doUndo() throws UnexpectedUndoException {
    // If undoing, the overridden nodes hidden by an inserted override become visible again
    doShowOverridden(myHideOverriddenNode, myInsert);

    super.doUndo();

    // If undoing, the overridden nodes shown by a removal need to be hidden again, such
    // that the state is consistent
    doHideOverridden(myShowOverriddenNode);
  }

  @Override
  protected void doRedo() throws UnexpectedUndoException {
    // If redoing, the overridden nodes shown by a removal need to become visible again, such
    // that the state is consistent
    doShowOverridden(myShowOverriddenNode, myRemove);

    super.doRedo();

    // If redoing, the overridden nodes hidden by an inserted override need to be hidden again
    doHideOverridden(myHideOverriddenNode);
  }

  protected void doShowOverridden(List<PLXMLNode> overriddenNode, List<NodeParentData> nodeParentData) {
    // The i-th overridden node is placed using the i-th recorded entry, so a size mismatch fails
    // the assertion.
    Assert.assertTrue(overriddenNode.size() == nodeParentData.size());

    TreeModel treeModel = myTree.getModel();
    // Nothing is shown unless the tree uses a DefaultTreeModel.
    if (treeModel instanceof DefaultTreeModel) {
      // Show each overridden node at the position recorded for its override
      for (int i = 0; i < overriddenNode.size(); ++i) {
        NodeParentData data = nodeParentData.get(i);
        PLXMLNode parentNode = data.getParent();
        IOverrideNotifier overrideNotifier = OverrideUtil.getOverrideNotifier(myTree);
        if (overrideNotifier != null) {
          PLXMLNode showNode = overriddenNode.get(i);
          // The index is the recorded node's position in the parent, or one past the last child
          // when no node was recorded.
          overrideNotifier.fireShowOverridden(showNode, parentNode, data.getNode() != null ? parentNode.getIndexOfChild(data.getNode()) : parentNode.getNumChildren());
        }
      }
    }
  }

  /**
   * Hiding needs no position. Each node is skipped when the tree has no override notifier.
   */
  protected void doHideOverridden(List<PLXMLNode> overriddenNode) {
    for (PLXMLNode hideNode : overriddenNode) {
      IOverrideNotifier overrideNotifier = OverrideUtil.getOverrideNotifier(myTree);
      if (overrideNotifier != null) {
        overrideNotifier.fireHideOverridden(hideNode);
      }
    }
  }
}

/*
 * Extends attribute setting with awareness of the node each target node overrides, as found by
 * OverrideUtil.findOverriddenNode. Undo and redo each record every target's overridden node before
 * and after the change and tell the tree's override notifier which overridden nodes to show or
 * hide. On redo, clearing a value that the overridden node sets copies that value back. doRedo
 * sets the popup flag, and actionPerformed reads it after the superclass call and shows a message
 * for the attribute.
 */
package com.elnovio.configcenter.metadata.table;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.IOverrideNotifier;
import com.elnovio.configcenter.metadata.OverrideUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.util.ThrowableRunnable;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTree;

public class OverrideAwareSetAttributeValueAction extends SetAttributeValueAction {
  /**
   * Set in doRedo when a cleared value is copied back from an overridden node, and cleared again
   * once the message is scheduled.
   */
  private boolean myShowOverridePopup;

  public OverrideAwareSetAttributeValueAction(final PLXMLNode node, final String attrName, final String attrValue,
                                      final Document document, final JTree tree, final TreeTable treeTable) {
    super(node, attrName, attrValue, document, tree, treeTable);
  }

  public OverrideAwareSetAttributeValueAction(final List<PLXMLNode> nodes, final String attrName, final List<String> attrValues,
                                      final Document document, final JTree tree, final TreeTable treeTable) {
    super(nodes, attrName, attrValues, document, tree, treeTable);
  }

  public void actionPerformed(final AnActionEvent e) {
    super.actionPerformed(e);
    // The flag is reset before the dialog is queued, so a later call does not repeat the message;
    // invokeLater shows the dialog after the current event finishes.
    if (myShowOverridePopup) {
      myShowOverridePopup = false;
      ApplicationManager.getApplication().invokeLater(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(JOptionPane.getRootFrame(),
                                        StudioBundle.message("OverrideAwareSetAttributeValueAction.AttributeValueFromOverridden", myAttrName));
        }
      });
    }
  }

  /**
   * Undo only reports changes in override relationships; it copies no values back.
   */
  protected void doUndo() throws UnexpectedUndoException {
    runInOverrideAwareContext(new ThrowableRunnable<UnexpectedUndoException>() {
      public void run() throws UnexpectedUndoException {
        OverrideAwareSetAttributeValueAction.super.doUndo();
      }
    });
  }

  protected void doRedo() throws UnexpectedUndoException {
    runInOverrideAwareContext(new ThrowableRunnable<UnexpectedUndoException>() {
      public void run() throws UnexpectedUndoException {
        OverrideAwareSetAttributeValueAction.super.doRedo();
        // Walks nodes, new values and old values in step, stopping at the shortest list.
        final Iterator<PLXMLNode> itNode = myNodes.iterator();
        final Iterator<String> itValue = myAttrValues.iterator();
        final Iterator<String> itOldValue = myAttrOldValues.iterator();
        while (itNode.hasNext() && itValue.hasNext() && itOldValue.hasNext()) {
          final PLXMLNode node = itNode.next();
          final String attrValue = itValue.next();
          final String attrOldValue = itOldValue.next();
          // Example: old value "x" and new value "" on a node whose overridden node has "y" set
          // the node's attribute to "y" and raise the popup flag; an old value that was empty or
          // null never triggers this.
          if (attrOldValue != null && !attrOldValue.isEmpty()) {
            if (attrValue == null || attrValue.isEmpty()) {
              // we deleted a value, so check if we have an overridden attribute
              final PLXMLNode overriddenNode = OverrideUtil.findOverriddenNode(node, true);
              if (overriddenNode != null) {
                final String overriddenAttrValue = overriddenNode.getAttributeValue(myAttrName);
                if (overriddenAttrValue != null && !overriddenAttrValue.isEmpty()) {
                  // we deleted an attribute value, and the overridden node has it set, so do that
                  node.setAttributeValue(myAttrName, overriddenAttrValue);
                  myShowOverridePopup = true;
                }
              }
            }
          }
        }
      }
    });
  }

  /**
   * Snapshots each node's overridden node, runs the change, then compares by identity. Example: A
   * before and null after shows A; null before and B after hides B; A before and B after shows A
   * and hides B.
   */
  private void runInOverrideAwareContext(final ThrowableRunnable<UnexpectedUndoException> runnable) throws UnexpectedUndoException {
    // figure out the changes in override relationships based on attribute value changes
    final List<PLXMLNode> oldOverriddenNodes = new ArrayList<PLXMLNode>();
    // first loop through to collect the current state
    for (final PLXMLNode node : myNodes) {
      oldOverriddenNodes.add(OverrideUtil.findOverriddenNode(node, true));
    }
    runnable.run();
    // and then loop through and compare against new state
    final Iterator<PLXMLNode> it = oldOverriddenNodes.iterator();
    for (final PLXMLNode node : myNodes) {
      final PLXMLNode oldOverriddenNode = it.next();
      final PLXMLNode newOverriddenNode = OverrideUtil.findOverriddenNode(node, true);
      if (oldOverriddenNode != newOverriddenNode) {
        if (oldOverriddenNode != null) {
          fireShowOverridden(oldOverriddenNode, node);
        }
        if (newOverriddenNode != null) {
          fireHideOverridden(newOverriddenNode);
        }
      }
    }
  }

  private void fireShowOverridden(final PLXMLNode overriddenNode, final PLXMLNode node) {
    final IOverrideNotifier notifier = OverrideUtil.getOverrideNotifier(myTree);
    if (notifier != null) {
      // The node's parent and its index there tell the notifier where the node sits when it shows
      // the overridden node.
      final PLXMLNode parent = (PLXMLNode) node.getParent();
      final int childIndex = parent.getIndexOfChild(node);
      notifier.fireShowOverridden(overriddenNode, parent, childIndex);
    }
  }

  private void fireHideOverridden(final PLXMLNode overriddenNode) {
    final IOverrideNotifier notifier = OverrideUtil.getOverrideNotifier(myTree);
    if (notifier != null) {
      notifier.fireHideOverridden(overriddenNode);
    }
  }
}

/*
 * Overrides the selected nodes by copying them into their parent's file. Only non-mutable tree
 * nodes sitting directly under a mutable parent qualify. For each one, a clone is bound to the
 * parent's file, the original is recorded to be hidden, and the clone is queued for insertion
 * before the original. All queued inserts then run as one undoable step, and the inserted nodes
 * are selected.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.commons.metadata.internal.loader2.EntityXMLNodeMatcher;
import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.entity.EntityFileNameAndLineNumber;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class OverrideAction extends AbstractTreeAction {

  /**
   * Used only to reveal the inserted nodes after the action has run.
   */
  private final TreeTable myTreeTable;

  public OverrideAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    super(StudioBundle.message("Metadata.Action.Override"), null, StudioIcons.OVERRIDE, tree, editPredicate, document);

    myTreeTable = treeTable;
  }

  @Override
  protected String getCommandName() {
    // The caption names the element of the single qualifying node. It switches to the
    // multiple-elements text as soon as a second qualifying node is found, and passes null when
    // none qualifies.
    String type = null;
    List<PLXMLTreeNode> selected = getSelectedTreeNodes();
    for (PLXMLTreeNode treeNode : selected) {
      if (treeNode instanceof PLXMLMutableTreeNode) {
        continue;
      }
      TreeNode parent = treeNode.getParent();
      if (parent instanceof PLXMLMutableTreeNode) {
        PLXMLNode node = (PLXMLNode) treeNode.getUserObject();
        if (type != null) {
          type = StudioBundle.message("Metadata.multipleElements");
          break;
        }
        else {
          type = node.getElementName();
        }
      }
    }
    return StudioBundle.message("Action.Override.caption", type);
  }

  @Override
  public void updateImpl(AnActionEvent e) {
    List<PLXMLTreeNode> selected = getSelectedTreeNodes();

    EntityXMLNodeMatcher matcher = new EntityXMLNodeMatcher();

    // Enabled only for a non-empty selection in which every node is a non-mutable child of a
    // mutable parent and has an overriding type; a single failing node disables the whole action.
    boolean enable = !selected.isEmpty();
    for (PLXMLTreeNode node : selected) {
      if (node instanceof PLXMLMutableTreeNode || !(node.getParent() instanceof PLXMLMutableTreeNode)) {
        enable = false;
        break;
      }
      Class<? extends PLXMLNode> overridingType = matcher.getOverridingType((PLXMLNode) node.getUserObject());
      if (overridingType == null) {
        enable = false;
        break;
      }
    }

    // A null edit predicate counts as editable here.
    e.getPresentation().setEnabled((myEditPredicate == null || myEditPredicate.isEditable()) && enable);
  }

  @Override
  protected void runAction(AnActionEvent e) {
    if (!myEditPredicate.accept()) {
      return;
    }

    List<PLXMLTreeNode> selected = getSelectedTreeNodes();
    for (PLXMLTreeNode node : selected) {
      if (node instanceof PLXMLMutableTreeNode) {
        continue;
      }
      TreeNode parent = node.getParent();
      if (parent instanceof PLXMLMutableTreeNode) {
        PLXMLNode n = (PLXMLNode) node.getUserObject();
        PLXMLNode p = (PLXMLNode) ((PLXMLTreeNode) parent).getUserObject();
        File file = ((PLXMLMutableTreeNode) parent).getFile();

        PLXMLNode clone = doOverride(n, file);

        if (clone != null) {
          // The cast holds because createUndoableAction returns this type; recording the original
          // lets undo show it again and redo hide it again.
          OverrideAwareTreeUndoableAction action = (OverrideAwareTreeUndoableAction) getUndoableAction();
          action.addHideOverridden(n);

          prepareInsertAction(clone, p, n);
        }
      }
    }

    // The inserts are only queued inside the loop and run together here.
    performPreparedActions();

    List<TreePath> paths = getUndoableAction().getInsertNodeTreePaths();
    if (!paths.isEmpty()) {
      TreeActionUtil.selectAndReveal(paths.toArray(new TreePath[paths.size()]), myTree, myTreeTable, false);
    }
  }

  /**
   * Returns a clone bound to the given file, or null when the node has no overriding type or that
   * type cannot be instantiated; on null, runAction skips the node.
   */
  private PLXMLNode doOverride(PLXMLNode node, File file) {
    EntityXMLNodeMatcher matcher = new EntityXMLNodeMatcher();

    Class<? extends PLXMLNode> overridingType = matcher.getOverridingType(node);
    if (overridingType != null) {
      PLXMLNode n = (PLXMLNode) node.clone();
      TreeActionUtil.initLocationForNewNode(n, file);
      // If the overriding type differs, use its name and type info, else keep the location info
      if (overridingType != node.getClass()) {
        EntityFileNameAndLineNumber loc = new EntityFileNameAndLineNumber(file, 0);
        n.parseSetLocation(loc);
        try {
          // A throwaway instance of the overriding type supplies the name and type info; if it
          // cannot be created, the node is dropped.
          PLXMLNode overridingNode = overridingType.newInstance();
          loc.setOverrideElementName(overridingNode.getElementName());
          loc.setOverrideTypeInfo(overridingNode.getTypeInfo());
        }
        catch (InstantiationException e) {
          return null;
        }
        catch (IllegalAccessException e) {
          return null;
        }
      }
      return n;
    }

    return null;
  }

  /**
   * runAction casts getUndoableAction to this type, so this override must stay.
   */
  @Override
  protected TreeUndoableAction createUndoableAction() {
    return new OverrideAwareTreeUndoableAction(myTree, myDocument);
  }
}

/*
 * Tree view that keeps the displayed node tree in step with override events and swaps in
 * override-aware editing actions. rootUserObjectChanged moves this view's listener registration
 * from the old root's notifier to the new one. The notifier is found by walking up to the first
 * IOverrideNotifier value object. showOverridden and hideOverridden are reached through
 * RootNodeData's fire methods, and they insert or remove the overridden base node directly in the
 * node tree. The action group, filters and paste handling add override-aware remove, override,
 * file filter and paste behaviour on top of the base view.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.metadata.actions.AddAction;
import com.elnovio.configcenter.metadata.actions.AddActionGroup;
import com.elnovio.configcenter.metadata.actions.DuplicateAction;
import com.elnovio.configcenter.metadata.actions.FilterAction;
import com.elnovio.configcenter.metadata.actions.OverrideAction;
import com.elnovio.configcenter.metadata.actions.OverrideAwarePasteAction;
import com.elnovio.configcenter.metadata.actions.OverrideAwareRemoveAction;
import com.elnovio.configcenter.metadata.actions.PasteAction;
import com.elnovio.configcenter.metadata.actions.ThisFileFilterAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.io.File;

import javax.swing.JTree;
import javax.swing.TransferHandler;

public class OverrideAwareView extends MetadataView implements IOverrideNotifier.IOverrideListener {

  public OverrideAwareView(PLXMLNode root, Document document, VirtualFile file, ActionPredicate editPredicate, IPLXMLNodeModificationContext context) {
    super(root, document, file, editPredicate, context);
  }

  /**
   * The old root is read from myTreeRoot's current user object, so this must run before myTreeRoot
   * is switched to rootNode. Calling it afterwards would leave this listener registered on the old
   * notifier.
   */
  public void rootUserObjectChanged(PLXMLNode rootNode) {
    if (myTreeRoot != null) {
      Object data = myTreeRoot.getUserObject();
      if (data instanceof PLXMLNode) {
        IOverrideNotifier oldOverrideNotifier = OverrideUtil.getOverrideNotifier((PLXMLNode) data);
        if (oldOverrideNotifier != null) {
          oldOverrideNotifier.removeOverrideListener(this);
        }
      }
    }
    IOverrideNotifier overrideNotifier = OverrideUtil.getOverrideNotifier(rootNode);
    if (overrideNotifier != null) {
      // When the notifier is a RootNodeData, adding the same listener twice has no effect.
      overrideNotifier.addOverrideListener(this);
    }
  }

  public void showOverridden(PLXMLNode overriddenNode, PLXMLNode parent, int childIndex) {
    if (overriddenNode != null && parent != null) {
      // An index in the range [0, numChildren) inserts at that position. Anything else appends:
      // for example, index 2 with only 2 children, or -1.
      if (childIndex >= 0 && childIndex < parent.getNumChildren()) {
        parent.addChild(overriddenNode, childIndex);
      } else {
        parent.addChild(overriddenNode);
      }
    }
  }

  public void hideOverridden(PLXMLNode overriddenNode) {
    if (overriddenNode != null) {
      // A node with no parent, such as one already hidden, is left untouched.
      PLXMLNode parent = (PLXMLNode) overriddenNode.getParent();
      if (parent != null) {
        parent.removeChildElement(overriddenNode);
      }
    }
  }
  
  @Override
  protected DefaultActionGroup createModifyActionGroup(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, boolean toolbar) {
    DefaultActionGroup actionGroup = new DefaultActionGroup();
    // The edited file's path as a java.io.File, which the add actions take as a constructor
    // argument.
    File iFile = new File(myFile.getPath());
    // The toolbar gets a single AddAction, while the menu gets an AddActionGroup.
    if (toolbar) {
      actionGroup.add(new AddAction(tree, treeTable, editPredicate, document, iFile, true, false));
    } else {
      actionGroup.add(new AddActionGroup(tree, treeTable, editPredicate, document, iFile, true, false));
    }
    actionGroup.add(new DuplicateAction(tree, treeTable, editPredicate, document));
    // Kept in the inherited myRemoveAction field as well as in the group, so the base view can
    // reach the override-aware remove action.
    myRemoveAction = new OverrideAwareRemoveAction(tree, treeTable, editPredicate, document);
    actionGroup.add(myRemoveAction);
    actionGroup.add(new OverrideAction(tree, treeTable, editPredicate, document));
    return actionGroup;
  }
  
  @Override
  protected void configureFilterAction(FilterAction filterAction) {
    super.configureFilterAction(filterAction);
    // Keeps the base view's filters and appends ThisFileFilterAction.
    filterAction.addFilter(new ThisFileFilterAction());
  }  
  
  @Override
  public TransferHandler createTreeTransferHandler(JTree tree, TreeTable treeTable, ActionPredicate editPredicate) {
    // The anonymous subclass overrides only createPasteAction, so pastes are built as
    // OverrideAwarePasteAction for the edited file.
    return new TreeTransferHandler(tree, treeTable, editPredicate, myDocument, new File(myFile.getPath())) {
      @Override
      protected PasteAction createPasteAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File iFile) {
        return new OverrideAwarePasteAction(tree, treeTable, editPredicate, document, iFile);
      }      
    };
  }
}

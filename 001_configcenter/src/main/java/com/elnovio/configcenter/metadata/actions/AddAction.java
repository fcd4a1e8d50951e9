/*
 * A split toolbar button for adding child XML nodes. Its dropdown lists the add-node actions that
 * are available and enabled for the single selected tree node, and its side button repeats the
 * last action chosen from that list. getPopupActionGroup rebuilds the list only when the selected
 * node object changes and caches it in mySelectedNode and myPopupActionGroup. Each listed
 * IAddNodeAction gets a callback that stores it as myDefaultAction. update and sideActionPerformed
 * fall back to the first listed action when that default is missing or disabled.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;

public class AddAction extends SideButtonComboBoxAction {
  /**
   * This sentinel never equals a real selection or null, so assigning it to mySelectedNode forces
   * the next getPopupActionGroup call to rebuild.
   */
  private static final PLXMLTreeNode UNDEFINED = new PLXMLTreeNode(null);

  protected final JTree myTree;
  protected final TreeTable myTreeTable;
  protected final ActionPredicate myEditPredicate;
  protected final Document myDocument;
  private final File myFile;
  protected PLXMLTreeNode mySelectedNode;
  protected DefaultActionGroup myPopupActionGroup;
  private AnAction myDefaultAction;
  protected final boolean myOverrideAware;
  private final boolean myTraverseParents;

  /**
   * When a popup action runs, this callback records that action as the side button's default.
   */
  protected class ActionPerformedCallback implements Runnable {
    private final AnAction myAction;

    public ActionPerformedCallback(AnAction action) {
      myAction = action;
    }

    public void run() {
      actionPerformedCallback(myAction);
    }
  }

  public AddAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File file, boolean overrideAware, boolean traverseParents) {
    super(false);
    myTree = tree;
    myTreeTable = treeTable;
    myEditPredicate = editPredicate;
    myDocument = document;
    myFile = file;
    myTraverseParents = traverseParents;
    // Starting from the sentinel makes the first call build the list.
    mySelectedNode = UNDEFINED;
    myOverrideAware = overrideAware;
  }

  protected DefaultActionGroup getPopupActionGroup(AnActionEvent e) {
    DefaultActionGroup result = new DefaultActionGroup();

    List<PLXMLTreeNode> selectedNodes = TreeActionUtil.getSelectedTreeNodes(myTree);

    // With no node or several nodes selected this is null, and AddActionUtil then returns an empty
    // list because its walk starts at null.
    PLXMLTreeNode selectedNode = selectedNodes.size() == 1 ? selectedNodes.get(0) : null;

    // The comparison is by reference, so the same node object reuses the cached group without
    // updating its actions again.
    if (selectedNode != mySelectedNode) {
      Collection<AnAction> addActions = getAddActions(selectedNode, myTree, myTreeTable, myEditPredicate, myDocument);

      List<String> texts = new ArrayList<String>();

      for (AnAction addAction : addActions) {
        // Each action is updated against its own template presentation, so the visibility, enabled
        // state and text read below come from that template.
        AnActionEvent ae = new AnActionEvent(e.getInputEvent(), e.getDataContext(), e.getPlace(), addAction.getTemplatePresentation(), e.getActionManager(), e.getModifiers());
        addAction.update(ae);

        Presentation presentation = ae.getPresentation();
        if (presentation.isVisible() && presentation.isEnabled()) {
          if (addAction instanceof IAddNodeAction) {
            ((IAddNodeAction)addAction).setActionPerformedCallback(new ActionPerformedCallback(addAction));
          }

          result.add(addAction);
          texts.add(addAction.getTemplatePresentation().getText());
        }
      }

      // The button is only ever widened to fit the longest label, never narrowed.
      int maxWidth = calculateButtonMaxWidth(texts);
      if (maxWidth > getButtonFixedWidth()) {
        setButtonFixedWidth(maxWidth, e);
      }

      mySelectedNode = selectedNode;
      myPopupActionGroup = result;
    } else {
      result = myPopupActionGroup;
    }

    return result;
  }

  protected Collection<AnAction> getAddActions(PLXMLTreeNode selectedNode, JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    // Delegates to the shared AddActionUtil, adding this button's file and its override-aware and
    // parent-traversal flags.
    return AddActionUtil.INSTANCE.getAddActions(selectedNode, myTree, myTreeTable, myEditPredicate, myDocument, myFile, myOverrideAware, myTraverseParents);
  }

  protected ComboBoxAction.ComboBoxButton createComboBoxButton(Presentation presentation) {
    presentation.setIcon(StudioIcons.ADD2);
    return super.createComboBoxButton(presentation);
  }

  @NotNull
  protected DefaultActionGroup createPopupActionGroup(JComponent button) {
    // Resetting the cache makes every popup opening rebuild the list from the current selection.
    mySelectedNode = UNDEFINED;
    DataContext dataContext = DataManager.getInstance().getDataContext(button);
    DefaultActionGroup popupActionGroup = getPopupActionGroup(new AnActionEvent(null, dataContext, "", getTemplatePresentation(), ActionManager.getInstance(), 0));

    if (popupActionGroup == null) {
      throw new IllegalStateException("@NotNull method com/elnovio/configcenter/metadata/actions/AddAction.createPopupActionGroup must not return null");
    }
    return popupActionGroup;
  }

  private boolean isDefaultActionValid(DefaultActionGroup group) {
    for (AnAction action : group.getChildActionsOrStubs()) {
      // Matching is by element name rather than identity, because each rebuild creates new action
      // instances for the same fields.
      if (action instanceof IAddNodeAction && ((IAddNodeAction)action).getElementName().equals(((IAddNodeAction) myDefaultAction).getElementName())) {
        return true;
      }
    }

    return false;
  }

  public void update(AnActionEvent e) {
    super.update(e);
    String text = "";

    boolean sideActionEnabled = false;
    DefaultActionGroup group = getPopupActionGroup(e);
    // The stored default sets the label and enabled state only while an action with its element
    // name is still listed.
    if (myDefaultAction != null && isDefaultActionValid(group)) {
      AnActionEvent ae = new AnActionEvent(e.getInputEvent(), e.getDataContext(), e.getPlace(), myDefaultAction.getTemplatePresentation(), e.getActionManager(), e.getModifiers());
      myDefaultAction.update(ae);

      text = myDefaultAction.getTemplatePresentation().getText();
      sideActionEnabled = myDefaultAction.getTemplatePresentation().isEnabled();
    }
    // Otherwise the first listed action is used. For example, if the default adds an element that
    // the new selection no longer allows, the button shows the first entry's text and is enabled.
    if (!sideActionEnabled && group.getChildrenCount() > 0) {
      AnAction action = group.getChildActionsOrStubs()[0];
      text = action.getTemplatePresentation().getText();
      sideActionEnabled = true;
    }
    e.getPresentation().setText(text);

    // A null edit predicate counts as editable.
    setSideActionEnabled((myEditPredicate == null || myEditPredicate.isEditable()) && sideActionEnabled);
  }

  public void sideActionPerformed(final AnActionEvent e) {
    DefaultActionGroup group = getPopupActionGroup(e);
    // When no valid, enabled default exists, the first listed action becomes the default, so later
    // clicks repeat it.
    if ((myDefaultAction == null || !isDefaultActionValid(group) || !myDefaultAction.getTemplatePresentation().isEnabled()) && group.getChildrenCount() > 0) {
      myDefaultAction = group.getChildActionsOrStubs()[0];
    }
    if (myDefaultAction != null) {
      // The default action is invoked with a null event. If the list is empty and no default was
      // ever set, nothing runs.
      myDefaultAction.actionPerformed(null);
    }
  }

  protected Font getFont() {
    return myTree.getFont();
  }

  private void actionPerformedCallback(AnAction action) {
    myDefaultAction = action;
  }
}

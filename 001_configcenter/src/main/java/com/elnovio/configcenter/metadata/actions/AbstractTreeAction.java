/*
 * Base for tree-editing actions that gather their XML node inserts and removals into one
 * TreeUndoableAction and register it as a single undoable command. actionPerformed checks the edit
 * predicate and creates a fresh undoable record. It captures the tree selection before and after
 * the subclass's runAction, then registers the record only if something was prepared. Inside
 * runAction, subclasses queue changes with prepareInsertAction and prepareRemoveAction and apply
 * them with performPreparedActions.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;

import gw.plugin.ij.actions.TypeSystemAwareAction;
import gw.xml.parser2.PLXMLNode;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;

public abstract class AbstractTreeAction extends TypeSystemAwareAction {

  /**
   * An event's data context can carry a group id under this key, which is passed to the command
   * processor so commands can be grouped for undo.
   */
  public static final DataKey<Object> DATA_KEY_GROUP_ID = DataKey.create("GROUP_ID");

  protected final JTree myTree;
  protected final ActionPredicate myEditPredicate;
  protected final Document myDocument;

  /**
   * This is recreated on each actionPerformed call and is null before the first one, so the
   * prepare methods only work while runAction is running.
   */
  private TreeUndoableAction myUndoableAction;

  public AbstractTreeAction(String text, String description, Icon icon, JTree tree, ActionPredicate editPredicate, Document document) {
    super(text, description, icon);

    myTree = tree;
    myEditPredicate = editPredicate;
    myDocument = document;
  }

  /**
   * The presentation description is used when it is present, and the text is used otherwise.
   */
  protected String getCommandName() {
    Presentation presentation = getTemplatePresentation();
    return presentation.getDescription() != null ? presentation.getDescription() : presentation.getText();
  }

  protected List<PLXMLTreeNode> getSelectedTreeNodes() {
    return TreeActionUtil.getSelectedTreeNodes(myTree);
  }

  protected abstract void runAction(AnActionEvent e);

  protected final void prepareInsertAction(PLXMLNode node, PLXMLNode parent, PLXMLNode beforeNode) {
    myUndoableAction.addInsert(node, parent, beforeNode);
  }

  protected final void prepareRemoveAction(PLXMLNode node) {
    myUndoableAction.addRemove(node);
  }

  /**
   * The queued changes are applied by replaying the record through redo. An
   * UnexpectedUndoException from that replay is ignored.
   */
  protected final void performPreparedActions() {
    if (!myUndoableAction.isEmpty()) {
      try {
        myUndoableAction.redo();
      } catch (UnexpectedUndoException ignored) {
      }
    }
  }

  public TreeUndoableAction getUndoableAction() {
    return myUndoableAction;
  }

  protected TreeUndoableAction createUndoableAction() {
    return new TreeUndoableAction(myTree, myDocument);
  }

  protected Object getActionGroupId(AnActionEvent e) {
    // A null event yields a null group id.
    return e != null ? e.getData(DATA_KEY_GROUP_ID) : null;
  }

  public final void actionPerformed(AnActionEvent e) {
    // A rejecting predicate returns before any undo record is created, so the previous record
    // stays in place.
    if (myEditPredicate != null && !myEditPredicate.accept()) return;

    String commandName = getCommandName();

    myUndoableAction = createUndoableAction();
    // The selection is captured before runAction can change it, so undoing can bring back the
    // selection the user started with.
    myUndoableAction.setOldSelection(myTree.getSelectionPaths());
    runAction(e);
    myUndoableAction.setNewSelection(myTree.getSelectionPaths());

    // When nothing was prepared, no command is executed, so no empty undo step appears.
    if (!myUndoableAction.isEmpty()) {
      Object groupId = getActionGroupId(e);
      CommandProcessor.getInstance().executeCommand(null, new Runnable() {
        public void run() {
          // The record is registered with the undo manager of the default project.
          UndoManager.getInstance(StudioUtilities.getDefaultProject()).undoableActionPerformed(myUndoableAction);
        }
      }, commandName, groupId, UndoConfirmationPolicy.DO_NOT_REQUEST_CONFIRMATION);
    }
  }
}

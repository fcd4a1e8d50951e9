/*
 * Undoable edit that sets one attribute on a list of metadata nodes, pairing each node with the
 * value at the same position; a null or empty value removes the attribute. actionPerformed records
 * the current values and the tree selection, applies the change at once through doRedo, and then
 * registers itself with the undo manager inside a command. Later undo and redo replay doUndo or
 * doRedo between document-undo start and finish calls and reselect the recorded nodes.
 */
package com.elnovio.configcenter.metadata.table;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.actions.AbstractTreeAction;
import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.command.impl.DocumentUndoProvider;
import com.intellij.openapi.command.undo.DocumentReference;
import com.intellij.openapi.command.undo.DocumentReferenceManager;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.command.undo.UndoableAction;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.plugin.ij.actions.TypeSystemAwareAction;
import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

public class SetAttributeValueAction extends TypeSystemAwareAction implements UndoableAction
{
  protected final List<PLXMLNode> myNodes;
  protected final String myAttrName;
  protected final List<String> myAttrValues;
  /**
   * Filled by actionPerformed from the nodes' values just before the change; doUndo writes these
   * back.
   */
  protected List<String> myAttrOldValues;
  protected final Document myDocument;
  /**
   * Created once from the document so the undo manager ties this action to that document's
   * history.
   */
  private final DocumentReference[] myAffectedDocuments;
  protected final JTree myTree;
  protected final TreeTable myTreeTable;
  /**
   * Nodes selected in the tree when the action ran; null makes restoreTreeSelection clear the
   * table selection instead.
   */
  protected PLXMLNode[] mySelection;

  public SetAttributeValueAction(PLXMLNode node, String attrName, String attrValue, Document document, JTree tree, TreeTable treeTable)
  {
    this(Collections.singletonList(node), attrName, Collections.singletonList(attrValue), document, tree, treeTable);
  }

  public SetAttributeValueAction(List<PLXMLNode> nodes, String attrName, List<String> attrValues, Document document, JTree tree, TreeTable treeTable)
  {
    myNodes = nodes;
    myAttrName = attrName;
    myAttrValues = attrValues;
    myDocument = document;
    myAffectedDocuments = new DocumentReference[] {DocumentReferenceManager.getInstance().create(document)};
    myTree = tree;
    myTreeTable = treeTable;
  }

  /**
   * Maps the saved nodes back to tree paths and mirrors them into both the tree and the tree
   * table. The table selection is cleared first so rows selected before the edit do not stay
   * selected.
   */
  protected void restoreTreeSelection()
  {
    if (mySelection != null)
    {
      TreePath[] treePaths = TreeActionUtil.toTreePaths(mySelection, myTree);
      ListSelectionModel treeTableSelectionModel = myTreeTable.getSelectionModel();
      treeTableSelectionModel.clearSelection();
      myTree.setSelectionPaths(treePaths);
      for (TreePath treePath : treePaths)
      {
        int row = myTree.getRowForPath(treePath);
        treeTableSelectionModel.addSelectionInterval(row, row);
      }
    }
    else
    {
      myTreeTable.clearSelection();
    }
  }

  @Override
  public void actionPerformed(AnActionEvent e)
  {
    // Old values must be captured before doRedo runs, or undo would write back the new values.
    myAttrOldValues = new ArrayList<String>();
    for (PLXMLNode node : myNodes)
    {
      myAttrOldValues.add(node.getAttributeValue(myAttrName));
    }
    mySelection = TreeActionUtil.fromTreePaths(myTree.getSelectionPaths());
    try {
      doRedo();
    } catch (UnexpectedUndoException ex) {
    }
    restoreTreeSelection();
    // A null event gives a null group id. The command name uses the first node, so the node list
    // must not be empty.
    Object groupId = getActionGroupId(e);
    CommandProcessor.getInstance().executeCommand(null, new Runnable() {
      @Override
      public void run(){
        UndoManager.getInstance(StudioUtilities.getDefaultProject()).undoableActionPerformed(SetAttributeValueAction.this);
      }
    }, StudioBundle.message("Metadata.SetAttrRequest",myNodes.get(0).getElementName(), myAttrName), groupId,
            UndoConfirmationPolicy.DO_NOT_REQUEST_CONFIRMATION);
  }

  public final void undo() throws UnexpectedUndoException {
        // The start and finish calls bracket the node changes as a document undo, and finally
        // makes sure finish runs even if doUndo throws; the selection is restored only after a
        // normal return.
        DocumentUndoProvider.startDocumentUndo(myDocument);
        try
        {
            doUndo();
        }
        finally
        {
            DocumentUndoProvider.finishDocumentUndo(myDocument);
        }
        restoreTreeSelection();
    }

  @Override
  public final void redo() throws UnexpectedUndoException {
        DocumentUndoProvider.startDocumentUndo(myDocument);
        try
        {
            doRedo();
        }
        finally
        {
            DocumentUndoProvider.finishDocumentUndo(myDocument);
        }
        restoreTreeSelection();
    }


  protected void doUndo() throws UnexpectedUndoException {
    Iterator<PLXMLNode> it = myNodes.iterator();
    for (String attrOldValue : myAttrOldValues)
    {
      PLXMLNode node = it.next();
      // Old values are matched to nodes by position. An attribute that was absent or empty before
      // is removed rather than set to an empty string.
      if (attrOldValue == null || attrOldValue.isEmpty()) {
        node.removeAttributeValue(myAttrName);
      } else {
        node.setAttributeValue(myAttrName, attrOldValue);
      }
    }
  }

  protected void doRedo() throws UnexpectedUndoException {
    Iterator<PLXMLNode> it = myNodes.iterator();
    for (String attrValue : myAttrValues) {
      PLXMLNode node = it.next();
      // Example: nodes [a, b] with values ["x", ""] set the attribute to x on a and remove it from
      // b.
      if (attrValue == null || attrValue.isEmpty()) {
        node.removeAttributeValue(myAttrName);
      } else {
        node.setAttributeValue(myAttrName, attrValue);
      }
    }
  }

  public DocumentReference[] getAffectedDocuments() {
    return myAffectedDocuments;
  }

  /**
   * False keeps the action local to the affected documents.
   */
  public boolean isGlobal() {
    return false;
  }

  /**
   * Reads the group id placed under DATA_KEY_GROUP_ID in the event's data context.
   */
  protected Object getActionGroupId(AnActionEvent e) {
    return e != null ? e.getData(AbstractTreeAction.DATA_KEY_GROUP_ID) : null;
  }
}

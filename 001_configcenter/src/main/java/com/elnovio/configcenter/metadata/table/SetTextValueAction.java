/*
 * Reuses the attribute action's undo flow to replace a node's text instead of an attribute. The
 * base fields get a single node and a null attribute name and value. This class keeps its own
 * lists of new and old text and routes each write through the modification context.
 */
package com.elnovio.configcenter.metadata.table;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;

/**
 * Undoable action that sets the text on a node.
 * {@link SetTextValueAction#doUndo()} and {@link SetTextValueAction#doRedo()} set the text of the PLXMLNodes
 * through the given {@link IPLXMLNodeModificationContext}.
 */
public class SetTextValueAction extends SetAttributeValueAction
{
  private final IPLXMLNodeModificationContext myModificationContext;
  private List<String> myValues;
  /**
   * Recorded in actionPerformed from each node's current text before the change.
   */
  private List<String> myOldValues;

  public SetTextValueAction(PLXMLNode node, String value, Document document, JTree tree, TreeTable treeTable,
                            IPLXMLNodeModificationContext modificationContext)
  {
    this(node, Collections.singletonList(value), document, tree, treeTable, modificationContext);
  }

  /**
   * Only one node is ever acted on, so only the first entry of values is used; for values ["a",
   * "b"] the node's text becomes a.
   */
  public SetTextValueAction(PLXMLNode node, List<String> values, Document document, JTree tree, TreeTable treeTable,
                            IPLXMLNodeModificationContext modificationContext)
  {
    super(node, null, null, document, tree, treeTable);
    myModificationContext = modificationContext;
    myValues = values;
  }

  @Override
  public void actionPerformed(AnActionEvent e)
  {
    myOldValues = new ArrayList<String>();
    for (PLXMLNode node : myNodes)
    {
      myOldValues.add(node.getText());
    }
    mySelection = TreeActionUtil.fromTreePaths(myTree.getSelectionPaths());
    try
    {
      doRedo();
    }
    catch (UnexpectedUndoException e1)
    { /* ignore */
    }

    restoreTreeSelection();
    // Passes a null group id, so this command is not grouped with others by id.
    CommandProcessor.getInstance().executeCommand(

            null, new Runnable()
    {
      public void run()
      {
        UndoManager.getInstance(StudioUtilities.getDefaultProject()).undoableActionPerformed(SetTextValueAction.this);
      }
    }, StudioBundle.message("Metadata.SetTextValueReques", this.myNodes.get(0).getElementName()), null,

            UndoConfirmationPolicy.DO_NOT_REQUEST_CONFIRMATION);
  }

  @Override
  protected void doUndo() throws UnexpectedUndoException
  {
    setText(myOldValues);
  }

  @Override
  protected void doRedo() throws UnexpectedUndoException
  {
    setText(myValues);
  }

  /**
   * Walks the nodes in order and hands each one to the modification context with a Runnable that
   * takes the next value from the shared iterator. Values are therefore consumed in the order in
   * which the context runs those Runnables.
   */
  private void setText(List<String> values)
  {
    Iterator<String> valueIt = values.iterator();
    for (final PLXMLNode node : myNodes)
    {
      myModificationContext.performModification(node, new Runnable()
      {
        @Override
        public void run()
        {
          node.setText(valueIt.next());
        }
      });
    }
  }
}

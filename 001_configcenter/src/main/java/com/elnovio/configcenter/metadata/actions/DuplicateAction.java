/*
 * Duplicates the selected nodes. Each selected node that is a mutable tree node under a mutable
 * parent is cloned, located in the parent's file and queued for insertion under the same parent
 * with no insert-before node. All clones are then performed together and their tree paths
 * selected. updateImpl enables the action only when every selected node qualifies and its field
 * limits allow another copy. getCommandName applies the same checks to label the command with one
 * element name or a multiple-elements message.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.util.PlatformIcons;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLFieldDeclaration;

import java.io.File;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DuplicateAction extends AbstractTreeAction
{
  protected final TreeTable myTreeTable;

  public DuplicateAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document)
  {
    super(StudioBundle.message("Action.Duplicate"), null, PlatformIcons.COPY_ICON, tree, editPredicate, document);
    myTreeTable = treeTable;
  }

  /**
   * Only nodes that runAction would clone are counted. A second qualifying node switches the label
   * to the multiple-elements message and stops the loop. With no qualifying node, elementName
   * stays null and is passed to the message as is.
   */
  protected String getCommandName()
  {
    String elementName = null;

    List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();
    for (PLXMLTreeNode selectedNode : selectedNodes)
    {
      if (selectedNode instanceof PLXMLMutableTreeNode)
      {
        TreeNode parent = selectedNode.getParent();
        if (parent instanceof PLXMLMutableTreeNode)
        {
          PLXMLNode node = (PLXMLNode)selectedNode.getUserObject();
          PLXMLNode parentNode = (PLXMLNode)((PLXMLTreeNode)parent).getUserObject();

          XMLFieldDeclaration fieldDecl = TreeActionUtil.getFieldDecl(node);
          if (fieldDecl == null || TreeActionUtil.checkLimitsForAdd(fieldDecl, parentNode))
          {
            if (elementName != null)
            {
              elementName = StudioBundle.message("Metadata.multipleElements");
              break;
            }
            elementName = TreeActionUtil.getElementName(fieldDecl);
          }
        }
      }
    }
    return StudioBundle.message("Action.Duplicate.multiplElement", elementName);
  }

  public void updateImpl(AnActionEvent e)
  {
    boolean enabled = true;

    List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();
    // An empty selection disables the action. Otherwise each node is checked in turn.
    if (selectedNodes.isEmpty()) enabled = false;
    for (PLXMLTreeNode selectedNode : selectedNodes)
    {
      // Every selected node and its parent must be mutable. The first failure disables the action
      // and ends the loop.
      enabled = selectedNode instanceof PLXMLMutableTreeNode && selectedNode.getParent() instanceof PLXMLMutableTreeNode;
      if (!enabled) break;

      Object object = selectedNode.getUserObject();
      if (object instanceof PLXMLNode)
      {
        PLXMLNode parentNode = (PLXMLNode)((PLXMLTreeNode)selectedNode.getParent()).getUserObject();

        XMLFieldDeclaration fieldDecl = TreeActionUtil.getFieldDecl((PLXMLNode)object);
        // A node without a field declaration is not limited. A node with one needs
        // checkLimitsForAdd to allow another child under its parent.
        if (fieldDecl != null && !TreeActionUtil.checkLimitsForAdd(fieldDecl, parentNode))
        {
          enabled = false;
          break;
        }
      }
    }

    e.getPresentation().setEnabled((myEditPredicate == null || myEditPredicate.isEditable()) && enabled);
  }

  protected void runAction(AnActionEvent e)
  {
    List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();
    for (PLXMLTreeNode selectedNode : selectedNodes)
    {
      if (selectedNode instanceof PLXMLMutableTreeNode)
      {
        TreeNode parent = selectedNode.getParent();
        if (parent instanceof PLXMLMutableTreeNode)
        {
          PLXMLNode node = (PLXMLNode)selectedNode.getUserObject();
          PLXMLNode parentNode = (PLXMLNode)((PLXMLTreeNode)parent).getUserObject();

          XMLFieldDeclaration fieldDecl = TreeActionUtil.getFieldDecl(node);
          // Nodes that fail these checks are skipped without stopping the rest of the duplication.
          if (fieldDecl == null || TreeActionUtil.checkLimitsForAdd(fieldDecl, parentNode))
          {
            PLXMLNode clone = (PLXMLNode)node.clone();

            // The clone's location comes from the parent tree node's file.
            File file = ((PLXMLMutableTreeNode)parent).getFile();
            TreeActionUtil.initLocationForNewNode(clone, file);

            prepareInsertAction(clone, parentNode, null);
          }
        }
      }
    }

    // All clones are prepared in the loop first, then performed in this single call.
    performPreparedActions();

    // The inserted paths come from the undoable action, and selection changes only when at least
    // one node was inserted.
    List<TreePath> paths = getUndoableAction().getInsertNodeTreePaths();
    if (!paths.isEmpty())
    {
      TreePath[] pathsArray = paths.toArray(new TreePath[paths.size()]);
      TreeActionUtil.selectAndReveal(pathsArray, myTree, myTreeTable, false);
    }
  }
}

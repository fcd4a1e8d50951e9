/*
 * Adds a new child element, of the class given by one field declaration, either under the selected
 * tree node or right after a node passed in through DATA_KEY_INSERT_AFTER, and then selects and
 * reveals it. updateImpl and runAction both start from a single selected tree node and climb its
 * ancestors to the first mutable node that accepts the field, using checkXMLChildListDeclaration.
 * runAction works out a parent node, a target file and an optional insert-before sibling. It then
 * creates the element class reflectively, passes the node to addNode and performs the prepared
 * actions before the optional callback runs. Subclasses can refuse a parent through
 * checkParentNode or change how the node is inserted by overriding addNode.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.OverrideAwareController;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class AddNodeAction extends AbstractTreeAction implements IAddNodeAction
{
  /**
   * An event can name an existing node under this key. The new node then goes into that node's
   * parent, directly after it, and the current selection is ignored.
   */
  public final static DataKey<PLXMLNode> DATA_KEY_INSERT_AFTER = DataKey.create("INSERT_AFTER");

  private final static Logger LOG = Logger.getInstance(AddNodeAction.class);

  /**
   * Only list and single child element declarations supply an element class. Any other
   * declaration, or null, returns null, and runAction then adds nothing.
   */
  private static Class getElementClass(XMLFieldDeclaration fieldDecl)
  {
    if (fieldDecl instanceof XMLChildListDeclaration)
    {
      return ((XMLChildListDeclaration)fieldDecl).getElementClass();
    }

    if (fieldDecl instanceof XMLChildElementDeclaration)
    {
      return ((XMLChildElementDeclaration)fieldDecl).getElementClass();
    }

    return null;
  }

  /**
   * The field whose element class gets created. The protected constructor leaves it unset, and
   * while it is null getElementClass returns null, so runAction adds nothing.
   */
  protected XMLFieldDeclaration myFieldDecl;
  protected final TreeTable myTreeTable;
  /**
   * Runs at the end of runAction whenever an element class was found, even if creating the
   * instance failed and was only logged.
   */
  private Runnable myActionPerformedCallback;

  public XMLFieldDeclaration getFieldDeclaration()
  {
    return myFieldDecl;
  }

  /**
   * The action text is the field's element name, and the description wraps that same name in the
   * "Action.AddSmth" bundle message.
   */
  public AddNodeAction(XMLFieldDeclaration fieldDecl, JTree tree,
                       TreeTable treeTable, ActionPredicate editPredicate, Document document)
  {
    super(TreeActionUtil.getElementName(fieldDecl),
        StudioBundle.message("Action.AddSmth", TreeActionUtil.getElementName(fieldDecl)),
        null, tree, editPredicate, document);

    myFieldDecl = fieldDecl;
    myTreeTable = treeTable;
  }

  /**
   * Lets subclasses pass their own text and description. This constructor does not set
   * myFieldDecl.
   */
  protected AddNodeAction(String text, String description, JTree tree,
                       TreeTable treeTable, ActionPredicate editPredicate, Document document)
  {
    super(text, description, null, tree, editPredicate, document);
    myTreeTable = treeTable;
  }

  public void setActionPerformedCallback(Runnable runnable)
  {
    myActionPerformedCallback = runnable;
  }

  public String getElementName()
  {
    return TreeActionUtil.getElementName(myFieldDecl);
  }

  /**
   * Subclasses can override this hook to reject a resolved parent, and runAction then adds
   * nothing. The default accepts every parent.
   */
  protected boolean checkParentNode(PLXMLNode parentNode)
  {
    return true;
  }

  /**
   * Returns true only when the node's user object is a PLXMLNode whose type info lists this exact
   * field declaration, compared by identity, and checkLimitsForAdd allows one more child. Any
   * other user object returns false.
   */
  private boolean checkXMLChildListDeclaration(PLXMLTreeNode node)
  {
    Object object = node.getUserObject();
    if (object instanceof PLXMLNode)
    {
      XMLNodeInstanceTypeInfo typeInfo = TreeActionUtil.getTypeInfo((PLXMLNode)object);
      if (typeInfo != null)
      {
        for (XMLFieldDeclaration fieldDecl : typeInfo.getChildFields())
        {
          if (fieldDecl == myFieldDecl && TreeActionUtil.checkLimitsForAdd(fieldDecl, (PLXMLNode)object))
          {
            return true;
          }
        }
      }

      // An override root can carry its own original type info. Fields declared only there also
      // count, and that info is skipped when it is the same instance already checked above.
      Object nodeValueObject = ((PLXMLNode)object).getNodeValueObject();
      if (nodeValueObject instanceof OverrideAwareController.RootNodeData)
      {
        XMLNodeInstanceTypeInfo originalTypeInfo = ((OverrideAwareController.RootNodeData)nodeValueObject).typeInfo;
        if (originalTypeInfo != null && originalTypeInfo != typeInfo)
        {
          for (XMLFieldDeclaration fieldDecl : originalTypeInfo.getChildFields())
          {
            if (fieldDecl == myFieldDecl && TreeActionUtil.checkLimitsForAdd(fieldDecl, (PLXMLNode)object))
            {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * The action shows only when exactly one node is selected. For example, selecting a leaf whose
   * mutable parent declares the field shows it, because the loop climbs from the leaf to that
   * parent. With no selection or several selected nodes, visible stays false.
   */
  public void updateImpl(AnActionEvent e)
  {
    boolean visible = false;

    List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();
    if (selectedNodes.size() == 1)
    {
      PLXMLTreeNode node = selectedNodes.get(0);
      while (node != null)
      {
        visible = node instanceof PLXMLMutableTreeNode && checkXMLChildListDeclaration(node);
        if (visible)
        {
          break;
        }

        node = (PLXMLTreeNode)node.getParent();
      }
    }

    // This sets visibility, not enabled state. A non-editable predicate hides the action even when
    // a parent was found.
    e.getPresentation().setVisible((myEditPredicate == null || myEditPredicate.isEditable()) && visible);
  }

  /**
   * An overridable step that only registers the insertion. runAction performs the prepared actions
   * right after calling it.
   */
  protected void addNode(PLXMLNode node, PLXMLNode parent, PLXMLNode insertBefore)
  {
    prepareInsertAction(node, parent, insertBefore);
  }

  protected void runAction(AnActionEvent e)
  {
    // If the edit predicate refuses, the method returns at once and the callback does not run.
    if (myEditPredicate != null && !myEditPredicate.accept())
    {
      return;
    }

    PLXMLNode parentNode = null;
    File file = null;
    PLXMLNode insertBeforeNode = null;

    // A null event is allowed and takes the selection-based branch.
    PLXMLNode insertAfterNode = e != null ? e.getData(DATA_KEY_INSERT_AFTER) : null;
    if (insertAfterNode != null)
    {
      parentNode = (PLXMLNode)insertAfterNode.getParent();

      // The file is resolved in this order: the node's own location file, then the file of its
      // real location, then the file of the tree root if the root is a mutable node. If none is
      // found, nothing is added.
      FileNameAndLineNumber location = insertAfterNode.getLocation();
      if (location != null)
      {
        file = location.getFile();

        if (file == null)
        {
          location = location.getRealLocation();
          if (location != null) file = location.getFile();
        }
      }

      if (file == null)
      {
        Object root = myTree.getModel().getRoot();
        if (root instanceof PLXMLMutableTreeNode)
        {
          file = ((PLXMLMutableTreeNode)root).getFile();
        }
      }

      // For example, with three children and insertAfterNode at index 1, the node at index 2
      // becomes insertBeforeNode. When insertAfterNode is last (index 2) or is not found (index
      // -1), insertBeforeNode stays null.
      int index = parentNode.getIndexOfChild(insertAfterNode);
      if (index >= 0 && index < parentNode.getNumChildren() - 1)
      {
        insertBeforeNode = (PLXMLNode)parentNode.getChildren().get(index + 1);
      }
    }
    else
    {
      List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();
      if (selectedNodes.size() == 1)
      {
        PLXMLTreeNode node = selectedNodes.get(0);
        // Walk up until some mutable node accepts the field, since only a mutable node supplies both
        // the parent and the file.
        while (node != null && !(node instanceof PLXMLMutableTreeNode && checkXMLChildListDeclaration(node)))
        {
          node = (PLXMLTreeNode)node.getParent();
        }

        // When the walk passes the root, node is null, so parentNode and file both stay null.
        if (node instanceof PLXMLMutableTreeNode)
        {
          parentNode = (PLXMLNode)node.getUserObject();
          file = ((PLXMLMutableTreeNode)node).getFile();
        }
      }
    }

    if (parentNode != null && file != null && checkParentNode(parentNode))
    {
      Class elementClass = getElementClass(myFieldDecl);

      if (elementClass != null)
      {
        try
        {
          // The element class needs an accessible no-argument constructor. Otherwise the exception
          // is logged and the callback still runs.
          Object newInstance = elementClass.newInstance();
  
          PLXMLNode newNode = (PLXMLNode)newInstance;
          // The new node is given a location in the target file before it is inserted.
          TreeActionUtil.initLocationForNewNode(newNode, file);

          TreeModel treeModel = myTree.getModel();
          // Insertion happens only for a DefaultTreeModel. With any other model, the new instance
          // is dropped.
          if (treeModel instanceof DefaultTreeModel)
          {
            addNode(newNode, parentNode, insertBeforeNode);
            
            performPreparedActions();

            // The lookup happens after performPreparedActions returns. Each ancestor is prepended,
            // so the path runs from the root down to the new node.
            TreeNode newTreeNode = TreeActionUtil.findTreeNode(newNode, myTree);
            if (newTreeNode != null)
            {
              List<TreeNode> path = new LinkedList<TreeNode>();
              TreeNode node = newTreeNode;
              while (node != null)
              {
                path.add(0, node);
                node = node.getParent();
              }

              TreeActionUtil.selectAndReveal(new TreePath(path.toArray()), myTree, myTreeTable, true);
            }
          }
        }
        catch (InstantiationException e1)
        {
          LOG.error(e1);
        }
        catch (IllegalAccessException e1)
        {
          LOG.error(e1);
        }

        if (myActionPerformedCallback != null) myActionPerformedCallback.run();
      }
    }
  }
}

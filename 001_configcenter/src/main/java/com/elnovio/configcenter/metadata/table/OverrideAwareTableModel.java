/*
 * Table model for one metadata node's attribute rows that adds overriding to the base model. An
 * attribute value that cannot be edited here can still be overridden when the overriding element
 * type declares that attribute. isCellOverridable makes that decision from the overriding type's
 * declarations and the non-overridable set. editOverrideCellAt checks bounds, asks the user unless
 * the saved setting says not to, and then runs an OverrideAction scoped to this table's node.
 */
package com.elnovio.configcenter.metadata.table;

import com.elnovio.commons.metadata.internal.loader2.EntityXMLNodeMatcher;
import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.OverrideAction;
import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.elnovio.configcenter.metadata.settings.MetadataEditorSettings;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.plugin.ij.util.UIUtil;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.UIManager;

public class OverrideAwareTableModel extends MetadataTableModel
{
  public OverrideAwareTableModel(PLXMLNode node, Document document, ActionPredicate editPredicate,
                                 JTree tree, TreeTable treeTable, Map<String, String[]> attrOrder,
                                 IPLXMLNodeModificationContext modificationContext, boolean readonly) {
    super(node, document, editPredicate, tree, treeTable, attrOrder, modificationContext, readonly);
  }

  protected OverrideAwareTableModel(MetadataTableModel.AttributeNameValuePairsProvider provider, PLXMLNode node, Document document,
                                 ActionPredicate editPredicate, JTree tree, TreeTable treeTable, Map<String, String[]> attrOrder,
                                 IPLXMLNodeModificationContext modificationContext, boolean readonly) {
    super(provider, node, document, editPredicate, tree, treeTable, attrOrder, modificationContext, readonly);
  }

  @Override
  protected SetAttributeValueAction getSetAttributeValueAction(String attrName, String attrValue) {
    return new OverrideAwareSetAttributeValueAction(myNode, attrName, attrValue, myDocument, myTree, myTreeTable);
  }

  /**
   * Finds the node class that would override this node and builds a throwaway instance through its
   * no-argument constructor, only to read its type info. Returns null when the matcher reports no
   * overriding type or when the instance cannot be created, and callers treat null as nothing
   * overridable.
   */
  protected XMLNodeInstanceTypeInfo getOverridingElementTypeInfo()
  {
    EntityXMLNodeMatcher matcher = new EntityXMLNodeMatcher();
    Class<? extends PLXMLNode> overridingType = matcher.getOverridingType(myNode);
    if (overridingType != null)
    {
      try
      {
        PLXMLNode overridingNode = overridingType.newInstance();
        return overridingNode.getTypeInfo();
      }
      catch (InstantiationException e)
      {
        // ignore
      }
      catch (IllegalAccessException e)
      {
        // ignore
      }
    }
    return null;
  }

  /**
   * Hook for subclasses; null means no declared attribute is excluded from overriding.
   */
  protected Set<XMLAttributeDeclaration> getNonOverridableAttributes()
  {
    return null;
  }

  /**
   * Only the value column (1) qualifies, and only on a row that is read-only or otherwise not
   * editable, since an editable cell is edited in place. Column 0 holds the attribute name, which
   * is looked up in the overriding type's declarations.
   */
  public boolean isCellOverridable(int row, int column)
  {
    if (column == 1)
    {
      if (isReadonly() || !isCellEditable(row, column))
      {
        XMLNodeInstanceTypeInfo typeInfo = getOverridingElementTypeInfo();
        if (typeInfo != null)
        {
          String attrName = (String)getValueAt(row, 0);
          XMLAttributeDeclaration attrDecl = (XMLAttributeDeclaration)typeInfo.getAttributeMap().get(attrName);
          Set<XMLAttributeDeclaration> nonOverridableAttrs = getNonOverridableAttributes();
          // Example: a name declared by the overriding type, with a null non-overridable set,
          // gives true; an undeclared name yields a null declaration and false.
          if (attrDecl != null && (nonOverridableAttrs == null || !nonOverridableAttrs.contains(attrDecl)))
          {
            return true;
          }
        }
        return false;
      }
    }
    return false;
  }

  public boolean editOverrideCellAt(int row, int column)
  {
    // Out-of-range coordinates return false before any model lookup.
    if (row >= 0 && row < getRowCount() && column >= 0 && column < getColumnCount())
    {
      if (isCellOverridable(row, column))
      {
        String attrName = (String)getValueAt(row, 0);
        // When this setting is already on, the confirmation dialog is skipped.
        boolean doOverride = MetadataEditorSettings.getInstance().isOverrideAttrWithoutAsking();
        if (!doOverride)
        {
          // Show the dialog
          JCheckBox checkBox = new JCheckBox(StudioBundle.message("OverrideAwareTableModel.OverrideDialog.checkbox"));
          Locale l = UIUtil.getFrame(null).getLocale();
          // The options are Yes, No and the checkbox component, so a result of 0 means the Yes
          // button; No, closing the dialog or any other result leaves doOverride false.
          int dialogResult = JOptionPane.showOptionDialog(
            UIUtil.getFrame(null),
            StudioBundle.message("OverrideAwareTableModel.OverrideDialog.message", attrName, myNode.getElementName()),
            StudioBundle.message("OverrideAwareTableModel.OverrideDialog.title"),
                        /*JOptionPane.YES_NO_OPTION*/0,
                        /*JOptionPane.QUESTION_MESSAGE*/3,
            null,
            new Object[]{UIManager.getString("OptionPane.yesButtonText", l),
              UIManager.getString("OptionPane.noButtonText", l), checkBox},
            null);

          if (dialogResult == /*JOptionPane.YES_OPTION*/0)
          {
            doOverride = true;
            // The checkbox is saved only on Yes, so ticking it and answering No does not stop
            // future prompts.
            MetadataEditorSettings.getInstance().setOverrideAttrWithoutAsking(checkBox.isSelected());
          }
        }
        if (doOverride)
        {
          // Overrides the node lookup so the action works on the node shown in this table rather
          // than on the tree's current selection.
          OverrideAction overrideAction = new OverrideAction(myTree, myTreeTable, myEditPredicate, myDocument) {
            @Override
            protected List<PLXMLTreeNode> getSelectedTreeNodes()
            {
              // Use this table's node as the current context
              // for the OverrideAction
              return Collections.singletonList((PLXMLTreeNode)TreeActionUtil.findTreeNode(OverrideAwareTableModel.this.myNode, myTree));
            }
          };
          // Runs without an event; returning true tells the caller the override was carried out.
          overrideAction.actionPerformed(null);
          return true;
        }
      }
    }
    return false;
  }
}

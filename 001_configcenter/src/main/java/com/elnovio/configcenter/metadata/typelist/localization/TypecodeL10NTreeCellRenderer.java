/*
 * Labels the localization tree: the root with the bundle's Localization text, a language node with
 * its language code, and an attribute node with its attribute name, and clears the default tree
 * icons.
 */
package com.elnovio.configcenter.metadata.typelist.localization;

import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.configcenter.typelist.TypelistBundle;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class TypecodeL10NTreeCellRenderer extends DefaultTreeCellRenderer {

  private TreeTable myTreeTable;

  public TypecodeL10NTreeCellRenderer(TreeTable treeTable) {
    myTreeTable = treeTable;
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // The superclass call comes first and sets colors and a default text from the value; setText
    // below only overrides it for the three known node types, so any other node keeps that default
    // text.
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

    String stringValue = null;

    if (value instanceof TypecodeL10NRootTreeNode) {
      stringValue = TypelistBundle.message("Localization");
    }
    else if (value instanceof TypecodeL10NLanguageTreeNode) {
      GWLanguage language = ((TypecodeL10NLanguageTreeNode) value).getLanguage();
      stringValue = language.getCode();
    }
    else if (value instanceof TypecodeL10NAttrTreeNode) {
      stringValue = ((TypecodeL10NAttrTreeNode) value).getAttribute().getAttributeName();
    }


    if (stringValue != null) {
      setText(stringValue);
    }

    // Clears the leaf, open and closed icons that the superclass picks from; the icon for this row
    // was already set by the superclass call above.
    setLeafIcon(null);
    setOpenIcon(null);
    setClosedIcon(null);

    return this;
  }
}

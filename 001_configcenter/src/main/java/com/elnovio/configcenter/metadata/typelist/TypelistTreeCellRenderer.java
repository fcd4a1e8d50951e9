/*
 * Draws typelist tree nodes like the base metadata renderer, but after base decoration it gives
 * retired typecodes a struck-through version of the tree font.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.metadata.INodeValidationInfoProvider;
import com.elnovio.configcenter.metadata.MetadataTreeCellRenderer;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.awt.Component;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.JComponent;

public class TypelistTreeCellRenderer extends MetadataTreeCellRenderer {

  /**
   * Created lazily from the tree's font when the first retired typecode is drawn, then reused.
   * Later changes to the tree font are not picked up.
   */
  private Font myStrikethroughFont;

  public TypelistTreeCellRenderer(final TreeTable treeTable, INodeValidationInfoProvider nodeValidationInfoProvider) {
    super(treeTable, nodeValidationInfoProvider);
  }

  public void decorate(Component component, final JComponent opacityComponent, PLXMLTreeNode treeNode, boolean cellSelected) {
    // Base decoration runs first so the strikethrough font replaces the font it set rather than
    // being overwritten.
    super.decorate(component, opacityComponent, treeNode, cellSelected);
    PLXMLNode node = (PLXMLNode) treeNode.getUserObject();
    if (node instanceof TypecodeNode && ((TypecodeNode) node).isRetired()) {
      if (myStrikethroughFont == null) {
        Font treeFont = myTreeTable.getTree().getFont();
        myStrikethroughFont = treeFont.deriveFont(Collections.singletonMap(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON));
      }
      // The font is set on opacityComponent, not on component.
      opacityComponent.setFont(myStrikethroughFont);
    }
  }

}

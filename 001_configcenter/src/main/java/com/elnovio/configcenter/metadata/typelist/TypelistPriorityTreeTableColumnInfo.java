/*
 * Supplies the Priority column of the typelist tree table. It exposes the priority attribute only
 * for typecode rows, so every other row reports no attribute.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.metadata.IAttributeColumn;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.TreeTableColumnInfo;
import com.elnovio.configcenter.typelist.TypelistBundle;

import gw.xml.parser2.PLXMLNode;

public class TypelistPriorityTreeTableColumnInfo extends TreeTableColumnInfo implements IAttributeColumn {

  public TypelistPriorityTreeTableColumnInfo() {
    super(TypelistBundle.message("MetadataView.Columns.Priority"), -1);
  }

  /**
   * The cast assumes each tree node's user object is a PLXMLNode, and any non-typecode node yields
   * null.
   */
  public String getAttributeName(PLXMLTreeNode treeNode) {
    PLXMLNode node = (PLXMLNode) treeNode.getUserObject();
    if (node instanceof TypecodeNode) {
      return TypecodeNode.PRIORITY.getAttributeName();
    } else {
      return null;
    }
  }
}

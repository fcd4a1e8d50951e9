/*
 * Maps each typelist-related element name to the ordered list of its attribute names, one per
 * attribute column. getAttributeName uses that map to tell a column which attribute it shows for a
 * given row. Column index 0 never maps to an attribute, so column n shows the (n-1)th name in the
 * list. The base typelist and both extension kinds share the same three-attribute list.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.CategorylistNode;
import com.elnovio.commons.metadata.schema.typelists2.ExcludeNode;
import com.elnovio.commons.metadata.schema.typelists2.ExternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.IncludeNode;
import com.elnovio.commons.metadata.schema.typelists2.InternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypefilterNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.metadata.IAttributeColumn;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.TreeTableColumnInfo;

import gw.xml.parser2.PLXMLNode;

import java.util.HashMap;
import java.util.Map;

public class TypelistTreeTableColumnInfo extends TreeTableColumnInfo implements IAttributeColumn {

  /**
   * Keyed by the element's local name, which is what node.getElementName() is compared against in
   * getAttributeName; the table model uses the same map for row order.
   */
  public static final Map<String, String[]> TYPELIST_ATTR_ORDER;
  static {
    TYPELIST_ATTR_ORDER = new HashMap<String, String[]>();
    TYPELIST_ATTR_ORDER.put(TypelistNode.ELEMENT_NAME.getLocalPart(),
                            new String[]{TypelistNodeBase.NAME.getAttributeName(), TypelistNode.DESC.getAttributeName(),
                                         TypelistNode.TABLE_NAME.getAttributeName()});
    TYPELIST_ATTR_ORDER.put(InternalTypelistExtensionNode.ELEMENT_NAME.getLocalPart(),
                            new String[]{TypelistNodeBase.NAME.getAttributeName(), TypelistNode.DESC.getAttributeName(),
                                         TypelistNode.TABLE_NAME.getAttributeName()});
    TYPELIST_ATTR_ORDER.put(ExternalTypelistExtensionNode.ELEMENT_NAME.getLocalPart(),
                            new String[]{TypelistNodeBase.NAME.getAttributeName(), TypelistNode.DESC.getAttributeName(),
                                         TypelistNode.TABLE_NAME.getAttributeName()});
    TYPELIST_ATTR_ORDER.put(TypecodeNode.ELEMENT_NAME.getLocalPart(),
                            new String[]{TypecodeNode.CODE.getAttributeName(), TypecodeNode.NAME.getAttributeName(),
                                         TypecodeNode.DESC.getAttributeName(), TypecodeNode.PRIORITY.getAttributeName()});
    TYPELIST_ATTR_ORDER.put(TypefilterNode.ELEMENT_NAME.getLocalPart(),
                            new String[]{TypefilterNode.NAME.getAttributeName(), TypefilterNode.DESC.getAttributeName()});
    TYPELIST_ATTR_ORDER.put(CategoryNode.ELEMENT_NAME.getLocalPart(),
                            new String[]{CategoryNode.CODE.getAttributeName(), CategoryNode.TYPELIST.getAttributeName()});
    TYPELIST_ATTR_ORDER.put(CategorylistNode.ELEMENT_NAME.getLocalPart(),
                            new String[]{CategorylistNode.TYPELIST.getAttributeName()});
    TYPELIST_ATTR_ORDER.put(IncludeNode.ELEMENT_NAME.getLocalPart(),
                            new String[]{IncludeNode.CODE.getAttributeName()});
    TYPELIST_ATTR_ORDER.put(ExcludeNode.ELEMENT_NAME.getLocalPart(),
                            new String[]{ExcludeNode.CODE.getAttributeName()});
  }

  public TypelistTreeTableColumnInfo(String name, int attrIndex) {
    super(name, attrIndex);
  }

  private boolean isTypelist(PLXMLNode node) {
    // Recursive: true when the node or any of its ancestors is a TypelistNodeBase, so typecodes,
    // filters, categories and includes nested under a typelist also qualify. A null node ends the
    // walk with false.
    return node != null && (node instanceof TypelistNodeBase || isTypelist((PLXMLNode) node.getParent()));
  }

  public String getAttributeName(PLXMLTreeNode treeNode) {
    PLXMLNode node = ((PLXMLNode) treeNode.getUserObject());
    // Index 0 never names an attribute, so it returns null for every node.
    if (myAttrIndex == 0) {
      return null;
    }
    // Nodes outside a typelist, and element names missing from the map, fall through to null.
    if (isTypelist(node)) {
      String elementName = node.getElementName();
      String[] attrLabels = TypelistTreeTableColumnInfo.TYPELIST_ATTR_ORDER.get(elementName);
      // Range check on the shifted index. Example: a typecode row with attrIndex 2 gives
      // attrLabels[1], the typecode name attribute. An include row has one entry, so attrIndex 2
      // fails the check (1 > 1 is false) and returns null.
      if (attrLabels != null && attrLabels.length > myAttrIndex - 1) {
        return attrLabels[myAttrIndex - 1];
      }
    }
    return null;
  }

}

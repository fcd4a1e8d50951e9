package com.elnovio.configcenter.metadata;

import com.intellij.util.ui.ColumnInfo;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Column of a metadata tree table. Column 0 shows the element name of the row's node; column N
 * shows the value of the attribute that getAttributeName names for the row, by default the Nth
 * attribute the element declares.
 */
public class TreeTableColumnInfo extends ColumnInfo<Object, Object> {

  protected final int myAttrIndex;

  public TreeTableColumnInfo(String name, int attrIndex) {
    super(name);
    myAttrIndex = attrIndex;
  }

  @Override
  public Object valueOf(Object o) {
    if (!(o instanceof PLXMLTreeNode)) {
      return null;
    }
    PLXMLTreeNode treeNode = (PLXMLTreeNode) o;
    Object userObject = treeNode.getUserObject();
    if (!(userObject instanceof PLXMLNode)) {
      return userObject;
    }
    PLXMLNode node = (PLXMLNode) userObject;
    if (myAttrIndex == 0) {
      return node.getElementName();
    }
    String attributeName = getAttributeName(treeNode);
    return attributeName == null ? null : node.getAttributeValue(attributeName);
  }

  /**
   * The attribute this column shows for the row, or null. Column 0 shows none.
   */
  public String getAttributeName(PLXMLTreeNode treeNode) {
    if (myAttrIndex <= 0) {
      return null;
    }
    PLXMLNode node = (PLXMLNode) treeNode.getUserObject();
    XMLNodeInstanceTypeInfo typeInfo;
    try {
      typeInfo = node.getTypeInfo();
    } catch (IllegalStateException e) {
      return null;
    }
    if (typeInfo == null) {
      return null;
    }
    List<String> names = new ArrayList<String>();
    for (XMLAttributeDeclaration attribute : typeInfo.getAttributeMap().values()) {
      names.add(attribute.getAttributeName());
    }
    return names.size() > myAttrIndex - 1 ? names.get(myAttrIndex - 1) : null;
  }
}

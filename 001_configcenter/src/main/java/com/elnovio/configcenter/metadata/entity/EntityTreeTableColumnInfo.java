/*
 * Supplies the attribute shown in each column of the entity tree-table. Column 0 shows the element
 * itself, and every later column shows one attribute of the row's XML node. ENTITY_ATTR_ORDER
 * fixes the leading attribute columns for well-known element names. Beyond those columns, or for
 * other elements, getAttributeName falls back to the node's schema attributes sorted
 * required-first and then alphabetically. valueOf adds an override element name to column 0 when
 * the node's location carries one, and otherwise defers to TreeTableColumnInfo.
 */
package com.elnovio.configcenter.metadata.entity;

import com.google.common.collect.Lists;
import com.elnovio.commons.metadata.schema.dm2.ArrayNode;
import com.elnovio.commons.metadata.schema.dm2.ColumnNode;
import com.elnovio.commons.metadata.schema.dm2.ColumnParamNode;
import com.elnovio.commons.metadata.schema.dm2.EntityNode;
import com.elnovio.commons.metadata.schema.dm2.ForeignKeyNode;
import com.elnovio.commons.metadata.schema.dm2.ImplementsEntityNode;
import com.elnovio.commons.metadata.schema.dm2.IndexColNode;
import com.elnovio.commons.metadata.schema.dm2.IndexNode;
import com.elnovio.commons.metadata.schema.dm2.OneToOneNode;
import com.elnovio.commons.metadata.schema.dm2.SubtypeNode;
import com.elnovio.commons.metadata.schema.dm2.TableBaseNode;
import com.elnovio.commons.metadata.schema.dm2.TypekeyNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityColumnNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityLinkNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityNameNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityTypekeyNode;
import com.elnovio.configcenter.metadata.IAttributeColumn;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.TreeTableColumnInfo;

import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntityTreeTableColumnInfo extends TreeTableColumnInfo implements IAttributeColumn {
  /**
   * Preset attribute order per element name. Position i of an array is shown in column i + 1,
   * because column 0 is the element name. For "array", column 1 is NAME, column 2 is ARRAYENTITY
   * and column 4 is DESC. Keys must match the node's element name exactly.
   */
  public static final Map<String, String[]> ENTITY_ATTR_ORDER = new HashMap<String, String[]>();

  static {
    ENTITY_ATTR_ORDER.put("entity", new String[]{
        TableBaseNode.ENTITY.getAttributeName(),
        TableBaseNode.DESC.getAttributeName(),
        EntityNode.TABLE.getAttributeName()});
    ENTITY_ATTR_ORDER.put("nonPersistentEntity", new String[]{
        TableBaseNode.ENTITY.getAttributeName(),
        TableBaseNode.DESC.getAttributeName()});
    ENTITY_ATTR_ORDER.put("viewEntity", new String[]{
        ViewEntityNode.ENTITY.getAttributeName(),
        ViewEntityNode.DESC.getAttributeName(),
        ViewEntityNode.PRIMARY_ENTITY.getAttributeName(),
        ViewEntityNode.SUPERTYPE_ENTITY.getAttributeName()});
    ENTITY_ATTR_ORDER.put("subtype", new String[]{
        SubtypeNode.ENTITY.getAttributeName(),
        SubtypeNode.DESC.getAttributeName(),
        SubtypeNode.SUPERTYPE.getAttributeName()});
    ENTITY_ATTR_ORDER.put("column", new String[]{
        ColumnNode.NAME.getAttributeName(),
        ColumnNode.TYPE.getAttributeName(),
        ColumnNode.DESC.getAttributeName()});
    ENTITY_ATTR_ORDER.put("array", new String[]{
        ArrayNode.NAME.getAttributeName(),
        ArrayNode.ARRAYENTITY.getAttributeName(),
        ArrayNode.ARRAYFIELD.getAttributeName(),
        ArrayNode.DESC.getAttributeName()});
    ENTITY_ATTR_ORDER.put("typekey", new String[]{
        TypekeyNode.NAME.getAttributeName(),
        TypekeyNode.TYPELIST.getAttributeName(),
        TypekeyNode.DESC.getAttributeName()});
    ENTITY_ATTR_ORDER.put("index", new String[]{
        IndexNode.NAME.getAttributeName(),
        IndexNode.DESC.getAttributeName()});
    ENTITY_ATTR_ORDER.put("foreignkey", new String[]{
        ForeignKeyNode.NAME.getAttributeName(),
        ForeignKeyNode.FKENTITY.getAttributeName(),
        ForeignKeyNode.COLUMN_NAME.getAttributeName(),
        ForeignKeyNode.DESC.getAttributeName()});
    ENTITY_ATTR_ORDER.put("implementsEntity", new String[]{
        ImplementsEntityNode.NAME.getAttributeName(),
    });
    ENTITY_ATTR_ORDER.put("onetoone", new String[]{
        OneToOneNode.NAME.getAttributeName(),
        OneToOneNode.FKENTITY.getAttributeName(),
        OneToOneNode.DESC.getAttributeName()});
    ENTITY_ATTR_ORDER.put("viewEntityLink", new String[]{
        ViewEntityLinkNode.NAME.getAttributeName(),
        ViewEntityLinkNode.PATH.getAttributeName(),
        ViewEntityLinkNode.DESC.getAttributeName()});
    ENTITY_ATTR_ORDER.put("viewEntityTypekey", new String[]{
        ViewEntityTypekeyNode.NAME.getAttributeName(),
        ViewEntityTypekeyNode.PATH.getAttributeName(),
        ViewEntityTypekeyNode.DESC.getAttributeName()});
    ENTITY_ATTR_ORDER.put("viewEntityColumn", new String[]{
        ViewEntityColumnNode.NAME.getAttributeName(),
        ViewEntityColumnNode.PATH.getAttributeName(),
        ViewEntityColumnNode.DESC.getAttributeName()});
    ENTITY_ATTR_ORDER.put("viewEntityName", new String[]{
        ViewEntityNameNode.NAME.getAttributeName(),
        ViewEntityNameNode.PATH.getAttributeName(),
        ViewEntityNameNode.DESC.getAttributeName()});
    
    ENTITY_ATTR_ORDER.put("indexcol", new String[]{
        IndexColNode.NAME.getAttributeName(),
        IndexColNode.KEYPOSITION.getAttributeName()});

    ENTITY_ATTR_ORDER.put("columnParam", new String[]{
        ColumnParamNode.NAME.getAttributeName(),
        ColumnParamNode.VALUE.getAttributeName()});
  }

  /**
   * attrIndex is read back as myAttrIndex. A value of 0 selects the element column, and n > 0
   * selects the n-th attribute column.
   */
  public EntityTreeTableColumnInfo(String name, int attrIndex) {
    super(name, attrIndex);
  }

  @Override
  public Object valueOf(Object o) {
    // Only the element column of a PLXMLTreeNode is decorated; other columns and other row types
    // go straight to the superclass.
    if (myAttrIndex == 0 && o instanceof PLXMLTreeNode) {
      PLXMLTreeNode treeNode = (PLXMLTreeNode) o;
      PLXMLNode node = (PLXMLNode) treeNode.getUserObject();
      FileNameAndLineNumber location = node.getLocation();
      // The override name is available only when the node's location is an
      // EntityFileNameAndLineNumber. Any other location type, or a null override name, leaves the
      // plain value. For element "column" with override name "foo", the cell reads "column (foo)".
      if (location instanceof EntityFileNameAndLineNumber) {
        String overrideElementName = ((EntityFileNameAndLineNumber) location).getOverrideElementName();
        if (overrideElementName != null) {
          String elementName = node.getElementName();
          return elementName + " (" + overrideElementName + ")";
        }
      }
    }
    return super.valueOf(o);
  }

  @Override
  public String getAttributeName(PLXMLTreeNode treeNode) {
    PLXMLNode node = (PLXMLNode) treeNode.getUserObject();
    // Column 0 shows the element rather than an attribute, so it has no attribute name.
    if (myAttrIndex == 0) {
      return null;
    }
    String elementName = node.getElementName();
    String[] attrLabels = ENTITY_ATTR_ORDER.get(elementName);
    if (attrLabels != null) {
      // A preset is used only while the column falls inside it. For "index", which lists two
      // attributes, columns 1 and 2 come from the preset and column 3 falls through to the schema
      // list below.
      if (attrLabels.length > myAttrIndex - 1) {
        return attrLabels[myAttrIndex - 1];
      }
    }
    XMLNodeInstanceTypeInfo typeInfo = null;
    // getTypeInfo may throw IllegalStateException. The exception is swallowed, so typeInfo stays
    // null and the method returns null for this column instead of failing.
    try {
      typeInfo = node.getTypeInfo();
    } catch (IllegalStateException ignore) {
    }
    List<String> result = Lists.newArrayList();
    if (typeInfo != null) {
      final Map<String, XMLAttributeDeclaration> attributeMap = typeInfo.getAttributeMap();
      for (XMLAttributeDeclaration attribute : attributeMap.values()) {
        result.add(attribute.getAttributeName());
      }
      // Required attributes sort before optional ones, and each group is ordered
      // case-insensitively by name. With required "name" and optional "desc" and "Alpha", the
      // order is name, Alpha, desc. The list is rebuilt and sorted on every call.
      Collections.sort(result, new Comparator<String>() {
        @Override
        public int compare(String n1, String n2) {
          XMLAttributeDeclaration a1 = attributeMap.get(n1);
          XMLAttributeDeclaration a2 = attributeMap.get(n2);
          if (a1.isRequired() && !a2.isRequired()) {
            return -1;
          }
          if (!a1.isRequired() && a2.isRequired()) {
            return 1;
          }
          return n1.compareToIgnoreCase(n2);
        }
      });
      // Column n takes the (n - 1)-th sorted attribute; a column past the end of the list yields
      // null.
      if (result.size() > myAttrIndex - 1) {
        return result.get(myAttrIndex - 1);
      }
    }
    return null;
  }
}

/*
 * Supplies the entity-file reference handlers to the shared metadata reference provider. Two
 * static tables keyed by XML element name are filled once at class load and passed to the
 * superclass constructor. The first table maps each element to the attributes whose values should
 * resolve to other metadata, such as an entity file, a typelist file, a column, an index or an
 * entity path, with one handler per attribute. The second table names a default handler per
 * element. ELEMENT_FILTER limits use to elements inside files that EntityUtil recognises as entity
 * files.
 */
package com.elnovio.configcenter.metadata.entity;

import com.google.common.collect.Maps;
import com.elnovio.commons.metadata.schema.dm2.ArrayNode;
import com.elnovio.commons.metadata.schema.dm2.DateTimeOrderingNode;
import com.elnovio.commons.metadata.schema.dm2.EdgeForeignKeyNode;
import com.elnovio.commons.metadata.schema.dm2.ForeignKeyNode;
import com.elnovio.commons.metadata.schema.dm2.ImplementsEntityNode;
import com.elnovio.commons.metadata.schema.dm2.IndexColNode;
import com.elnovio.commons.metadata.schema.dm2.KeyfilterNode;
import com.elnovio.commons.metadata.schema.dm2.OneToOneNode;
import com.elnovio.commons.metadata.schema.dm2.RemoveIndexNode;
import com.elnovio.commons.metadata.schema.dm2.SearchColumnNode;
import com.elnovio.commons.metadata.schema.dm2.SubtypeNode;
import com.elnovio.commons.metadata.schema.dm2.TypecodeNode;
import com.elnovio.commons.metadata.schema.dm2.TypekeyNode;
import com.elnovio.commons.metadata.schema.dm2.ValidateTypekeyInSetNode;
import com.elnovio.commons.metadata.schema.dm2.ValidateTypekeyNotInSetNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityColumnNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityLinkNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityNameNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityTypekeyNode;
import com.elnovio.configcenter.entities.EntityUtil;
import com.elnovio.configcenter.metadata.IElementAttributeReferenceProvider;
import com.elnovio.configcenter.metadata.IElementDefaultReferenceProvider;
import com.elnovio.configcenter.metadata.MetadataReferenceProvider;
import com.elnovio.configcenter.metadata.typelist.TypelistReferenceUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;

import java.util.Collections;
import java.util.Map;

/**
 * Holds no instance state; every instance is built from the same two static tables.
 */
public class EntityReferenceProvider extends MetadataReferenceProvider {
  /**
   * Maps element name to a map of attribute name to handler. Element keys are literal strings and
   * must match the XML element names exactly, including case and hyphens, as in "edgeForeignKey"
   * and "remove-index"; any other spelling finds nothing. Inner maps built with
   * Collections.singletonMap are immutable, so giving such an element a second attribute means
   * building its map with newAttrReferenceHandlerMap instead.
   */
  private static final Map<String, Map<String, IElementAttributeReferenceProvider>> ELEMENT_ATTRIBUTE_HANDLER_MAP = Maps.newHashMap();

  static {
    // newAttrReferenceHandlerMap takes alternating attribute-name and handler arguments. Here
    // ARRAYENTITY resolves through ENTITY_FILE and ARRAYFIELD resolves through ARRAY_ARRAYFIELD.
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("array", newAttrReferenceHandlerMap(
        ArrayNode.ARRAYENTITY.getAttributeName(), EntityReferenceUtil.ENTITY_FILE,
        ArrayNode.ARRAYFIELD.getAttributeName(), EntityReferenceUtil.ARRAY_ARRAYFIELD));
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("foreignkey", Collections.<String, IElementAttributeReferenceProvider>singletonMap(
        ForeignKeyNode.FKENTITY.getAttributeName(), EntityReferenceUtil.ENTITY_FILE));
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("onetoone", newAttrReferenceHandlerMap(
        OneToOneNode.FKENTITY.getAttributeName(), EntityReferenceUtil.ENTITY_FILE,
        OneToOneNode.LINK_FIELD.getAttributeName(), EntityReferenceUtil.ONETOONE_LINKFIELD));
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("edgeForeignKey", Collections.<String, IElementAttributeReferenceProvider>singletonMap(
        EdgeForeignKeyNode.FKENTITY.getAttributeName(), EntityReferenceUtil.ENTITY_FILE));
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("implementsEntity", Collections.<String, IElementAttributeReferenceProvider>singletonMap(
        ImplementsEntityNode.NAME.getAttributeName(), EntityReferenceUtil.ENTITY_FILE));
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("subtype", Collections.<String, IElementAttributeReferenceProvider>singletonMap(
        SubtypeNode.SUPERTYPE.getAttributeName(), EntityReferenceUtil.ENTITY_FILE));
    // The primary and supertype attributes of a view entity both resolve through the same
    // ENTITY_FILE handler, so one handler instance serves several attributes and elements.
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("viewEntity", newAttrReferenceHandlerMap(
        ViewEntityNode.PRIMARY_ENTITY.getAttributeName(), EntityReferenceUtil.ENTITY_FILE,
        ViewEntityNode.SUPERTYPE_ENTITY.getAttributeName(), EntityReferenceUtil.ENTITY_FILE));
    // typekey is the only element here that uses a handler from TypelistReferenceUtil, and only
    // for its TYPELIST attribute; its TYPEFILTER and DEFAULT attributes stay with entity handlers.
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("typekey", newAttrReferenceHandlerMap(
        TypekeyNode.TYPELIST.getAttributeName(), TypelistReferenceUtil.TYPELIST_FILE,
        TypekeyNode.TYPEFILTER.getAttributeName(), EntityReferenceUtil.TYPEKEY_TYPEFILTER,
        TypekeyNode.DEFAULT.getAttributeName(), EntityReferenceUtil.TYPEKEY_TYPECODE));
    // Each of the four view-entity child elements exposes a PATH attribute that is resolved by
    // ENTITY_PATH.
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("viewEntityColumn", Collections.<String, IElementAttributeReferenceProvider>singletonMap(
        ViewEntityColumnNode.PATH.getAttributeName(), EntityReferenceUtil.ENTITY_PATH));
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("viewEntityName", Collections.<String, IElementAttributeReferenceProvider>singletonMap(
        ViewEntityNameNode.PATH.getAttributeName(), EntityReferenceUtil.ENTITY_PATH));
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("viewEntityLink", Collections.<String, IElementAttributeReferenceProvider>singletonMap(
        ViewEntityLinkNode.PATH.getAttributeName(), EntityReferenceUtil.ENTITY_PATH));
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("viewEntityTypekey", Collections.<String, IElementAttributeReferenceProvider>singletonMap(
        ViewEntityTypekeyNode.PATH.getAttributeName(), EntityReferenceUtil.ENTITY_PATH));
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("indexcol", Collections.<String, IElementAttributeReferenceProvider>singletonMap(
        IndexColNode.NAME.getAttributeName(), EntityReferenceUtil.COLUMN_NAME));
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("remove-index", Collections.<String, IElementAttributeReferenceProvider>singletonMap(
        RemoveIndexNode.NAME.getAttributeName(), EntityReferenceUtil.INDEX_NAME));
    // datetimeordering references two columns, and each one goes through COLUMN_NAME.
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("datetimeordering", newAttrReferenceHandlerMap(
        DateTimeOrderingNode.FIRSTCOLUMNNAME.getAttributeName(), EntityReferenceUtil.COLUMN_NAME,
        DateTimeOrderingNode.SECONDCOLUMNNAME.getAttributeName(), EntityReferenceUtil.COLUMN_NAME));
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("keyfilter", Collections.<String, IElementAttributeReferenceProvider>singletonMap(
        KeyfilterNode.NAME.getAttributeName(), EntityReferenceUtil.COLUMN_NAME));
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("validatetypekeyinset", Collections.<String, IElementAttributeReferenceProvider>singletonMap(
        ValidateTypekeyInSetNode.COLUMNNAME.getAttributeName(), EntityReferenceUtil.COLUMN_NAME));
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("validatetypekeynotinset", Collections.<String, IElementAttributeReferenceProvider>singletonMap(
        ValidateTypekeyNotInSetNode.COLUMNNAME.getAttributeName(), EntityReferenceUtil.COLUMN_NAME));
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("typecode", Collections.<String, IElementAttributeReferenceProvider>singletonMap(
        TypecodeNode.TYPECODE.getAttributeName(), EntityReferenceUtil.VALIDATE_TYPEKEY_TYPECODE));
    // searchColumn mixes handlers: SOURCE_SUBTYPE resolves as an entity file, while
    // SOURCE_FOREIGN_KEY resolves through COLUMN_NAME like the other column references.
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put("searchColumn", newAttrReferenceHandlerMap(
        SearchColumnNode.SOURCE_SUBTYPE.getAttributeName(), EntityReferenceUtil.ENTITY_FILE,
        SearchColumnNode.SOURCE_FOREIGN_KEY.getAttributeName(), EntityReferenceUtil.COLUMN_NAME));
  }


  /**
   * Maps element name to a default handler. It covers only some of the elements in
   * ELEMENT_ATTRIBUTE_HANDLER_MAP. Elements such as subtype, viewEntity, datetimeordering and
   * searchColumn have attribute handlers but no default entry, so a lookup for them here returns
   * null.
   */
  public static final Map<String, IElementDefaultReferenceProvider> ELEMENT_HANDLER_MAP = Maps.newHashMap();

  static {
    ELEMENT_HANDLER_MAP.put("array", EntityReferenceUtil.ARRAY_DEFAULT);
    ELEMENT_HANDLER_MAP.put("foreignkey", EntityReferenceUtil.FOREIGN_KEY_DEFAULT);
    ELEMENT_HANDLER_MAP.put("onetoone", EntityReferenceUtil.ONE_TO_ONE_DEFAULT);
    ELEMENT_HANDLER_MAP.put("edgeForeignKey", EntityReferenceUtil.EDGE_FOREIGN_KEY_DEFAULT);
    ELEMENT_HANDLER_MAP.put("typekey", EntityReferenceUtil.TYPE_KEY_DEFAULT);
    ELEMENT_HANDLER_MAP.put("viewEntityColumn", EntityReferenceUtil.VIEW_ENTITY_COLUMN_DEFAULT);
    ELEMENT_HANDLER_MAP.put("viewEntityName", EntityReferenceUtil.VIEW_ENTITY_NAME_DEFAULT);
    ELEMENT_HANDLER_MAP.put("viewEntityLink", EntityReferenceUtil.VIEW_ENTITY_LINK_DEFAULT);
    ELEMENT_HANDLER_MAP.put("viewEntityTypekey", EntityReferenceUtil.VIEW_ENTITY_TYPE_DEFAULT);
    ELEMENT_HANDLER_MAP.put("indexcol", EntityReferenceUtil.INDEX_COL_DEFAULT);
    ELEMENT_HANDLER_MAP.put("remove-index", EntityReferenceUtil.REMOVE_INDEX_DEFAULT);
  }

  /**
   * Accepts an element only by the file it sits in. isAcceptable ignores the element argument and
   * asks EntityUtil whether the context's containing file is an entity file. isClassAcceptable
   * admits every class, so all narrowing happens in isAcceptable.
   */
  public static final ElementFilter ELEMENT_FILTER = new ElementFilter() {
    public boolean isAcceptable(Object element, PsiElement context) {
      return EntityUtil.isEntityFile(context.getContainingFile());
    }

    public boolean isClassAcceptable(Class hintClass) {
      return true;
    }
  };

  /**
   * Hands both static tables to MetadataReferenceProvider. The static initialisers have already
   * run before any constructor executes, so the tables are complete when they are passed.
   */
  public EntityReferenceProvider() {
    super(ELEMENT_ATTRIBUTE_HANDLER_MAP, ELEMENT_HANDLER_MAP);
  }
}

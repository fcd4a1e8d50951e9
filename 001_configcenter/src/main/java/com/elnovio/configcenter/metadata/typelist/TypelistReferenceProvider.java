/*
 * Builds the lookup tables the shared metadata reference provider uses to resolve references in
 * typelist XML. The tables are keyed by element local name: one maps attribute names to attribute
 * reference handlers, and the other gives each element a default handler. All of them are filled
 * once in the static block and passed to the superclass by the constructor. A filter limits
 * matching to elements inside typelist files.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.google.common.collect.Maps;
import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.CategorylistNode;
import com.elnovio.commons.metadata.schema.typelists2.ExcludeNode;
import com.elnovio.commons.metadata.schema.typelists2.IncludeNode;
import com.elnovio.configcenter.metadata.IElementAttributeReferenceProvider;
import com.elnovio.configcenter.metadata.IElementDefaultReferenceProvider;
import com.elnovio.configcenter.metadata.MetadataReferenceProvider;
import com.elnovio.configcenter.typelist.TypelistUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;

import java.util.Collections;
import java.util.Map;

public class TypelistReferenceProvider extends MetadataReferenceProvider {

  /**
   * Outer key is the element local name and inner key the attribute name. For example, category
   * gets handlers for both its code attribute (typecode) and its typelist attribute (file), while
   * categorylist, include and exclude each get one.
   */
  public static final Map<String, Map<String, IElementAttributeReferenceProvider>> ELEMENT_ATTRIBUTE_HANDLER_MAP =
      Maps.newHashMap();
  public static final Map<String, IElementDefaultReferenceProvider> ELEMENT_HANDLER_MAP;
  public static final ElementFilter ELEMENT_FILTER;

  static {
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put(CategoryNode.ELEMENT_NAME.getLocalPart(), newAttrReferenceHandlerMap(
        CategoryNode.CODE.getAttributeName(), TypelistReferenceUtil.CATEGORY_TYPECODE,
        CategoryNode.TYPELIST.getAttributeName(), TypelistReferenceUtil.TYPELIST_FILE));
    // The inner maps come from Collections.singletonMap and are immutable, so adding a second
    // attribute for these elements needs a mutable map like the one category gets.
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put(CategorylistNode.ELEMENT_NAME.getLocalPart(),
        Collections.singletonMap(CategorylistNode.TYPELIST.getAttributeName(), TypelistReferenceUtil.TYPELIST_FILE));
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put(IncludeNode.ELEMENT_NAME.getLocalPart(),
        Collections.singletonMap(IncludeNode.CODE.getAttributeName(), TypelistReferenceUtil.TYPELIST_TYPECODE));
    ELEMENT_ATTRIBUTE_HANDLER_MAP.put(ExcludeNode.ELEMENT_NAME.getLocalPart(),
        Collections.singletonMap(ExcludeNode.CODE.getAttributeName(), TypelistReferenceUtil.TYPELIST_TYPECODE));

    ELEMENT_HANDLER_MAP = Maps.newHashMap();
    ELEMENT_HANDLER_MAP.put(CategoryNode.ELEMENT_NAME.getLocalPart(), TypelistReferenceUtil.CATEGORY_DEFAULT);
    ELEMENT_HANDLER_MAP.put(CategorylistNode.ELEMENT_NAME.getLocalPart(), TypelistReferenceUtil.CATEGORYLIST_DEFAULT);
    ELEMENT_HANDLER_MAP.put(IncludeNode.ELEMENT_NAME.getLocalPart(), TypelistReferenceUtil.INCLUDE_DEFAULT);
    ELEMENT_HANDLER_MAP.put(ExcludeNode.ELEMENT_NAME.getLocalPart(), TypelistReferenceUtil.EXCLUDE_DEFAULT);

    // Only the element's containing file is checked: any element in a typelist file is accepted,
    // and isClassAcceptable admits every class.
    ELEMENT_FILTER = new ElementFilter() {
      @Override
      public boolean isAcceptable(Object element, PsiElement context) {
        return TypelistUtil.isTypelistFile(context.getContainingFile());
      }

      @Override
      public boolean isClassAcceptable(Class hintClass) {
        return true;
      }
    };

  }

  public TypelistReferenceProvider() {
    super(ELEMENT_ATTRIBUTE_HANDLER_MAP, ELEMENT_HANDLER_MAP);
  }
}

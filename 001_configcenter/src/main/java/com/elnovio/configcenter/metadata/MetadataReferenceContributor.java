/*
 * Registers typelist and entity reference providers for XML attribute values and for tag contents.
 * For each kind, the attribute registration passes null in place of an attribute-name list, while
 * the tag registration names the keys of that provider's ELEMENT_HANDLER_MAP. Both registrations
 * are narrowed by the same kind's ELEMENT_FILTER. Every registration gets its own provider
 * instance.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.metadata.entity.EntityReferenceProvider;
import com.elnovio.configcenter.metadata.typelist.TypelistReferenceProvider;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.xml.util.XmlUtil;

public class MetadataReferenceContributor extends PsiReferenceContributor {
  @Override
  public void registerReferenceProviders(PsiReferenceRegistrar registrar) {
    XmlUtil.registerXmlAttributeValueReferenceProvider(
            registrar,
            null,
            TypelistReferenceProvider.ELEMENT_FILTER,
            true,
            new TypelistReferenceProvider());
    XmlUtil.registerXmlTagReferenceProvider(
            registrar,
            TypelistReferenceProvider.ELEMENT_HANDLER_MAP.keySet().toArray(new String[TypelistReferenceProvider.ELEMENT_HANDLER_MAP.size()]),
            TypelistReferenceProvider.ELEMENT_FILTER,
            true,
            new TypelistReferenceProvider());
    XmlUtil.registerXmlAttributeValueReferenceProvider(
            registrar,
            null,
            EntityReferenceProvider.ELEMENT_FILTER,
            true,
            new EntityReferenceProvider());
    XmlUtil.registerXmlTagReferenceProvider(
            registrar,
            EntityReferenceProvider.ELEMENT_HANDLER_MAP.keySet().toArray(new String[EntityReferenceProvider.ELEMENT_HANDLER_MAP.size()]),
            EntityReferenceProvider.ELEMENT_FILTER,
            true,
            new EntityReferenceProvider());
  }
}

/*
 * Lets the Gosu plugin navigate from entity properties and delegated methods to their sources.
 * Properties go through the field node's recorded file location to the matching XML tag in the
 * entity file, and then to the field of the entity's custom PSI class. Delegated methods are
 * passed on to the standard resolver using their delegate method. Any other input resolves to
 * null.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.commons.entity.type2.DelegatedMethodInfo;
import com.elnovio.commons.metadata.schema.dm2.IFieldNode;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.pl.system.internal.InternalMethods;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.xml.XmlDocumentImpl;
import com.intellij.psi.xml.XmlTag;

import gw.entity.IEntityPropertyInfo;
import gw.lang.reflect.IHasParameterInfos;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.plugin.ij.lang.psi.api.AbstractFeatureResolver;
import gw.plugin.ij.lang.psi.api.IGosuResolveResult;
import gw.plugin.ij.lang.psi.custom.CustomGosuClass;
import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;
import gw.plugin.ij.lang.psi.impl.resolvers.PsiFeatureResolver;
import gw.xml.FileNameAndLineNumber;

import org.jetbrains.annotations.NotNull;

public class EntityFeatureResolver extends AbstractFeatureResolver {
  /**
   * Returns null for non-entity properties, for fields with no location, and when no suitable XML
   * tag surrounds the found element.
   */
  public PsiElement resolve(IPropertyInfo propertyInfo, PsiElement context) {
    if (propertyInfo instanceof IEntityPropertyInfo) {
      IFieldNode fieldNode = InternalMethods.asIEntityPropInfoInternal((IEntityPropertyInfo) propertyInfo).getFieldNode();
      FileNameAndLineNumber location = fieldNode.getLocation();
      if (location != null) {
        // A location with no file but with a real location is replaced by that real location, so
        // the lookup uses a location that names a file.
        if (location.getFile() == null && location.getRealLocation() != null) {
          location = location.getRealLocation();
        }

        PsiElement psiElement = StudioUtilities.findPsiElementByLocation(location, context.getProject());
        XmlTag element = getFieldPsi(psiElement);
        if (element == null) {
          return null;
        }
        // The tag is handed to the owner type's PSI class, which builds the field element for this
        // property name.
        CustomGosuClass psiClass = CustomPsiClassCache.instance().getPsiClass(propertyInfo.getOwnersType());
        return psiClass.getField(propertyInfo.getName(), element);
      }
    }
    return null;
  }

  public IGosuResolveResult resolveMethodOrConstructor(@NotNull IHasParameterInfos info, @NotNull PsiElement ctx) {
    if (info == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/elnovio/configcenter/entities/EntityFeatureResolver.resolveMethodOrConstructor must not be null");
    }
    if (ctx == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter of com/elnovio/configcenter/entities/EntityFeatureResolver.resolveMethodOrConstructor must not be null");
    }
    // Only delegated method infos are resolved, through their delegate. All other methods and
    // constructors give null.
    if (info instanceof DelegatedMethodInfo) {
      IMethodInfo delegated = ((DelegatedMethodInfo)info).getDelegate();
      return PsiFeatureResolver.resolveMethodOrConstructorWithSubstitutor(delegated, ctx);
    }
    return null;
  }

  /**
   * Walks up from the element until it reaches an XmlTag that passes isValid. It returns null if
   * the top of the tree is reached first.
   */
  private XmlTag getFieldPsi(PsiElement element) {
    while (element != null && !(element instanceof XmlTag && isValid(element))) {
      element = element.getParent();
    }

    return (XmlTag) element;
  }

  /**
   * A tag passes when its grandparent is the XML document. That holds for a tag directly inside
   * the root tag, such as a top-level field entry.
   */
  private boolean isValid(PsiElement element) {
    PsiElement parent = element.getParent().getParent();
    return parent instanceof XmlDocumentImpl;
  }
}

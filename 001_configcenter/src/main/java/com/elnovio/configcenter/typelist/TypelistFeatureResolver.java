/*
 * Resolves a typekey static property to the PSI field of its owner's custom Gosu class, at the XML
 * tag where the typecode is declared. It returns null for any other member, or when no location or
 * enclosing tag is found.
 */
package com.elnovio.configcenter.typelist;

import com.elnovio.commons.entity.type2.TypeKeyStaticProperty;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.typelist.TypeKeyImpl;
import com.elnovio.commons.typelist.TypeKeyImplAccessor;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

import gw.lang.reflect.IPropertyInfo;
import gw.plugin.ij.lang.psi.api.AbstractFeatureResolver;
import gw.plugin.ij.lang.psi.custom.CustomGosuClass;
import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;
import gw.xml.FileNameAndLineNumber;

public class TypelistFeatureResolver extends AbstractFeatureResolver {

  public PsiElement resolve(IPropertyInfo member, PsiElement location) {
    if (member instanceof TypeKeyStaticProperty) {
      // This is a static property, so the accessor is read with a null instance. The value is cast
      // to TypeKeyImpl to reach its typecode metadata through the friend accessor.
      TypeKeyImpl tk = (TypeKeyImpl) member.getAccessor().getValue(null);
      TypecodeNode t = ((TypeKeyImplAccessor.FriendAccess) TypeKeyImplAccessor.FRIEND_ACCESSOR.access()).getMetadata(tk);
      FileNameAndLineNumber loc = t.getLocation();
      if (loc != null) {
        // A location without a file is replaced by its real location, when one is set, before the
        // PSI element is searched for.
        if (loc.getFile() == null && loc.getRealLocation() != null) {
          loc = loc.getRealLocation();
        }
        PsiElement e = StudioUtilities.findPsiElementByLocation(loc, location.getProject());
        XmlTag tag = PsiTreeUtil.getParentOfType(e, XmlTag.class);
        if (tag != null) {
          CustomGosuClass gosuClass = CustomPsiClassCache.instance().getPsiClass(member.getOwnersType());
          return gosuClass.getField(member.getName(), tag);
        }
      }
    }
    return null;
  }
}

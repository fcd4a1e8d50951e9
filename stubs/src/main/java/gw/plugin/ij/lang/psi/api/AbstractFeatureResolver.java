// Stand-in for a resolver of type features (properties, symbols, methods) to PSI elements; each
// method answers null when the resolver does not handle the feature.
package gw.plugin.ij.lang.psi.api;

import com.intellij.psi.PsiElement;
import gw.lang.parser.IFunctionSymbol;
import gw.lang.parser.IReducedSymbol;
import gw.lang.reflect.IHasParameterInfos;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.gs.IGosuClass;
import gw.plugin.ij.lang.psi.impl.expressions.GosuReferenceExpressionImpl;

public abstract class AbstractFeatureResolver {
    public PsiElement resolve(IPropertyInfo propertyInfo, PsiElement context) {
        return null;
    }

    public PsiElement resolve(IReducedSymbol symbol, IGosuClass gsClass, GosuReferenceExpressionImpl context) {
        return null;
    }

    public IGosuResolveResult resolveMethodOrConstructor(IHasParameterInfos info, PsiElement context) {
        return null;
    }

    public PsiElement resolveMethodOrConstructor(IFunctionSymbol symbol, PsiElement context) {
        return null;
    }
}

// Stand-in for a script resolve result: the element, whether it is valid, and the feature resolved.
package gw.plugin.ij.lang.psi.impl;

import com.intellij.psi.PsiElement;
import gw.lang.reflect.IFeatureInfo;
import gw.plugin.ij.lang.psi.api.IGosuResolveResult;

public class GosuResolveResultImpl implements IGosuResolveResult {
    private final PsiElement _element;
    private final boolean _valid;

    public GosuResolveResultImpl(PsiElement element, boolean valid, IFeatureInfo featureInfo) {
        _element = element;
        _valid = valid;
    }

    public PsiElement getElement() {
        return _element;
    }

    public boolean isValidResult() {
        return _valid && _element != null;
    }
}

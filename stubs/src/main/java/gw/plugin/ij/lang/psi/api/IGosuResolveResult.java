// Stand-in for a script resolve result: the element and the feature it was resolved for.
package gw.plugin.ij.lang.psi.api;

import gw.lang.reflect.IFeatureInfo;

public interface IGosuResolveResult extends com.intellij.psi.ResolveResult {
    IFeatureInfo getFeatureInfo();
}

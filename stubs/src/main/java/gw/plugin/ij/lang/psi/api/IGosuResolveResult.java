// Stand-in for a script resolve result: the element and the feature it was resolved for.
package gw.plugin.ij.lang.psi.api;

public interface IGosuResolveResult extends com.intellij.psi.ResolveResult {
}

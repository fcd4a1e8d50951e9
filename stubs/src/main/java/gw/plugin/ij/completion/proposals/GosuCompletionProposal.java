// Stand-in for a completion proposal: its name and the feature it proposes (if any).
package gw.plugin.ij.completion.proposals;

import gw.lang.reflect.IFeatureInfo;

public abstract class GosuCompletionProposal {
    public abstract String getGenericName();

    public IFeatureInfo getFeatureInfo() {
        return null;
    }
}

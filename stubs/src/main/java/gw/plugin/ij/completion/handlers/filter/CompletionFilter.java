// Stand-in for a filter of completion proposals and of the imports completion may insert.
package gw.plugin.ij.completion.handlers.filter;

import gw.plugin.ij.completion.proposals.GosuCompletionProposal;

public interface CompletionFilter {
    boolean allows(GosuCompletionProposal proposal);

    boolean allowsImportInsertion(String qualifiedName);
}

// Stand-in for a completion proposal of a type (by its full name).
package gw.plugin.ij.completion.proposals;

public class GosuTypeCompletionProposal extends GosuCompletionProposal {
    private final String _typeName;

    public GosuTypeCompletionProposal(String typeName) {
        _typeName = typeName;
    }

    public String getGenericName() {
        return _typeName;
    }
}

// Stand-in for a completion proposal of a PSI class.
package gw.plugin.ij.completion.proposals;

import com.intellij.psi.PsiClass;

public class PsiClassCompletionProposal extends GosuCompletionProposal {
    private final PsiClass _psiClass;

    public PsiClassCompletionProposal(PsiClass psiClass) {
        _psiClass = psiClass;
    }

    public PsiClass getPsiClass() {
        return _psiClass;
    }

    public String getGenericName() {
        return _psiClass.getQualifiedName();
    }
}

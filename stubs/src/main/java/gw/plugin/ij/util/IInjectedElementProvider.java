// Stand-in for a provider of the injected script file an embedded editor edits.
package gw.plugin.ij.util;

import com.intellij.psi.PsiFile;

public interface IInjectedElementProvider {
    PsiFile getInjectedFile();
}

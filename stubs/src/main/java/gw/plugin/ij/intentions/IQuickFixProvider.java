// Stand-in for a provider of quick fixes for the parse issues of a script file.
package gw.plugin.ij.intentions;

import com.intellij.lang.annotation.AnnotationHolder;
import gw.plugin.ij.lang.psi.impl.AbstractGosuClassFileImpl;

public interface IQuickFixProvider {
    void collectQuickFixes(AbstractGosuClassFileImpl psiFile, AnnotationHolder holder);
}

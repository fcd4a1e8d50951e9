// Stand-in for the substitution hook of the change-signature refactoring: what the return type and
// each parameter become, and a callback when it is done.
package gw.plugin.ij.refactor.signature;

import com.intellij.psi.PsiType;

public interface ChangeSignatureHandler {
    String replaceReturnType(String type);

    ParamInfo replaceParameter(ParamInfo info);

    void afterRefactoring();

    class ParamInfo {
        public final PsiType type;
        public final String paramName;

        public ParamInfo(PsiType type, String paramName) {
            this.type = type;
            this.paramName = paramName;
        }
    }
}

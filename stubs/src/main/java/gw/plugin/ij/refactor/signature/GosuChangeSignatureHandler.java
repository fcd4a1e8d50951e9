// Stand-in for the script change-signature refactoring: rewrites a method's return type and
// parameters (as script type literals) as the substitution hook decides, then calls it back.
package gw.plugin.ij.refactor.signature;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import gw.plugin.ij.lang.psi.util.GosuPsiParseUtil;

import java.util.Collections;

public class GosuChangeSignatureHandler {
    private final ChangeSignatureHandler _handler;

    public GosuChangeSignatureHandler(ChangeSignatureHandler handler) {
        _handler = handler;
    }

    public void invoke(Project project, PsiElement[] elements, DataContext dataContext) {
        WriteCommandAction.runWriteCommandAction(project, () -> {
            for (PsiElement element : elements) {
                if (element instanceof PsiMethod) {
                    change((PsiMethod) element);
                }
            }
            _handler.afterRefactoring();
        });
    }

    private void change(final PsiMethod method) {
        PsiTypeElement returnElement = method.getReturnTypeElement();
        if (returnElement != null) {
            String oldType = returnElement.getType().getCanonicalText();
            String newType = _handler.replaceReturnType(oldType);
            if (newType != null && !newType.equals(oldType)) {
                returnElement.replace(typeLiteral(newType, method));
            }
        }
        for (PsiParameter p : method.getParameterList().getParameters()) {
            ChangeSignatureHandler.ParamInfo old = new ChangeSignatureHandler.ParamInfo(p.getType(), p.getName());
            ChangeSignatureHandler.ParamInfo changed = _handler.replaceParameter(old);
            if (changed != old) {
                if (!changed.paramName.equals(p.getName())) {
                    p.setName(changed.paramName);
                }
                PsiType type = changed.type;
                if (p.getTypeElement() != null && type != null && !type.equals(p.getType())) {
                    p.getTypeElement().replace(typeLiteral(type.getCanonicalText(), method));
                }
            }
        }
    }

    /** A script type literal of the type's name, as script text writes it (java.lang types by their short name). */
    private static PsiElement typeLiteral(String typeText, PsiMethod context) {
        String name = typeText.startsWith("java.lang.") && typeText.indexOf('.', 10) < 0 ? typeText.substring(10) : typeText;
        return GosuPsiParseUtil.parseFullTypeLiteral(name, context.getContainingFile(), Collections.emptyList());
    }
}

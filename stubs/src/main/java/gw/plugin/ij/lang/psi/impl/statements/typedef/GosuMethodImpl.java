// Stand-in for a script function "function name(params) : Type { body }" or constructor "construct(params) { body }".
package gw.plugin.ij.lang.psi.impl.statements.typedef;

import com.intellij.lang.ASTNode;
import com.intellij.psi.HierarchicalMethodSignature;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiReferenceList;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.PsiTypeParameterList;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.util.MethodSignature;
import com.intellij.psi.util.MethodSignatureBackedByPsiMethod;
import com.intellij.psi.util.PsiTreeUtil;
import gw.plugin.ij.lang.psi.api.statements.params.IGosuParameter;
import gw.plugin.ij.lang.psi.api.statements.typedef.IGosuMethod;
import gw.plugin.ij.lang.psi.impl.expressions.GosuTypeLiteralImpl;
import gw.plugin.ij.lang.psi.impl.statements.GosuDeclarationImpl;
import gw.plugin.ij.lang.psi.impl.statements.GosuParameterListImpl;

import java.util.Collections;
import java.util.List;

public class GosuMethodImpl extends GosuDeclarationImpl implements IGosuMethod {
    public GosuMethodImpl(ASTNode node) {
        super(node);
    }

    public boolean isConstructor() {
        for (ASTNode c = getNode().getFirstChildNode(); c != null; c = c.getTreeNext()) {
            if (c.getFirstChildNode() == null && c.getText().equals("construct")) {
                return true;
            }
        }
        return false;
    }

    /** The function's name; a constructor is named as its class. */
    @Override
    public String getName() {
        PsiIdentifier id = getNameIdentifier();
        PsiClass owner = getContainingClass();
        return id != null ? id.getText() : isConstructor() && owner != null ? owner.getName() : null;
    }

    public PsiTypeElement getReturnTypeElement() {
        return PsiTreeUtil.getChildOfType(this, GosuTypeLiteralImpl.class);
    }

    public PsiTypeElement getReturnTypeElementGosu() {
        return getReturnTypeElement();
    }

    /** The declared return type; void when none is declared (null for a constructor). */
    public PsiType getReturnType() {
        PsiTypeElement declared = getReturnTypeElement();
        return declared != null ? declared.getType() : isConstructor() ? null : PsiType.VOID;
    }

    public PsiParameterList getParameterList() {
        return PsiTreeUtil.getChildOfType(this, GosuParameterListImpl.class);
    }

    public IGosuParameter[] getParameters() {
        GosuParameterListImpl list = PsiTreeUtil.getChildOfType(this, GosuParameterListImpl.class);
        return list == null ? new IGosuParameter[0] : list.getParameters();
    }

    public PsiCodeBlock getBody() {
        return PsiTreeUtil.getChildOfType(this, PsiCodeBlock.class);
    }

    /**
     * Always false in this stub, so no function is reported as variable-length.
     */
    public boolean isVarArgs() {
        return false;
    }

    public MethodSignature getSignature(PsiSubstitutor substitutor) {
        return MethodSignatureBackedByPsiMethod.create(this, substitutor);
    }

    /**
     * Null in this stub, so a function shows no throws list.
     */
    public PsiReferenceList getThrowsList() {
        return null;
    }

    /** Script functions are not matched against their super classes' methods here. */
    public PsiMethod[] findSuperMethods() {
        return PsiMethod.EMPTY_ARRAY;
    }

    public PsiMethod[] findSuperMethods(boolean checkAccess) {
        return PsiMethod.EMPTY_ARRAY;
    }

    public PsiMethod[] findSuperMethods(PsiClass parentClass) {
        return PsiMethod.EMPTY_ARRAY;
    }

    public List<MethodSignatureBackedByPsiMethod> findSuperMethodSignaturesIncludingStatic(boolean checkAccess) {
        return Collections.emptyList();
    }

    /**
     * Null in this stub, as for findSuperMethods, so no super method is ever found from a script
     * function.
     */
    public PsiMethod findDeepestSuperMethod() {
        return null;
    }

    public PsiMethod[] findDeepestSuperMethods() {
        return PsiMethod.EMPTY_ARRAY;
    }

    /**
     * Null in this stub, so callers that walk the hierarchical signature get nothing to follow.
     */
    public HierarchicalMethodSignature getHierarchicalMethodSignature() {
        return null;
    }

    public PsiClass getContainingClass() {
        return PsiTreeUtil.getParentOfType(this, PsiClass.class);
    }

    public boolean isDeprecated() {
        return false;
    }

    public PsiDocComment getDocComment() {
        return null;
    }

    /**
     * Type parameters are never read in this stub; every function shows none.
     */
    public PsiTypeParameter[] getTypeParameters() {
        return PsiTypeParameter.EMPTY_ARRAY;
    }

    public boolean hasTypeParameters() {
        return false;
    }

    public PsiTypeParameterList getTypeParameterList() {
        return null;
    }
}

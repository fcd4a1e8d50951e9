// Stand-in for a visitor of script PSI: dispatches script elements to their visit methods.
package gw.plugin.ij.lang.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import gw.plugin.ij.lang.psi.api.statements.IGosuField;
import gw.plugin.ij.lang.psi.api.statements.IGosuVariable;
import gw.plugin.ij.lang.psi.api.statements.typedef.IGosuMethod;
import gw.plugin.ij.lang.psi.impl.expressions.GosuBeanMethodCallExpressionImpl;
import gw.plugin.ij.lang.psi.impl.expressions.GosuFieldAccessExpressionImpl;
import gw.plugin.ij.lang.psi.impl.expressions.GosuMethodCallExpressionImpl;
import gw.plugin.ij.lang.psi.impl.expressions.GosuTypeLiteralImpl;

public abstract class GosuElementVisitor extends PsiElementVisitor {
    @Override
    public void visitElement(PsiElement element) {
        if (element instanceof GosuTypeLiteralImpl) {
            visitTypeLiteral((GosuTypeLiteralImpl) element);
        } else if (element instanceof GosuFieldAccessExpressionImpl) {
            visitFieldAccessExpression((GosuFieldAccessExpressionImpl) element);
        } else if (element instanceof GosuMethodCallExpressionImpl) {
            visitMethodCallExpression((GosuMethodCallExpressionImpl) element);
        } else if (element instanceof GosuBeanMethodCallExpressionImpl) {
            visitBeanMethodCallExpression((GosuBeanMethodCallExpressionImpl) element);
        } else if (element instanceof IGosuMethod) {
            visitMethod((IGosuMethod) element);
        } else if (element instanceof IGosuField) {
            visitField((IGosuField) element);
        } else if (element instanceof IGosuVariable) {
            visitVariable((IGosuVariable) element);
        }
    }

    public void visitTypeLiteral(GosuTypeLiteralImpl typeLiteral) {
    }

    public void visitFieldAccessExpression(GosuFieldAccessExpressionImpl expression) {
    }

    public void visitMethodCallExpression(GosuMethodCallExpressionImpl expression) {
    }

    public void visitBeanMethodCallExpression(GosuBeanMethodCallExpressionImpl expression) {
    }

    public void visitMethod(IGosuMethod method) {
    }

    public void visitField(IGosuField field) {
        visitVariable(field);
    }

    public void visitVariable(IGosuVariable variable) {
    }
}

// Stand-in for the parsed top statement of a script class file: the parsed member accesses of the file are its
// elements, and their parse issues are the parse results of the file's class.
package gw.plugin.ij.lang.psi.impl.statements;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import gw.internal.gosu.parser.FileGosuClass;
import gw.internal.gosu.parser.ParsedElement;
import gw.lang.parser.IParseIssue;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.parser.expressions.IMemberAccessExpression;
import gw.lang.parser.statements.IClassFileStatement;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.plugin.ij.lang.psi.IGosuPsiElement;
import gw.plugin.ij.lang.psi.impl.AbstractGosuClassFileImpl;

import java.util.ArrayList;
import java.util.List;

public class GosuClassFileStatement extends ParsedElement implements IClassFileStatement {
    private final IGosuClass _class;

    public GosuClassFileStatement(AbstractGosuClassFileImpl file) {
        setRange(file.getText(), 0, file.getTextLength());
        file.accept(new PsiRecursiveElementWalkingVisitor() {
            @Override
            public void visitElement(PsiElement element) {
                IParsedElement parsed = element instanceof IGosuPsiElement ? ((IGosuPsiElement) element).getParsedElement() : null;
                if (parsed instanceof IMemberAccessExpression && parsed instanceof ParsedElement) {
                    addChild((ParsedElement) parsed); // the outermost access: its parts are its children
                } else {
                    super.visitElement(element);
                }
            }
        });
        PsiClass[] classes = file.getClasses();
        String name = classes.length == 0 ? null : classes[0].getQualifiedName();
        IType type = name == null ? null : TypeSystem.getByFullNameIfValid(name);
        _class = !(type instanceof IGosuClass) ? null
                : new FileGosuClass(name, ((IGosuClass) type).getSourceFiles()[0], type.getTypeLoader()) {
            @Override
            public ParseResultsException getParseResultsException() {
                List<IParseIssue> errors = new ArrayList<>();
                List<IParseIssue> warnings = new ArrayList<>();
                collectIssues(errors, warnings);
                return errors.isEmpty() && warnings.isEmpty() ? null
                        : new ParseResultsException(GosuClassFileStatement.this, errors, warnings);
            }
        };
    }

    @Override
    public IGosuClass getGosuClass() {
        return _class;
    }
}

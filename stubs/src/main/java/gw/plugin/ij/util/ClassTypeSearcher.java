// Stand-in for a visitor collecting the class types used in a type (type arguments and array components too).
package gw.plugin.ij.util;

import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeVisitor;
import com.intellij.psi.PsiWildcardType;

import java.util.ArrayList;
import java.util.List;

public class ClassTypeSearcher extends PsiTypeVisitor<Object> {
    private final List<PsiClassType> _classes = new ArrayList<>();

    public List<PsiClassType> getClasses() {
        return _classes;
    }

    @Override
    public Object visitClassType(PsiClassType classType) {
        _classes.add(classType);
        for (PsiType param : classType.getParameters()) {
            param.accept(this);
        }
        return null;
    }

    @Override
    public Object visitArrayType(PsiArrayType arrayType) {
        return arrayType.getComponentType().accept(this);
    }

    @Override
    public Object visitWildcardType(PsiWildcardType wildcardType) {
        PsiType bound = wildcardType.getBound();
        return bound == null ? null : bound.accept(this);
    }
}

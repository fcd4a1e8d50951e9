// Stand-in for a script class "class Name extends Super { members }": its qualified name (from the
// file's package statement), members and super class (a project class the Java PSI finds, else a class
// the type system knows, seen through a Java mirror of its name); a top-level class named as its file is renamed
// with the file.
package gw.plugin.ij.lang.psi.impl.statements.typedef;

import com.intellij.lang.ASTNode;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.HierarchicalMethodSignature;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassInitializer;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReferenceList;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.PsiTypeParameterList;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import gw.plugin.ij.lang.parser.GosuScriptParser;
import gw.plugin.ij.lang.psi.api.statements.typedef.IGosuClassDefinition;
import gw.plugin.ij.lang.psi.impl.GosuTypeNames;
import gw.plugin.ij.lang.psi.impl.expressions.GosuTypeLiteralImpl;
import gw.plugin.ij.lang.psi.impl.statements.GosuDeclarationImpl;
import gw.plugin.ij.lang.psi.impl.statements.GosuLines;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class GosuClassDefinitionImpl extends GosuDeclarationImpl implements IGosuClassDefinition {
    public GosuClassDefinitionImpl(ASTNode node) {
        super(node);
    }

    public String getQualifiedName() {
        PsiClass outer = getContainingClass();
        if (outer != null) {
            return outer.getQualifiedName() + "." + getName();
        }
        ASTNode pkg = getContainingFile().getNode().findChildByType(GosuScriptParser.PACKAGE);
        String packageName = pkg == null ? "" : pkg.getText().replaceFirst("^\\s*package", "").replaceAll("\\s+", "");
        return packageName.isEmpty() ? getName() : packageName + "." + getName();
    }

    private GosuTypeLiteralImpl extendsLiteral() {
        boolean afterExtends = false;
        for (PsiElement c = getFirstChild(); c != null; c = c.getNextSibling()) {
            if (afterExtends && c instanceof GosuTypeLiteralImpl) {
                return (GosuTypeLiteralImpl) c;
            }
            afterExtends |= "extends".equals(c.getText());
        }
        return null;
    }

    /** The named super class: the project's class of that name, else a mirror of the type system's; or null. */
    public PsiClass getSuperClass() {
        GosuTypeLiteralImpl literal = extendsLiteral();
        String name = literal == null ? null : GosuTypeNames.qualify(literal.getText().trim().replaceAll("<.*", ""), GosuTypeNames.uses(this));
        if (name == null) {
            return null;
        }
        PsiClass found = JavaPsiFacade.getInstance(getProject()).findClass(name, GlobalSearchScope.allScope(getProject()));
        if (found != null) {
            return found;
        }
        // The mirror has an empty body, so a super class known only to the type system adds no
        // fields or methods to getAllFields, getAllMethods or the name searches that check bases.
        int dot = name.lastIndexOf('.');
        String source = (dot < 0 ? "" : "package " + name.substring(0, dot) + ";\n") + "public class " + name.substring(dot + 1) + " {}";
        PsiJavaFile mirror = (PsiJavaFile) PsiFileFactory.getInstance(getProject()).createFileFromText(name.substring(dot + 1) + ".java", JavaLanguage.INSTANCE, source);
        return mirror.getClasses()[0];
    }

    public PsiClass[] getSupers() {
        PsiClass s = getSuperClass();
        return s == null ? PsiClass.EMPTY_ARRAY : new PsiClass[]{s};
    }

    public PsiClassType[] getExtendsListTypes() {
        PsiClass s = getSuperClass();
        return s == null ? PsiClassType.EMPTY_ARRAY : new PsiClassType[]{JavaPsiFacade.getElementFactory(getProject()).createType(s)};
    }

    public PsiClassType[] getSuperTypes() {
        return getExtendsListTypes();
    }

    /**
     * An implements clause is never read in this stub, so a class always shows no interfaces.
     */
    public PsiClassType[] getImplementsListTypes() {
        return PsiClassType.EMPTY_ARRAY;
    }

    public PsiReferenceList getExtendsList() {
        return null;
    }

    public PsiReferenceList getImplementsList() {
        return null;
    }

    public PsiClass[] getInterfaces() {
        return PsiClass.EMPTY_ARRAY;
    }

    /** The first leaf child with the text ("class", "{", ...), or null. */
    private PsiElement leaf(String text) {
        for (ASTNode c = getNode().getFirstChildNode(); c != null; c = c.getTreeNext()) {
            if (c.getFirstChildNode() == null && c.getText().equals(text)) {
                return c.getPsi();
            }
        }
        return null;
    }

    public boolean isInterface() {
        return leaf("interface") != null;
    }

    public boolean isAnnotationType() {
        return false;
    }

    public boolean isEnum() {
        return leaf("enum") != null;
    }

    public PsiField[] getFields() {
        PsiField[] fields = PsiTreeUtil.getChildrenOfType(this, PsiField.class);
        return fields == null ? PsiField.EMPTY_ARRAY : fields;
    }

    public PsiMethod[] getMethods() {
        PsiMethod[] methods = PsiTreeUtil.getChildrenOfType(this, PsiMethod.class);
        return methods == null ? PsiMethod.EMPTY_ARRAY : methods;
    }

    public PsiMethod[] getConstructors() {
        List<PsiMethod> ctors = new ArrayList<>();
        for (PsiMethod m : getMethods()) {
            if (m.isConstructor()) {
                ctors.add(m);
            }
        }
        return ctors.toArray(PsiMethod.EMPTY_ARRAY);
    }

    public PsiClass[] getInnerClasses() {
        PsiClass[] inner = PsiTreeUtil.getChildrenOfType(this, PsiClass.class);
        return inner == null ? PsiClass.EMPTY_ARRAY : inner;
    }

    /**
     * Only the class's own inner classes are returned; unlike IntelliJ's Java classes, those
     * inherited from super classes are not added.
     */
    public PsiClass[] getAllInnerClasses() {
        return getInnerClasses();
    }

    /**
     * Fixed values in this stub: no initializers, no annotation type, no deprecation, no doc
     * comment, no type parameters and no visible signatures, whatever the script declares.
     */
    public PsiClassInitializer[] getInitializers() {
        return PsiClassInitializer.EMPTY_ARRAY;
    }

    /** The class's own fields, then those of its super classes. */
    public PsiField[] getAllFields() {
        List<PsiField> all = new ArrayList<>(List.of(getFields()));
        PsiClass s = getSuperClass();
        if (s != null) {
            Collections.addAll(all, s.getAllFields());
        }
        return all.toArray(PsiField.EMPTY_ARRAY);
    }

    /** The class's own methods, then those of its super classes. */
    public PsiMethod[] getAllMethods() {
        List<PsiMethod> all = new ArrayList<>(List.of(getMethods()));
        PsiClass s = getSuperClass();
        if (s != null) {
            Collections.addAll(all, s.getAllMethods());
        }
        return all.toArray(PsiMethod.EMPTY_ARRAY);
    }

    public PsiField findFieldByName(String name, boolean checkBases) {
        for (PsiField f : checkBases ? getAllFields() : getFields()) {
            if (name.equals(f.getName())) {
                return f;
            }
        }
        return null;
    }

    public PsiMethod[] findMethodsByName(String name, boolean checkBases) {
        List<PsiMethod> found = new ArrayList<>();
        for (PsiMethod m : checkBases ? getAllMethods() : getMethods()) {
            if (name.equals(m.getName())) {
                found.add(m);
            }
        }
        return found.toArray(PsiMethod.EMPTY_ARRAY);
    }

    public PsiMethod findMethodBySignature(PsiMethod pattern, boolean checkBases) {
        PsiMethod[] found = findMethodsBySignature(pattern, checkBases);
        return found.length == 0 ? null : found[0];
    }

    /** Methods of the pattern's name and parameter count. */
    public PsiMethod[] findMethodsBySignature(PsiMethod pattern, boolean checkBases) {
        List<PsiMethod> found = new ArrayList<>();
        for (PsiMethod m : findMethodsByName(pattern.getName(), checkBases)) {
            // Only names and parameter counts are compared, not parameter types, so overloads with
            // equal counts all match; a side without a parameter list matches any count.
            if (m.getParameterList() == null || pattern.getParameterList() == null
                    || m.getParameterList().getParametersCount() == pattern.getParameterList().getParametersCount()) {
                found.add(m);
            }
        }
        return found.toArray(PsiMethod.EMPTY_ARRAY);
    }

    public List<Pair<PsiMethod, PsiSubstitutor>> findMethodsAndTheirSubstitutorsByName(String name, boolean checkBases) {
        List<Pair<PsiMethod, PsiSubstitutor>> found = new ArrayList<>();
        for (PsiMethod m : findMethodsByName(name, checkBases)) {
            // The substitutor is always empty, even when a method comes from a generic super
            // class.
            found.add(Pair.create(m, PsiSubstitutor.EMPTY));
        }
        return found;
    }

    public List<Pair<PsiMethod, PsiSubstitutor>> getAllMethodsAndTheirSubstitutors() {
        List<Pair<PsiMethod, PsiSubstitutor>> all = new ArrayList<>();
        for (PsiMethod m : getAllMethods()) {
            all.add(Pair.create(m, PsiSubstitutor.EMPTY));
        }
        return all;
    }

    /**
     * The checkBases argument is ignored in this stub: only the class's own inner classes are
     * searched.
     */
    public PsiClass findInnerClassByName(String name, boolean checkBases) {
        for (PsiClass c : getInnerClasses()) {
            if (name.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }

    public PsiElement getLBrace() {
        return leaf("{");
    }

    public PsiElement getRBrace() {
        return leaf("}");
    }

    public PsiElement getScope() {
        return getParent();
    }

    public PsiClass getContainingClass() {
        return PsiTreeUtil.getParentOfType(this, PsiClass.class);
    }

    /** A top-level class named as its file takes the file along (the file's name is the type's). */
    @Override
    public PsiElement setName(String name) {
        PsiFile file = getContainingFile();
        VirtualFile vfile = file.getVirtualFile();
        boolean named = getContainingClass() == null && vfile != null && vfile.getNameWithoutExtension().equals(getName());
        super.setName(name);
        if (named) {
            file.setName(name + "." + vfile.getExtension());
        }
        return this;
    }

    public boolean isInheritor(PsiClass base, boolean checkDeep) {
        // Only the super class chain is walked, never interfaces; a base whose qualified name is
        // null never matches.
        for (PsiClass s = getSuperClass(); s != null; s = checkDeep ? s.getSuperClass() : null) {
            if (base.getQualifiedName() != null && base.getQualifiedName().equals(s.getQualifiedName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isInheritorDeep(PsiClass base, PsiClass classToByPass) {
        // The class to bypass is ignored in this stub; the deep check is the same as isInheritor
        // with checkDeep.
        return isInheritor(base, true);
    }

    public Collection<HierarchicalMethodSignature> getVisibleSignatures() {
        return Collections.emptyList();
    }

    public boolean isDeprecated() {
        return false;
    }

    public PsiDocComment getDocComment() {
        return null;
    }

    public PsiTypeParameter[] getTypeParameters() {
        return PsiTypeParameter.EMPTY_ARRAY;
    }

    public boolean hasTypeParameters() {
        return false;
    }

    public PsiTypeParameterList getTypeParameterList() {
        return null;
    }

    /** A member added to the class goes on its own line, a blank line away from its neighbours. */
    @Override
    public PsiElement addBefore(PsiElement element, PsiElement anchor) {
        return GosuLines.addBefore(getNode(), element, anchor == null ? null : anchor.getNode(), "\n\n");
    }

    @Override
    public PsiElement addAfter(PsiElement element, PsiElement anchor) {
        return addBefore(element, anchor == null ? getLBrace().getNextSibling() : anchor.getNextSibling());
    }

    @Override
    public PsiElement add(PsiElement element) {
        return addBefore(element, null);
    }
}

/*
 * Offers a quick fix that moves the unsafe initialization code in a Gosu test class into its
 * beforeMethod and beforeClass methods. It re-scans the class with UnsafeInitFinder, collecting
 * every constructor and field the finder reports, and shows them in a member chooser with all of
 * them preselected. For the members the user keeps, constructor statements and instance field
 * initializers go to beforeMethod and static field initializers go to beforeClass. Each moved
 * field declaration is then rewritten without its initializer, adding an explicit type when the
 * type was only inferred.
 */
package com.elnovio.configcenter.test;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.intellij.codeInsight.CodeInsightUtilBase;
import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.codeInsight.generation.PsiElementClassMember;
import com.intellij.codeInsight.generation.PsiFieldMember;
import com.intellij.codeInsight.generation.PsiMethodMember;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.ide.util.MemberChooser;
import com.intellij.ide.util.MemberChooserBuilder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiDocCommentOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.PsiType;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiMatcherImpl;
import com.intellij.psi.util.PsiMatchers;
import com.intellij.psi.util.PsiTreeUtil;

import gw.plugin.ij.lang.psi.api.expressions.IGosuExpression;
import gw.plugin.ij.lang.psi.api.statements.IGosuField;
import gw.plugin.ij.lang.psi.api.statements.IGosuStatementList;
import gw.plugin.ij.lang.psi.api.statements.IGosuUsesStatementList;
import gw.plugin.ij.lang.psi.api.statements.typedef.IGosuMethod;
import gw.plugin.ij.lang.psi.impl.AbstractGosuClassFileImpl;
import gw.plugin.ij.lang.psi.impl.GosuPsiImplUtil;
import gw.plugin.ij.lang.psi.impl.expressions.GosuTypeAsExpressionImpl;
import gw.plugin.ij.lang.psi.impl.expressions.GosuTypeLiteralImpl;
import gw.plugin.ij.lang.psi.util.GosuPsiParseUtil;
import gw.plugin.ij.util.ClassLord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * Holds a smart pointer rather than the class itself so the class can still be resolved when the
 * fix runs after the PSI has been reparsed.
 */
public class UnsafeInitFix  implements LocalQuickFix  {
    private final SmartPsiElementPointer<PsiClass> psiClassPointer;

    public UnsafeInitFix(SmartPsiElementPointer<PsiClass> psiClassPointer) {
        this.psiClassPointer = psiClassPointer;
    }

    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        // Resolves the class again from the pointer and collects candidates from the whole class,
        // not just from the element the problem was reported on.
        PsiClass psiClass = psiClassPointer.getElement();

        final List<PsiMember> candidates = new ArrayList<PsiMember>();
        UnsafeInitFinder.Handler handler = new UnsafeInitFinder.Handler(){
            @Override
            public void unsafeConstructor(IGosuMethod method) {
                candidates.add(method);
            }

            @Override
            public void unsafeField(IGosuField field) {
                candidates.add(field);
            }
        };

        final UnsafeInitFinder finder = new UnsafeInitFinder(handler);
        // Fields and methods go to the finder without descending into them; only other elements
        // are recursed into, so members nested inside a method body are not visited on their own.
        psiClass.accept(new PsiRecursiveElementVisitor(){
            @Override
            public void visitElement(PsiElement element) {
                if (element instanceof IGosuField) {
                    finder.visitField((IGosuField) element);
                } else if (element instanceof IGosuMethod) {
                    finder.visitMethod((IGosuMethod) element);
                } else {
                    super.visitElement(element);
                }
            }
        });

        MemberChooserBuilder<PsiElementClassMember> memberChooserBuilder = new MemberChooserBuilder<PsiElementClassMember>(project);
        memberChooserBuilder.setTitle("Memebrs To Move");
        PsiElementClassMember[] elements = Lists.transform(candidates, PSI_TO_UI_TRANSFORM).toArray(new PsiElementClassMember[0]);
        MemberChooser<PsiElementClassMember> chooser = memberChooserBuilder.createBuilder(elements);
        // Every candidate starts selected, so accepting the dialog unchanged moves all of them.
        chooser.selectElements(elements);
        if (!chooser.showAndGet()) return;
        List<PsiElementClassMember> members = chooser.getSelectedElements();
        if (members.isEmpty()) return;

        if (!CodeInsightUtilBase.preparePsiElementsForWrite(psiClass)) return; // check if the class is writable

        List<IGosuField> instanceFields = new ArrayList<IGosuField>();
        List<IGosuField> staticFields = new ArrayList<IGosuField>();
        List<IGosuMethod> ctors = new ArrayList<IGosuMethod>();

        boolean needBeforeClass = false;
        boolean needBeforeMethod = false;
        // resort fields
        for (PsiElementClassMember m : members) {
            PsiDocCommentOwner element = m.getElement();
            if (element instanceof IGosuMethod) {
                ctors.add((IGosuMethod) element);
                needBeforeMethod = true;
            } else if (element instanceof IGosuField) {
                if (element.hasModifierProperty("static")) {
                    // Inserting at index 0 reverses the selection order; moveField puts each
                    // assignment at the top of the method, so the reversal restores it: fields a,
                    // b become [b, a], b goes in first and a lands above it, giving a then b.
                    staticFields.add(0, (IGosuField) element);
                    needBeforeClass = true;
                } else {
                    instanceFields.add(0, (IGosuField) element);
                    needBeforeMethod = true;
                }
            }
        }

        PsiMethod beforeClass = null;
        if (needBeforeClass) {
            // Each init method is looked up only when a selected member needs it, so the other one
            // stays null and is never passed to a move.
            beforeClass = TestClassOracle.getJUnitInitMethod(psiClass, "beforeClass");
        }
        PsiMethod beforeMethod = null;
        if (needBeforeMethod) {
            beforeMethod = TestClassOracle.getJUnitInitMethod(psiClass, "beforeMethod");
        }

        // Constructors are moved first, so the field assignments inserted later end up above the
        // moved constructor statements.
        for (IGosuMethod ctor : ctors) {
            moveCtor(ctor, beforeMethod);
        }

        for (IGosuField field : instanceFields) {
            moveField(field, beforeMethod, project);
        }

        for (IGosuField field : staticFields) {
            moveField(field, beforeClass, project);
        }
    }

    /**
     * Copies the field's initializer into toMethod as an assignment and replaces the declaration
     * with one that has no initializer.
     */
    private void moveField(IGosuField field, PsiMethod toMethod, Project project) {
        // insert in method - easy enough
        PsiClass psiClass = field.getContainingClass();
        // The field is now assigned inside a method, so a final modifier is removed first.
        PsiElement finalMod = GosuPsiImplUtil.getModifier(field, "final");
        if (finalMod != null) {
            finalMod.delete();
        }
        // body = "uses foo.bar.*  \n var bar: Foo \n bar = ..."
        IGosuUsesStatementList usesStatementList = ((AbstractGosuClassFileImpl) field.getContainingFile()).findUsesStatementList();
        // Prepending the file's uses statements gives the parsed stub the same imports as the
        // field.
        String uses = usesStatementList == null ? "" : usesStatementList.getText() + "\n";
        IGosuExpression initializer = field.getInitializerGosu(); // rhs of '='
        String fname = field.getName();

        // For a field "var x = foo()" this parses "var x : Object \n function stub(){x = foo()}",
        // which yields an assignment statement as PSI that can be copied into the method.
        PsiElement stub = GosuPsiParseUtil.parseProgramm(uses + "var " + fname + " : Object \n" +
                "function stub(){" + fname + " = " + initializer.getText() + "}", psiClass.getManager(), null);
        // Takes the statement list of the first method in the stub, which is the stub() body.
        IGosuStatementList stmts = (IGosuStatementList) new PsiMatcherImpl(stub).descendant(PsiMatchers.hasClass(PsiMethod.class))
                .descendant(PsiMatchers.hasClass(IGosuStatementList.class)).getElement();

        PsiCodeBlock methodBody = toMethod.getBody();
        PsiElement anchor = methodBody.getFirstBodyElement(); // element to use as anchor, may be null
        if (stmts == null) return; // shouldnt be null
        PsiElement[] stmtsArr = stmts.getChildren();
        for (int i = stmtsArr.length - 1; i > -1; i--) {   // instead of cloning, reversing and removing, just go backwards
            // addBefore returns the inserted copy, which becomes the next anchor, so the
            // statements keep their original order at the top of the body.
            anchor = methodBody.addBefore(stmtsArr[i], anchor);
        }

        // chop the '=avalue' part
        String fieldText = field.getText();
        // Cuts at the first '=', so "var x : int = 5" becomes "var x : int ".
        int idx = fieldText.indexOf('=');
        if (idx > -1)
            fieldText = fieldText.substring(0, idx); // declaration without the initializer

        PsiType type = field.getType();
        // an inferred type has to be written out explicitly once the initializer is gone
        boolean needType = field.getTypeElementGosu() == null && type != null;
        if(needType){
            // For a declaration such as "var x = foo() as Bar", the type literal is found by
            // scanning back from the last child of the as-expression.
            GosuTypeAsExpressionImpl typeAs = (GosuTypeAsExpressionImpl) PsiTreeUtil.getChildOfType(field, GosuTypeAsExpressionImpl.class);
            String typeName = null;
            if (typeAs != null) {
                GosuTypeLiteralImpl asTypeLiteral = UnsafeInitFix.getPrevSiblingOfType(typeAs.getLastChild(), GosuTypeLiteralImpl.class);
                if (asTypeLiteral != null) {
                    typeName = asTypeLiteral.getText();
                }
            }
            if (typeName == null) {
                // create a new import
                String typeText = ClassLord.reduceCollections(type.getCanonicalText(), field);
                Map<String, String> imports = new LinkedHashMap<String, String>();
                typeName = ClassLord.simplifyTypes(typeText, field, imports);
                for (String usage : imports.values()) {
                    ClassLord.doImport(usage, psiClass.getContainingFile());
                }
            }
            // Gives text such as "var x :Bar"; the reformat below fixes the spacing for this
            // rewritten case.
            fieldText = fieldText + ":" + typeName;
        }

        PsiElement stubField = GosuPsiParseUtil.parseProgramm(fieldText, psiClass.getManager(), null);
        // Parses the new declaration as a small program and takes its field node to put in place
        // of the old one.
        PsiElement newField = new PsiMatcherImpl(stubField).descendant(PsiMatchers.hasClass(IGosuField.class)).getElement();
        if(needType){
           newField =  CodeStyleManager.getInstance(project).reformat(newField);
        }
        field.replace(newField);
    }

    /**
     * Walks backward from sibling, including sibling itself, and returns the first element of the
     * requested class, or null when there is none or sibling is null.
     */
    public static <T extends PsiElement> T getPrevSiblingOfType(PsiElement sibling, Class<T> aClass) {
        if (sibling == null) {
            return null;
        }
        for (PsiElement child = sibling; child != null; child = child.getPrevSibling()) {
            if (aClass.isInstance(child)) {
                return aClass.cast(child);
            }
        }
        return null;
    }

    /**
     * Moves a constructor's statements to the top of toMethod in their original order, deleting
     * each original once it has been copied.
     */
    private void moveCtor(IGosuMethod ctor, PsiMethod toMethod) {
        PsiElement[] stmts = PsiTreeUtil.findChildOfType(ctor, IGosuStatementList.class).getChildren();
        PsiElement superOrThisCall = GosuPsiImplUtil.getSuperOrThisCall(stmts);
        // When there is a super or this call, the first statement is dropped, so that call stays
        // in the constructor while the rest is moved.
        if (superOrThisCall != null) {
            stmts = Arrays.copyOfRange(stmts, 1, stmts.length);
        }
        PsiCodeBlock body = toMethod.getBody();
        PsiElement firstChild = body.getFirstBodyElement();
        PsiElement before = firstChild == null ? null : firstChild;
        for (int i = stmts.length-1; i >= 0; i--) {
            PsiElement stmt = stmts[i];
            before = body.addBefore(stmt, before);
            stmt.delete();
        }
    }

    @NotNull
    public String getName() {
        return "Move Unsafe Code to beforeClass/beforeMethod";
    }

    @NotNull
    public String getFamilyName() {
        return "Problematic Test";
    }

    /**
     * Maps the collected PSI members to chooser items; members that are neither a PsiField nor a
     * PsiMethod throw. Lists.transform gives a lazy view, which the toArray call above turns into
     * an array.
     */
    static Function<PsiMember, PsiElementClassMember> PSI_TO_UI_TRANSFORM = new Function<PsiMember, PsiElementClassMember>() {
        public PsiElementClassMember apply(@Nullable PsiMember member) {
            if (member instanceof PsiField) {
                return new PsiFieldMember((PsiField) member);
            } else if (member instanceof PsiMethod) {
                return new PsiMethodMember((PsiMethod) member);
            } else {
                throw new AssertionError("Unreachable code");
            }
        }
    };

}

// Stand-in for the host's inspection manager: makes the problem descriptors a local inspection's
// ProblemsHolder collects (element range, message, fixes, highlight type).
package com.intellij.idea;

import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ModuleProblemDescriptor;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.QuickFix;
import com.intellij.lang.annotation.ProblemGroup;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;

public class HostInspections extends InspectionManager {
    private final Project project;

    public HostInspections(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    /**
     * The IDE's manager returns a descriptor from this overload and from the module one below.
     * This stub throws in both, and in createNewGlobalContext, so only local inspections can run
     * here.
     */
    public CommonProblemDescriptor createProblemDescriptor(String description, QuickFix... fixes) {
        throw new UnsupportedOperationException("global inspections are not run by the host");
    }

    public ModuleProblemDescriptor createProblemDescriptor(String description, Module module, QuickFix... fixes) {
        throw new UnsupportedOperationException("global inspections are not run by the host");
    }

    public ProblemDescriptor createProblemDescriptor(PsiElement e, String d, LocalQuickFix fix, ProblemHighlightType t, boolean onTheFly) {
        return new Problem(e, e, null, d, t, fix == null ? new LocalQuickFix[0] : new LocalQuickFix[]{fix});
    }

    public ProblemDescriptor createProblemDescriptor(PsiElement e, String d, boolean onTheFly, LocalQuickFix[] fixes, ProblemHighlightType t) {
        return new Problem(e, e, null, d, t, fixes);
    }

    /**
     * The afterEol flag is dropped, and isAfterEndOfLine always answers false. The IDE's
     * descriptors keep the flag they are given.
     */
    public ProblemDescriptor createProblemDescriptor(PsiElement e, String d, LocalQuickFix[] fixes, ProblemHighlightType t, boolean onTheFly, boolean afterEol) {
        return new Problem(e, e, null, d, t, fixes);
    }

    public ProblemDescriptor createProblemDescriptor(PsiElement start, PsiElement end, String d, ProblemHighlightType t, boolean onTheFly, LocalQuickFix... fixes) {
        return new Problem(start, end, null, d, t, fixes);
    }

    public ProblemDescriptor createProblemDescriptor(PsiElement e, TextRange range, String d, ProblemHighlightType t, boolean onTheFly, LocalQuickFix... fixes) {
        return new Problem(e, e, range, d, t, fixes);
    }

    /**
     * The showTooltip argument is dropped. showTooltip() below always answers true, where the IDE
     * returns the flag passed in.
     */
    public ProblemDescriptor createProblemDescriptor(PsiElement e, String d, boolean showTooltip, ProblemHighlightType t, boolean onTheFly, LocalQuickFix... fixes) {
        return new Problem(e, e, null, d, t, fixes);
    }

    public ProblemDescriptor createProblemDescriptor(PsiElement e, String d, LocalQuickFix fix, ProblemHighlightType t) {
        return createProblemDescriptor(e, d, fix, t, false);
    }

    public ProblemDescriptor createProblemDescriptor(PsiElement e, String d, LocalQuickFix[] fixes, ProblemHighlightType t) {
        return new Problem(e, e, null, d, t, fixes);
    }

    public ProblemDescriptor createProblemDescriptor(PsiElement e, String d, LocalQuickFix[] fixes, ProblemHighlightType t, boolean onTheFly) {
        return new Problem(e, e, null, d, t, fixes);
    }

    public ProblemDescriptor createProblemDescriptor(PsiElement start, PsiElement end, String d, ProblemHighlightType t, LocalQuickFix... fixes) {
        return new Problem(start, end, null, d, t, fixes);
    }

    public ProblemDescriptor createProblemDescriptor(PsiElement e, TextRange range, String d, ProblemHighlightType t, LocalQuickFix... fixes) {
        return new Problem(e, e, range, d, t, fixes);
    }

    public GlobalInspectionContext createNewGlobalContext(boolean reuse) {
        throw new UnsupportedOperationException("global inspections are not run by the host");
    }

    static class Problem implements ProblemDescriptor {
        private final PsiElement start;
        private final PsiElement end;
        private final TextRange range;
        private final String description;
        private final ProblemHighlightType type;
        private final LocalQuickFix[] fixes;
        private ProblemGroup group;

        Problem(PsiElement start, PsiElement end, TextRange range, String description, ProblemHighlightType type, LocalQuickFix[] fixes) {
            this.start = start;
            this.end = end;
            this.range = range;
            this.description = description;
            this.type = type;
            this.fixes = fixes == null ? new LocalQuickFix[0] : fixes;
        }

        public PsiElement getPsiElement() {
            return start;
        }

        public PsiElement getStartElement() {
            return start;
        }

        public PsiElement getEndElement() {
            return end;
        }

        public TextRange getTextRangeInElement() {
            return range;
        }

        public int getLineNumber() {
            Document document = PsiDocumentManager.getInstance(start.getProject()).getDocument(start.getContainingFile());
            return document == null ? -1 : document.getLineNumber(start.getTextRange().getStartOffset());
        }

        public ProblemHighlightType getHighlightType() {
            return type;
        }

        public boolean isAfterEndOfLine() {
            return false;
        }

        /**
         * This is empty here, so the key is lost. The IDE's descriptor keeps the key to override
         * how the problem is highlighted.
         */
        public void setTextAttributes(TextAttributesKey key) {
        }

        public ProblemGroup getProblemGroup() {
            return group;
        }

        public void setProblemGroup(ProblemGroup group) {
            this.group = group;
        }

        public boolean showTooltip() {
            return true;
        }

        public String getDescriptionTemplate() {
            return description;
        }

        public QuickFix[] getFixes() {
            return fixes;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}

// Stand-in for the host's code style manager: keeps the text as written (no formatter) and measures indents in columns.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.ChangedRangesInfo;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.Indent;
import com.intellij.util.ThrowableRunnable;

import java.util.Collection;

public class CodeStyleManagerImpl extends CodeStyleManager {
    private final Project myProject;

    public CodeStyleManagerImpl(Project project) {
        myProject = project;
    }

    public Project getProject() {
        return myProject;
    }

    public PsiElement reformat(PsiElement element) {
        // Returns the element untouched; the platform reformats it by the code style settings.
        return element;
    }

    public PsiElement reformat(PsiElement element, boolean canChangeWhiteSpacesOnly) {
        return element;
    }

    public PsiElement reformatRange(PsiElement element, int startOffset, int endOffset) {
        return element;
    }

    public PsiElement reformatRange(PsiElement element, int startOffset, int endOffset, boolean canChangeWhiteSpacesOnly) {
        return element;
    }

    public void reformatText(PsiFile file, int startOffset, int endOffset) {
    }

    public void reformatText(PsiFile file, Collection<TextRange> ranges) {
    }

    public void reformatTextWithContext(PsiFile file, ChangedRangesInfo info) {
    }

    public void adjustLineIndent(PsiFile file, TextRange rangeToAdjust) {
    }

    public int adjustLineIndent(PsiFile file, int offset) {
        // Returns the offset unchanged without re-indenting; the platform adjusts the line and
        // returns the new offset.
        return offset;
    }

    public int adjustLineIndent(Document document, int offset) {
        return offset;
    }

    public boolean isLineToBeIndented(PsiFile file, int offset) {
        return false;
    }

    public String getLineIndent(PsiFile file, int offset) {
        Document document = PsiDocumentManager.getInstance(myProject).getDocument(file);
        return document == null ? null : getLineIndent(document, offset);
    }

    /** The white space that starts the offset's line. */
    public String getLineIndent(Document document, int offset) {
        CharSequence text = document.getCharsSequence();
        int start = document.getLineStartOffset(document.getLineNumber(offset));
        int end = start;
        while (end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\t')) {
            end++;
        }
        return text.subSequence(start, end).toString();
    }

    public Indent getIndent(String text, FileType fileType) {
        int columns = 0;
        for (char c : text.toCharArray()) {
            // Tab stops are fixed every four columns whatever the file type, e.g. a tab then two
            // spaces gives 6; the platform reads the tab size from the file type's settings.
            columns = c == '\t' ? (columns / 4 + 1) * 4 : columns + 1;
        }
        return new Columns(columns);
    }

    public String fillIndent(Indent indent, FileType fileType) {
        // Always spaces; the platform may use tabs per settings.
        return StringUtil.repeatSymbol(' ', ((Columns) indent).width);
    }

    public Indent zeroIndent() {
        return new Columns(0);
    }

    public void reformatNewlyAddedElement(ASTNode block, ASTNode addedElement) {
    }

    public boolean isSequentialProcessingAllowed() {
        return true;
    }

    public void performActionWithFormatterDisabled(Runnable r) {
        r.run();
    }

    public <T extends Throwable> void performActionWithFormatterDisabled(ThrowableRunnable<T> r) throws T {
        r.run();
    }

    public <T> T performActionWithFormatterDisabled(Computable<T> r) {
        return r.compute();
    }

    /** An indent of a number of columns. */
    private static final class Columns implements Indent {
        final int width;

        Columns(int width) {
            this.width = width;
        }

        private static int of(Indent indent) {
            return ((Columns) indent).width;
        }

        public boolean isGreaterThan(Indent indent) {
            return width > of(indent);
        }

        public Indent min(Indent anotherIndent) {
            return isGreaterThan(anotherIndent) ? anotherIndent : this;
        }

        public Indent max(Indent anotherIndent) {
            return isGreaterThan(anotherIndent) ? this : anotherIndent;
        }

        public Indent add(Indent indent) {
            return new Columns(width + of(indent));
        }

        public Indent subtract(Indent indent) {
            return new Columns(width - of(indent));
        }

        public boolean isZero() {
            return width == 0;
        }
    }
}

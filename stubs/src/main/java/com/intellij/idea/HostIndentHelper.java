// Stand-in for the host's indent helper, which PSI edits ask for the indent they keep: the width of the
// white space between the line start and the node (tabs count as 4).
package com.intellij.idea;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.codeStyle.IndentHelper;

public class HostIndentHelper extends IndentHelper {
    public int getIndent(PsiFile file, ASTNode node) {
        return getIndent(file, node, false);
    }

    public int getIndent(PsiFile file, ASTNode node, boolean includeNonSpace) {
        String text = file.getText();
        int start = node.getStartOffset();
        int lineStart = text.lastIndexOf('\n', Math.max(0, start - 1)) + 1;
        int indent = 0;
        for (int i = lineStart; i < start && i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ') {
                indent++;
            } else if (c == '\t') {
                indent += 4;
            } else if (!includeNonSpace) {
                break;
            } else {
                indent++;
            }
        }
        return indent;
    }
}

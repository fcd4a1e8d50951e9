// Stand-in for the host's "Expand" folding action: unfolds the collapsed regions at the caret.
package com.intellij.codeInsight.folding.impl.actions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.project.Project;

public class ExpandRegionAction {
    public static void expandRegionAtCaret(Project project, Editor editor) {
        int offset = editor.getCaretModel().getOffset();
        editor.getFoldingModel().runBatchFoldingOperation(() -> {
            for (FoldRegion region : editor.getFoldingModel().getAllFoldRegions()) {
                if (!region.isExpanded() && region.getStartOffset() <= offset && offset <= region.getEndOffset()) {
                    region.setExpanded(true);
                }
            }
        });
    }
}

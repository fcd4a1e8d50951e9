// Stand-in for the platform's extended folding model: creating grouped regions.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.FoldingGroup;
import com.intellij.openapi.editor.FoldingModel;
import org.jetbrains.annotations.Nullable;

public interface FoldingModelEx extends FoldingModel {
    @Nullable
    FoldRegion createFoldRegion(int startOffset, int endOffset, String placeholder, @Nullable FoldingGroup group, boolean neverExpands);

    void addListener(FoldingListener listener);
}

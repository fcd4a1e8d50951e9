// Stand-in for the platform's listener to fold regions being expanded or collapsed.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.FoldRegion;

public interface FoldingListener {
    default void onFoldRegionStateChange(FoldRegion region) {
    }

    default void onFoldProcessingEnd() {
    }
}

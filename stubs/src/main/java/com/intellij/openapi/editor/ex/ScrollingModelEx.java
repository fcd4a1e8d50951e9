// Stand-in for the platform's extended scrolling model: batching of viewport changes.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.ScrollingModel;

public interface ScrollingModelEx extends ScrollingModel {
    void accumulateViewportChanges();

    void flushViewportChanges();

    @Override
    default void scroll(int horizontalOffset, int verticalOffset) {
        scrollHorizontally(horizontalOffset);
        scrollVertically(verticalOffset);
    }
}

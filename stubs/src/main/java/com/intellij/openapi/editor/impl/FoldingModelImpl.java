// Stand-in for the platform's folding model: the fold regions of an editor's document, by group, with listeners.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.FoldingGroup;
import com.intellij.openapi.editor.ex.FoldingListener;
import com.intellij.openapi.editor.ex.FoldingModelEx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FoldingModelImpl implements FoldingModelEx {
    private final Editor myEditor;
    private final List<FoldRegion> myRegions = new ArrayList<>();
    private final List<FoldingListener> myListeners = new CopyOnWriteArrayList<>();
    private boolean myFoldingEnabled = true;
    private int myBatchDepth;

    public FoldingModelImpl(Editor editor) {
        myEditor = editor;
    }

    public void refreshSettings() {
    }

    public Collection<FoldRegion> getGroupedRegions(FoldingGroup group) {
        List<FoldRegion> result = new ArrayList<>();
        for (FoldRegion region : myRegions) {
            if (region.getGroup() == group) {
                result.add(region);
            }
        }
        return result;
    }

    void regionStateChanged(FoldRegion region) {
        for (FoldingListener listener : myListeners) {
            listener.onFoldRegionStateChange(region);
        }
        if (myBatchDepth == 0) {
            fireProcessingEnd();
        }
    }

    private void fireProcessingEnd() {
        for (FoldingListener listener : myListeners) {
            listener.onFoldProcessingEnd();
        }
    }

    @Override
    public FoldRegion createFoldRegion(int startOffset, int endOffset, String placeholder, FoldingGroup group, boolean neverExpands) {
        if (myEditor == null || startOffset >= endOffset || endOffset > myEditor.getDocument().getTextLength()) {
            return null;
        }
        return new FoldRegionImpl(myEditor, this, startOffset, endOffset, placeholder, group, neverExpands);
    }

    @Override
    public FoldRegion addFoldRegion(int startOffset, int endOffset, String placeholderText) {
        FoldRegion region = createFoldRegion(startOffset, endOffset, placeholderText, null, false);
        return region != null && addFoldRegion(region) ? region : null;
    }

    @Override
    public boolean addFoldRegion(FoldRegion region) {
        // Regions are accepted outside a batch operation here, whereas the platform requires
        // runBatchFoldingOperation for adding fold regions.
        if (!myFoldingEnabled || region == null || !region.isValid()) {
            return false;
        }
        for (FoldRegion other : myRegions) {
            boolean crosses = region.getStartOffset() < other.getEndOffset() && other.getStartOffset() < region.getEndOffset()
                    && !(region.getStartOffset() <= other.getStartOffset() && region.getEndOffset() >= other.getEndOffset())
                    && !(other.getStartOffset() <= region.getStartOffset() && other.getEndOffset() >= region.getEndOffset());
            if (crosses || (other.getStartOffset() == region.getStartOffset() && other.getEndOffset() == region.getEndOffset())) {
                return false;
            }
        }
        myRegions.add(region);
        myRegions.sort((a, b) -> a.getStartOffset() != b.getStartOffset()
                ? Integer.compare(a.getStartOffset(), b.getStartOffset()) : Integer.compare(b.getEndOffset(), a.getEndOffset()));
        return true;
    }

    @Override
    public void removeFoldRegion(FoldRegion region) {
        if (myRegions.remove(region)) {
            region.dispose();
        }
    }

    @Override
    public FoldRegion[] getAllFoldRegions() {
        return myRegions.toArray(FoldRegion.EMPTY_ARRAY);
    }

    @Override
    public boolean isOffsetCollapsed(int offset) {
        return getCollapsedRegionAtOffset(offset) != null;
    }

    @Override
    public FoldRegion getCollapsedRegionAtOffset(int offset) {
        for (FoldRegion region : myRegions) {
            if (!region.isExpanded() && region.isValid() && region.getStartOffset() <= offset && offset < region.getEndOffset()) {
                return region;
            }
        }
        return null;
    }

    @Override
    public FoldRegion getFoldRegion(int startOffset, int endOffset) {
        for (FoldRegion region : myRegions) {
            if (region.getStartOffset() == startOffset && region.getEndOffset() == endOffset) {
                return region;
            }
        }
        return null;
    }

    @Override
    public void runBatchFoldingOperation(Runnable operation) {
        runBatchFoldingOperation(operation, true);
    }

    @Override
    public void runBatchFoldingOperation(Runnable operation, boolean moveCaretFromCollapsedRegion) {
        myBatchDepth++;
        try {
            operation.run();
        } finally {
            myBatchDepth--;
        }
        if (myBatchDepth == 0) {
            fireProcessingEnd();
        }
    }

    @Override
    public void runBatchFoldingOperationDoNotCollapseCaret(Runnable operation) {
        runBatchFoldingOperation(operation, false);
    }

    @Override
    public void addListener(FoldingListener listener) {
        myListeners.add(listener);
    }
}

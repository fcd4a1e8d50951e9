// Stand-in for the platform's fold region: a range of a document shown as placeholder text while collapsed.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.FoldingGroup;
import com.intellij.openapi.editor.ex.DocumentEx;

public class FoldRegionImpl extends RangeMarkerImpl implements FoldRegion {
    private final Editor myEditor;
    private final FoldingModelImpl myModel;
    private final String myPlaceholderText;
    private final FoldingGroup myGroup;
    private final boolean myShouldNeverExpand;
    private boolean myIsExpanded = true;

    FoldRegionImpl(Editor editor, FoldingModelImpl model, int startOffset, int endOffset, String placeholder,
                   FoldingGroup group, boolean shouldNeverExpand) {
        super((DocumentEx) editor.getDocument(), startOffset, endOffset, true);
        myEditor = editor;
        myModel = model;
        myPlaceholderText = placeholder;
        myGroup = group;
        myShouldNeverExpand = shouldNeverExpand;
    }

    @Override
    public boolean isExpanded() {
        return myIsExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        // This stub lets the state change outside a batch operation; the platform requires fold
        // region changes inside runBatchFoldingOperation and reports an error otherwise.
        if (myIsExpanded != expanded && !(expanded && myShouldNeverExpand)) {
            myIsExpanded = expanded;
            myModel.regionStateChanged(this);
        }
    }

    /** Changes the state without telling listeners. */
    public void setExpandedInternal(boolean expanded) {
        myIsExpanded = expanded;
    }

    @Override
    public String getPlaceholderText() {
        return myPlaceholderText;
    }

    @Override
    public Editor getEditor() {
        return myEditor;
    }

    @Override
    public FoldingGroup getGroup() {
        return myGroup;
    }

    @Override
    public boolean shouldNeverExpand() {
        return myShouldNeverExpand;
    }
}

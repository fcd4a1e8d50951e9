// Stand-in for the platform's editor settings: plain values kept per editor.
package com.intellij.openapi.editor.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * Each setter here only stores its value, and each getter returns that field even where it takes a
 * project. The platform's settings also refresh the editor when a value changes, and they fall
 * back to the global editor and code style settings for values not set on the editor.
 */
public class SettingsImpl implements EditorSettings {
    private boolean myRightMarginShown = true;
    private boolean myWhitespacesShown;
    private boolean myLeadingWhitespaceShown;
    private boolean myInnerWhitespaceShown;
    private boolean myTrailingWhitespaceShown;
    private int myRightMargin = 120;
    private List<Integer> mySoftMargins = new ArrayList<>();
    private boolean myWrapWhenTypingReachesRightMargin;
    private boolean myLineNumbersShown = true;
    private int myAdditionalLinesCount = 0;
    private int myAdditionalColumnsCount = 0;
    private boolean myLineMarkerAreaShown = true;
    private boolean myGutterIconsShown = true;
    private boolean myFoldingOutlineShown = true;
    private boolean myAutoCodeFoldingEnabled = true;
    private boolean myUseTabCharacter;
    private int myTabSize = 4;
    private boolean mySmartHome = true;
    private boolean myVirtualSpace;
    private boolean myCaretInsideTabs;
    private boolean myBlinkCaret = true;
    private int myCaretBlinkPeriod = 500;
    private boolean myBlockCursor;
    private boolean myCaretRowShown = true;
    private int myLineCursorWidth = 2;
    private boolean myAnimatedScrolling;
    private boolean myCamelWords = true;
    private boolean myAdditionalPageAtBottom;
    private boolean myDndEnabled = true;
    private boolean myWheelFontChangeEnabled = false;
    private boolean myMouseClickSelectionHonorsCamelWords = true;
    private boolean myVariableInplaceRenameEnabled = true;
    private boolean myRefrainFromScrolling;
    private boolean myIndentGuidesShown = true;
    private boolean myUseSoftWraps;
    private boolean myUseCustomSoftWrapIndent;
    private int myCustomSoftWrapIndent = 0;
    private boolean myAllowSingleLogicalLineFolding = false;
    private boolean myPreselectRename;
    private boolean myShowIntentionBulb = true;

    /**
     * The editor is ignored, so these values are not tied to any editor.
     */
    public SettingsImpl(Editor editor) {
    }

    @Override
    public boolean isRightMarginShown() {
        return myRightMarginShown;
    }

    @Override
    public void setRightMarginShown(boolean value) {
        myRightMarginShown = value;
    }

    @Override
    public boolean isWhitespacesShown() {
        return myWhitespacesShown;
    }

    @Override
    public void setWhitespacesShown(boolean value) {
        myWhitespacesShown = value;
    }

    @Override
    public boolean isLeadingWhitespaceShown() {
        return myLeadingWhitespaceShown;
    }

    @Override
    public void setLeadingWhitespaceShown(boolean value) {
        myLeadingWhitespaceShown = value;
    }

    @Override
    public boolean isInnerWhitespaceShown() {
        return myInnerWhitespaceShown;
    }

    @Override
    public void setInnerWhitespaceShown(boolean value) {
        myInnerWhitespaceShown = value;
    }

    @Override
    public boolean isTrailingWhitespaceShown() {
        return myTrailingWhitespaceShown;
    }

    @Override
    public void setTrailingWhitespaceShown(boolean value) {
        myTrailingWhitespaceShown = value;
    }

    /**
     * The project is ignored, so the margin stays at 120 until set instead of following the
     * project's code style as on the platform.
     */
    @Override
    public int getRightMargin(Project project) {
        return myRightMargin;
    }

    @Override
    public void setRightMargin(int value) {
        myRightMargin = value;
    }

    @Override
    public List<Integer> getSoftMargins() {
        return mySoftMargins;
    }

    @Override
    public void setSoftMargins(List<Integer> value) {
        mySoftMargins = value;
    }

    @Override
    public boolean isWrapWhenTypingReachesRightMargin(Project project) {
        return myWrapWhenTypingReachesRightMargin;
    }

    @Override
    public void setWrapWhenTypingReachesRightMargin(boolean value) {
        myWrapWhenTypingReachesRightMargin = value;
    }

    @Override
    public boolean isLineNumbersShown() {
        return myLineNumbersShown;
    }

    @Override
    public void setLineNumbersShown(boolean value) {
        myLineNumbersShown = value;
    }

    @Override
    public int getAdditionalLinesCount() {
        return myAdditionalLinesCount;
    }

    @Override
    public void setAdditionalLinesCount(int value) {
        myAdditionalLinesCount = value;
    }

    @Override
    public int getAdditionalColumnsCount() {
        return myAdditionalColumnsCount;
    }

    @Override
    public void setAdditionalColumnsCount(int value) {
        myAdditionalColumnsCount = value;
    }

    @Override
    public boolean isLineMarkerAreaShown() {
        return myLineMarkerAreaShown;
    }

    @Override
    public void setLineMarkerAreaShown(boolean value) {
        myLineMarkerAreaShown = value;
    }

    @Override
    public boolean areGutterIconsShown() {
        return myGutterIconsShown;
    }

    @Override
    public void setGutterIconsShown(boolean value) {
        myGutterIconsShown = value;
    }

    @Override
    public boolean isFoldingOutlineShown() {
        return myFoldingOutlineShown;
    }

    @Override
    public void setFoldingOutlineShown(boolean value) {
        myFoldingOutlineShown = value;
    }

    @Override
    public boolean isAutoCodeFoldingEnabled() {
        return myAutoCodeFoldingEnabled;
    }

    @Override
    public void setAutoCodeFoldingEnabled(boolean value) {
        myAutoCodeFoldingEnabled = value;
    }

    @Override
    public boolean isUseTabCharacter(Project project) {
        return myUseTabCharacter;
    }

    @Override
    public void setUseTabCharacter(boolean value) {
        myUseTabCharacter = value;
    }

    /**
     * The project is ignored, so the tab size stays at 4 until set instead of coming from the
     * project's code style as on the platform.
     */
    @Override
    public int getTabSize(Project project) {
        return myTabSize;
    }

    @Override
    public void setTabSize(int value) {
        myTabSize = value;
    }

    @Override
    public boolean isSmartHome() {
        return mySmartHome;
    }

    @Override
    public void setSmartHome(boolean value) {
        mySmartHome = value;
    }

    @Override
    public boolean isVirtualSpace() {
        return myVirtualSpace;
    }

    @Override
    public void setVirtualSpace(boolean value) {
        myVirtualSpace = value;
    }

    @Override
    public boolean isCaretInsideTabs() {
        return myCaretInsideTabs;
    }

    @Override
    public void setCaretInsideTabs(boolean value) {
        myCaretInsideTabs = value;
    }

    @Override
    public boolean isBlinkCaret() {
        return myBlinkCaret;
    }

    @Override
    public void setBlinkCaret(boolean value) {
        myBlinkCaret = value;
    }

    @Override
    public int getCaretBlinkPeriod() {
        return myCaretBlinkPeriod;
    }

    @Override
    public void setCaretBlinkPeriod(int value) {
        myCaretBlinkPeriod = value;
    }

    @Override
    public boolean isBlockCursor() {
        return myBlockCursor;
    }

    @Override
    public void setBlockCursor(boolean value) {
        myBlockCursor = value;
    }

    @Override
    public boolean isCaretRowShown() {
        return myCaretRowShown;
    }

    @Override
    public void setCaretRowShown(boolean value) {
        myCaretRowShown = value;
    }

    @Override
    public int getLineCursorWidth() {
        return myLineCursorWidth;
    }

    @Override
    public void setLineCursorWidth(int value) {
        myLineCursorWidth = value;
    }

    @Override
    public boolean isAnimatedScrolling() {
        return myAnimatedScrolling;
    }

    @Override
    public void setAnimatedScrolling(boolean value) {
        myAnimatedScrolling = value;
    }

    @Override
    public boolean isCamelWords() {
        return myCamelWords;
    }

    @Override
    public void setCamelWords(boolean value) {
        myCamelWords = value;
    }

    /**
     * Sets true here, while the platform clears the editor's own value so that the global
     * camel-words setting applies again.
     */
    @Override
    public void resetCamelWords() {
        myCamelWords = true;
    }

    @Override
    public boolean isAdditionalPageAtBottom() {
        return myAdditionalPageAtBottom;
    }

    @Override
    public void setAdditionalPageAtBottom(boolean value) {
        myAdditionalPageAtBottom = value;
    }

    @Override
    public boolean isDndEnabled() {
        return myDndEnabled;
    }

    @Override
    public void setDndEnabled(boolean value) {
        myDndEnabled = value;
    }

    @Override
    public boolean isWheelFontChangeEnabled() {
        return myWheelFontChangeEnabled;
    }

    @Override
    public void setWheelFontChangeEnabled(boolean value) {
        myWheelFontChangeEnabled = value;
    }

    @Override
    public boolean isMouseClickSelectionHonorsCamelWords() {
        return myMouseClickSelectionHonorsCamelWords;
    }

    @Override
    public void setMouseClickSelectionHonorsCamelWords(boolean value) {
        myMouseClickSelectionHonorsCamelWords = value;
    }

    @Override
    public boolean isVariableInplaceRenameEnabled() {
        return myVariableInplaceRenameEnabled;
    }

    @Override
    public void setVariableInplaceRenameEnabled(boolean value) {
        myVariableInplaceRenameEnabled = value;
    }

    @Override
    public boolean isRefrainFromScrolling() {
        return myRefrainFromScrolling;
    }

    @Override
    public void setRefrainFromScrolling(boolean value) {
        myRefrainFromScrolling = value;
    }

    @Override
    public boolean isIndentGuidesShown() {
        return myIndentGuidesShown;
    }

    @Override
    public void setIndentGuidesShown(boolean value) {
        myIndentGuidesShown = value;
    }

    @Override
    public boolean isUseSoftWraps() {
        return myUseSoftWraps;
    }

    @Override
    public void setUseSoftWraps(boolean value) {
        myUseSoftWraps = value;
    }

    /**
     * Returns the soft-wrap flag itself, while the platform reads a separate setting for showing
     * all soft wraps.
     */
    @Override
    public boolean isAllSoftWrapsShown() {
        return myUseSoftWraps;
    }

    @Override
    public boolean isUseCustomSoftWrapIndent() {
        return myUseCustomSoftWrapIndent;
    }

    @Override
    public void setUseCustomSoftWrapIndent(boolean value) {
        myUseCustomSoftWrapIndent = value;
    }

    @Override
    public int getCustomSoftWrapIndent() {
        return myCustomSoftWrapIndent;
    }

    @Override
    public void setCustomSoftWrapIndent(int value) {
        myCustomSoftWrapIndent = value;
    }

    @Override
    public boolean isAllowSingleLogicalLineFolding() {
        return myAllowSingleLogicalLineFolding;
    }

    @Override
    public void setAllowSingleLogicalLineFolding(boolean value) {
        myAllowSingleLogicalLineFolding = value;
    }

    @Override
    public boolean isPreselectRename() {
        return myPreselectRename;
    }

    @Override
    public void setPreselectRename(boolean value) {
        myPreselectRename = value;
    }

    @Override
    public boolean isShowIntentionBulb() {
        return myShowIntentionBulb;
    }

    @Override
    public void setShowIntentionBulb(boolean value) {
        myShowIntentionBulb = value;
    }

    /**
     * The language is ignored, while the platform uses it to choose language-specific code style
     * values.
     */
    @Override
    public void setLanguage(Language language) {
    }
}

// Stand-in for the platform's extended editor interface (the members an editor implementation offers beyond Editor);
// a few newer Editor queries get plain defaults derived from the older ones.
package com.intellij.openapi.editor.ex;

import com.intellij.ide.CopyProvider;
import com.intellij.ide.CutProvider;
import com.intellij.ide.DeleteProvider;
import com.intellij.ide.PasteProvider;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorKind;
import com.intellij.openapi.editor.InlayModel;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.VisualPosition;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.impl.TextDrawingCallback;
import com.intellij.openapi.editor.impl.softwrap.SoftWrapAppliancePlaces;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

import javax.swing.*;
import java.awt.*;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;

public interface EditorEx extends Editor {
    @Override
    DocumentEx getDocument();

    @Override
    FoldingModelEx getFoldingModel();

    @Override
    ScrollingModelEx getScrollingModel();

    @Override
    SoftWrapModelEx getSoftWrapModel();

    EditorGutterComponentEx getGutterComponentEx();

    EditorHighlighter getHighlighter();

    void setHighlighter(EditorHighlighter highlighter);

    void setColorsScheme(EditorColorsScheme scheme);

    void setInsertMode(boolean val);

    void setColumnMode(boolean val);

    void setLastColumnNumber(int val);

    int getLastColumnNumber();

    void setVerticalScrollbarOrientation(int type);

    void setVerticalScrollbarVisible(boolean b);

    void setHorizontalScrollbarVisible(boolean b);

    CutProvider getCutProvider();

    CopyProvider getCopyProvider();

    PasteProvider getPasteProvider();

    DeleteProvider getDeleteProvider();

    void repaint(int startOffset, int endOffset);

    void reinitSettings();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    int getMaxWidthInRange(int startOffset, int endOffset);

    void stopOptimizedScrolling();

    boolean setCaretVisible(boolean b);

    boolean setCaretEnabled(boolean enabled);

    void addFocusListener(FocusChangeListener listener);

    void setOneLineMode(boolean b);

    JScrollPane getScrollPane();

    boolean isRendererMode();

    void setRendererMode(boolean isRendererMode);

    void setFile(VirtualFile vFile);

    DataContext getDataContext();

    boolean processKeyTyped(KeyEvent e);

    void setFontSize(int fontSize);

    Color getBackgroundColor();

    void setBackgroundColor(Color color);

    Dimension getContentSize();

    boolean isEmbeddedIntoDialogWrapper();

    void setEmbeddedIntoDialogWrapper(boolean b);

    VirtualFile getVirtualFile();

    int calcColumnNumber(CharSequence text, int start, int offset, int tabSize);

    int calcColumnNumber(int offset, int lineIndex);

    TextDrawingCallback getTextDrawingCallback();

    LogicalPosition visualToLogicalPosition(VisualPosition visiblePos, boolean softWrapAware);

    LogicalPosition offsetToLogicalPosition(int offset, boolean softWrapAware);

    VisualPosition logicalToVisualPosition(LogicalPosition logicalPos, boolean softWrapAware);

    EditorColorsScheme createBoundColorSchemeDelegate(@Nullable EditorColorsScheme customGlobalScheme);

    void setSoftWrapAppliancePlace(SoftWrapAppliancePlaces place);

    void setPlaceholder(@Nullable CharSequence text);

    boolean isStickySelection();

    void setStickySelection(boolean enable);

    void setPrefixTextAndAttributes(@Nullable String prefixText, @Nullable TextAttributes attributes);

    int getPrefixTextWidthInPixels();

    @Override
    default Point2D visualPositionToPoint2D(VisualPosition pos) {
        // Goes through the integer point, so any fraction of a pixel is lost; the platform's
        // editor computes the position with fractional precision.
        return visualPositionToXY(pos);
    }

    @Override
    default VisualPosition offsetToVisualPosition(int offset, boolean leanForward, boolean beforeSoftWrap) {
        // Both bias flags are ignored here, so the position is the same at a soft wrap or an
        // inlay; the platform's editor honours both flags.
        return offsetToVisualPosition(offset);
    }

    @Override
    default VisualPosition xyToVisualPosition(Point2D p) {
        // Casting truncates the coordinates, for example x 10.9 becomes 10, unlike the platform's
        // editor, which keeps fractional points.
        return xyToVisualPosition(new Point((int) p.getX(), (int) p.getY()));
    }

    /** Editors built on this interface here host no inlays. */
    @Override
    default InlayModel getInlayModel() {
        return null;
    }

    @Override
    default EditorKind getEditorKind() {
        // Every editor built on this interface reports UNTYPED, while the platform's editors
        // report their actual kind.
        return EditorKind.UNTYPED;
    }

    interface RepaintCallback {
    }
}

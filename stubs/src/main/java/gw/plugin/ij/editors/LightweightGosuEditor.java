// Stand-in for the script plug-in's embeddable script editor: an editor on the document of a
// (generated) script file, with its PSI file, shown in a field of the owner's view. It is itself an
// Editor, delegating to the host editor of its field.
package gw.plugin.ij.editors;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.EditorGutter;
import com.intellij.openapi.editor.EditorKind;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.FoldingModel;
import com.intellij.openapi.editor.IndentsModel;
import com.intellij.openapi.editor.InlayModel;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.SoftWrapModel;
import com.intellij.openapi.editor.VisualPosition;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.event.EditorMouseEventArea;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import javax.swing.JComponent;
import javax.swing.border.Border;

public class LightweightGosuEditor extends UserDataHolderBase implements Editor, Disposable {
    private final Project _project;
    private final VirtualFile _file;
    private final Document _document;
    private final GosuEditorField _field;
    private boolean _disposed;

    public LightweightGosuEditor(Project project, VirtualFile file, Object owner) {
        this(project, file, owner, true);
    }

    /** owner: the view or dialog the editor is embedded in; registered as parent when it is Disposable. */
    public LightweightGosuEditor(Project project, VirtualFile file, Object owner, boolean border) {
        _project = project;
        _file = file;
        _document = FileDocumentManager.getInstance().getDocument(file);
        if (_document == null) {
            throw new IllegalArgumentException("No document for " + file.getPath());
        }
        _field = new GosuEditorField(project, file, _document);
        if (!border) {
            _field.setBorder(null);
        }
        if (owner instanceof Disposable) {
            Disposer.register((Disposable) owner, this);
        }
    }

    private Editor editor() {
        return _field.getEditor();
    }

    public Project getProject() {
        return _project;
    }

    public VirtualFile getVirtualFile() {
        return _file;
    }

    public Document getDocument() {
        return _document;
    }

    public PsiFile getPsiFile() {
        return PsiManager.getInstance(_project).findFile(_file);
    }

    public String getText() {
        return _document.getText();
    }

    public GosuEditorField getEditor() {
        return _field;
    }

    public JComponent getComponent() {
        return _field;
    }

    public JComponent getContentComponent() {
        return editor().getContentComponent();
    }

    public void setOneLineMode(boolean oneLineMode) {
        _field.setOneLineMode(oneLineMode);
    }

    public boolean isOneLineMode() {
        return _field.isOneLineMode();
    }

    public boolean isDisposed() {
        return _disposed;
    }

    public void dispose() {
        if (!_disposed) {
            _disposed = true;
            EditorFactory.getInstance().releaseEditor(editor());
        }
    }

    public boolean isViewer() {
        return editor().isViewer();
    }

    public void setBorder(Border p0) {
        editor().setBorder(p0);
    }

    public Insets getInsets() {
        return editor().getInsets();
    }

    public SelectionModel getSelectionModel() {
        return editor().getSelectionModel();
    }

    public MarkupModel getMarkupModel() {
        return editor().getMarkupModel();
    }

    public FoldingModel getFoldingModel() {
        return editor().getFoldingModel();
    }

    public ScrollingModel getScrollingModel() {
        return editor().getScrollingModel();
    }

    public CaretModel getCaretModel() {
        return editor().getCaretModel();
    }

    public SoftWrapModel getSoftWrapModel() {
        return editor().getSoftWrapModel();
    }

    public EditorSettings getSettings() {
        return editor().getSettings();
    }

    public EditorColorsScheme getColorsScheme() {
        return editor().getColorsScheme();
    }

    public int getLineHeight() {
        return editor().getLineHeight();
    }

    public Point logicalPositionToXY(LogicalPosition p0) {
        return editor().logicalPositionToXY(p0);
    }

    public int logicalPositionToOffset(LogicalPosition p0) {
        return editor().logicalPositionToOffset(p0);
    }

    public VisualPosition logicalToVisualPosition(LogicalPosition p0) {
        return editor().logicalToVisualPosition(p0);
    }

    public Point visualPositionToXY(VisualPosition p0) {
        return editor().visualPositionToXY(p0);
    }

    public Point2D visualPositionToPoint2D(VisualPosition p0) {
        return editor().visualPositionToPoint2D(p0);
    }

    public LogicalPosition visualToLogicalPosition(VisualPosition p0) {
        return editor().visualToLogicalPosition(p0);
    }

    public LogicalPosition offsetToLogicalPosition(int p0) {
        return editor().offsetToLogicalPosition(p0);
    }

    public VisualPosition offsetToVisualPosition(int p0) {
        return editor().offsetToVisualPosition(p0);
    }

    public VisualPosition offsetToVisualPosition(int p0, boolean p1, boolean p2) {
        return editor().offsetToVisualPosition(p0, p1, p2);
    }

    public LogicalPosition xyToLogicalPosition(Point p0) {
        return editor().xyToLogicalPosition(p0);
    }

    public VisualPosition xyToVisualPosition(Point p0) {
        return editor().xyToVisualPosition(p0);
    }

    public VisualPosition xyToVisualPosition(Point2D p0) {
        return editor().xyToVisualPosition(p0);
    }

    public void addEditorMouseListener(EditorMouseListener p0) {
        editor().addEditorMouseListener(p0);
    }

    public void removeEditorMouseListener(EditorMouseListener p0) {
        editor().removeEditorMouseListener(p0);
    }

    public void addEditorMouseMotionListener(EditorMouseMotionListener p0) {
        editor().addEditorMouseMotionListener(p0);
    }

    public void removeEditorMouseMotionListener(EditorMouseMotionListener p0) {
        editor().removeEditorMouseMotionListener(p0);
    }

    public boolean isInsertMode() {
        return editor().isInsertMode();
    }

    public boolean isColumnMode() {
        return editor().isColumnMode();
    }

    public EditorGutter getGutter() {
        return editor().getGutter();
    }

    public EditorMouseEventArea getMouseEventArea(MouseEvent p0) {
        return editor().getMouseEventArea(p0);
    }

    public void setHeaderComponent(JComponent p0) {
        editor().setHeaderComponent(p0);
    }

    public boolean hasHeaderComponent() {
        return editor().hasHeaderComponent();
    }

    public JComponent getHeaderComponent() {
        return editor().getHeaderComponent();
    }

    public IndentsModel getIndentsModel() {
        return editor().getIndentsModel();
    }

    public InlayModel getInlayModel() {
        return editor().getInlayModel();
    }

    public EditorKind getEditorKind() {
        return editor().getEditorKind();
    }
}

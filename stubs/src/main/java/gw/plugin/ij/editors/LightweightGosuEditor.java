// Stand-in for the script plug-in's embeddable script editor: an editor on the document of a
// (generated) script file, with its PSI file, placed in a component of the owner.
package gw.plugin.ij.editors;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import javax.swing.JComponent;

public class LightweightGosuEditor implements Disposable {
    private final Project _project;
    private final VirtualFile _file;
    private final Object _owner;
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
        _owner = owner;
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

    public Project getProject() {
        return _project;
    }

    public Object getOwner() {
        return _owner;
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
        return _field.getEditor().getContentComponent();
    }

    public void setOneLineMode(boolean oneLineMode) {
        _field.setOneLineMode(oneLineMode);
    }

    public void dispose() {
        if (!_disposed) {
            _disposed = true;
            EditorFactory.getInstance().releaseEditor(_field.getEditor());
        }
    }
}

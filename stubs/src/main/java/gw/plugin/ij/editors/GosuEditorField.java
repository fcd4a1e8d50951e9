// The editable text field of an embedded script editor: a host editor on the document that answers
// the EDITOR data key.
package gw.plugin.ij.editors;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import java.awt.BorderLayout;
import java.awt.Dimension;

public class GosuEditorField extends JPanel implements DataProvider {
    private final Editor _editor;
    private boolean _oneLineMode;

    public GosuEditorField(Project project, VirtualFile file, Document document) {
        super(new BorderLayout());
        _editor = EditorFactory.getInstance().createEditor(document, project, file, false);
        add(_editor.getComponent(), BorderLayout.CENTER);
    }

    public Editor getEditor() {
        return _editor;
    }

    public boolean isOneLineMode() {
        return _oneLineMode;
    }

    public void setOneLineMode(boolean oneLineMode) {
        _oneLineMode = oneLineMode;
        _editor.getSettings().setLineNumbersShown(!oneLineMode);
        _editor.getSettings().setFoldingOutlineShown(!oneLineMode);
        _editor.getSettings().setLineMarkerAreaShown(!oneLineMode);
        _editor.getSettings().setAdditionalLinesCount(oneLineMode ? 0 : 1);
        // one line shows its text, with no scroll bars
        JScrollPane scroll = (JScrollPane) _editor.getComponent();
        scroll.setHorizontalScrollBarPolicy(oneLineMode
                ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
                : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroll.setVerticalScrollBarPolicy(oneLineMode
                ? ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER
                : ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (_oneLineMode) {
            size.height = Math.min(size.height, _editor.getLineHeight() + 6);
        }
        return size;
    }

    public Object getData(String dataId) {
        return CommonDataKeys.EDITOR.is(dataId) ? _editor : null;
    }
}

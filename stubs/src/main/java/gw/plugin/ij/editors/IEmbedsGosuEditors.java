// Stand-in for a component that holds embedded script editors.
package gw.plugin.ij.editors;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;

public interface IEmbedsGosuEditors {
    /** The embedded editor showing the descriptor's place, or null. */
    Editor getGosuEditorAt(OpenFileDescriptor descriptor);
}

// The host's code completion (Ctrl+Space) in a script editor: the script plug-in's proposals for the name before the
// caret in a list; the chosen one replaces that name.
package com.intellij.idea;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import gw.plugin.ij.completion.GosuTypeCompletion;
import gw.plugin.ij.completion.proposals.GosuCompletionProposal;
import gw.plugin.ij.filetypes.GosuFileType;

import javax.swing.*;
import java.util.List;

final class HostCompletion extends AnAction {
    @Override
    public void update(AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        VirtualFile file = editor == null ? null : FileDocumentManager.getInstance().getFile(editor.getDocument());
        e.getPresentation().setEnabled(e.getProject() != null && file != null && file.getFileType() == GosuFileType.INSTANCE
                && !editor.isViewer() && editor.getDocument().isWritable());
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getProject();
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        Document document = editor.getDocument();
        int caret = editor.getCaretModel().getOffset();
        String prefix = GosuTypeCompletion.prefix(document.getCharsSequence(), caret);
        List<GosuCompletionProposal> proposals = GosuTypeCompletion.proposals(project, FileDocumentManager.getInstance().getFile(document), prefix);
        if (proposals.isEmpty()) {
            // A modal message stands in here for the IDE's passing "No suggestions" hint.
            Messages.showMessageDialog(editor.getContentComponent(), "No suggestions for '" + prefix + "'", "Completion",
                    Messages.getInformationIcon());
            return;
        }
        // Even a single proposal goes into the list, whereas the IDE's basic completion by default
        // inserts a lone suggestion at once.
        GosuCompletionProposal chosen = HostChooser.choose(editor, "Completion", proposals, GosuCompletionProposal::getGenericName);
        if (chosen != null) {
            String name = chosen.getGenericName();
            WriteCommandAction.runWriteCommandAction(project, () -> document.replaceString(caret - prefix.length(), caret, name));
            SwingUtilities.invokeLater(() -> editor.getCaretModel().moveToOffset(caret - prefix.length() + name.length())); // after the text follows
        }
    }
}

// Stand-in for the host's directory picker helper: the single directory of a view, or the one the user picks.
package com.intellij.ide.util;

import com.intellij.ide.IdeView;
import com.intellij.psi.PsiDirectory;
import javax.swing.JOptionPane;

public class DirectoryChooserUtil {
    public static PsiDirectory getOrChooseDirectory(IdeView view) {
        PsiDirectory[] dirs = view.getDirectories();
        if (dirs.length == 0) {
            return null;
        }
        if (dirs.length == 1) {
            return dirs[0];
        }
        String[] paths = new String[dirs.length];
        for (int i = 0; i < dirs.length; i++) {
            paths[i] = dirs[i].getVirtualFile().getPresentableUrl();
        }
        // A plain option pane stands in for the host's directory chooser dialog, and cancelling
        // gives null through the loop below.
        Object choice = JOptionPane.showInputDialog(null, "Choose the destination directory", "Choose Directory",
                JOptionPane.QUESTION_MESSAGE, null, paths, paths[0]);
        for (int i = 0; i < paths.length; i++) {
            if (paths[i].equals(choice)) {
                return dirs[i];
            }
        }
        return null;
    }
}

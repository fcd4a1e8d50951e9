// The host's Copy and Move dialogs: the new name (for a copy) and the directory to copy or move to, as a path in the
// project; OK is refused for a directory the project lacks and for a name taken there.
package com.intellij.idea;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

import javax.swing.*;
import java.awt.*;

public final class HostCopyDialog extends DialogWrapper {
    private final String myTitle;
    private final String mySuffix;
    private final JTextField myName;
    private final JTextField myDirectory = new JTextField(40);
    private PsiDirectory myTarget;

    /**
     * A dialog asking the new name (when name is not null; the file's name is it with the suffix) and the target
     * directory, starting with these.
     */
    public HostCopyDialog(Project project, String title, String name, String suffix, PsiDirectory directory) {
        super(project);
        myTitle = title;
        mySuffix = suffix;
        myName = name == null ? null : new JTextField(name, 40);
        String path = directory == null ? null : VfsUtilCore.getRelativePath(directory.getVirtualFile(), project.getBaseDir(), '/');
        myDirectory.setText(path != null ? path : directory == null ? "" : directory.getVirtualFile().getPath());
        setTitle(title);
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new GridLayout(0, 1, 0, 4));
        if (myName != null) {
            panel.add(new JLabel("New name:"));
            panel.add(myName);
        }
        panel.add(new JLabel("To directory:"));
        panel.add(myDirectory);
        return panel;
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return myName != null ? myName : myDirectory;
    }

    @Override
    protected void doOKAction() {
        String path = myDirectory.getText().trim();
        VirtualFile dir = path.startsWith("/") ? myProject.getBaseDir().getFileSystem().findFileByPath(path)
                : myProject.getBaseDir().findFileByRelativePath(path);
        myTarget = dir == null || !dir.isDirectory() ? null : PsiManager.getInstance(myProject).findDirectory(dir);
        String name = getNewName();
        if (myTarget == null) {
            Messages.showErrorDialog(myProject, "There is no directory " + path + ".", myTitle);
        } else if (name != null && (name.isEmpty() || myTarget.getVirtualFile().findChild(name + mySuffix) != null)) {
            Messages.showErrorDialog(myProject, name.isEmpty() ? "No name given." : name + mySuffix + " already exists in " + path + ".", myTitle);
        } else {
            super.doOKAction();
        }
    }

    public String getNewName() {
        return myName == null ? null : myName.getText().trim();
    }

    public PsiDirectory getTargetDirectory() {
        return myTarget;
    }
}

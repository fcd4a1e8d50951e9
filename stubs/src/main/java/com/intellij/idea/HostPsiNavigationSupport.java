// Stand-in for the host's PSI navigation service: an element navigates by opening its file at its offset.
package com.intellij.idea;

import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.File;

public class HostPsiNavigationSupport extends PsiNavigationSupport {
    @Override
    public Navigatable getDescriptor(PsiElement element) {
        PsiFile file = element.getContainingFile();
        VirtualFile vf = file != null ? file.getVirtualFile() : null;
        return vf != null ? new OpenFileDescriptor(element.getProject(), vf, Math.max(0, element.getTextOffset())) : null;
    }

    @Override
    public Navigatable createNavigatable(Project project, VirtualFile file, int offset) {
        return new OpenFileDescriptor(project, file, offset);
    }

    @Override
    public boolean canNavigate(PsiElement element) {
        Navigatable descriptor = getDescriptor(element);
        return descriptor != null && descriptor.canNavigate();
    }

    /**
     * Both directory methods do nothing in this stub, whereas the platform selects the directory
     * in the Project view or opens it in the system file manager.
     */
    @Override
    public void navigateToDirectory(PsiDirectory directory, boolean requestFocus) {
    }

    @Override
    public void openDirectoryInSystemFileManager(File file) {
    }
}

// Stand-in for a script class file (.gs and the file types that extend it).
package gw.plugin.ij.lang.psi.impl;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import javax.swing.Icon;

public class GosuClassFileImpl extends AbstractGosuClassFileImpl {
    public GosuClassFileImpl(FileViewProvider viewProvider) {
        super(viewProvider);
    }

    public FileType getFileType() {
        return getViewProvider().getVirtualFile().getFileType();
    }

    @Override
    protected Icon getElementIcon(int flags) {
        return getFileType().getIcon();
    }

    /** Called after the package statement was changed; the file is parsed again from its text. */
    protected void reparseAfterSetPackageName() {
        subtreeChanged();
    }
}

// Stand-in for a provider of a script file type: its PSI file, icon and navigation.
package gw.plugin.ij.filetypes;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import gw.plugin.ij.lang.psi.IGosuFile;

import javax.swing.Icon;

public interface IGosuFileTypeProvider {
    IGosuFile createGosuFile(FileViewProvider viewProvider);

    Icon getIcon(VirtualFile file);

    OpenFileDescriptor getOpenFileDescriptor(Project project, VirtualFile file, int offset);
}

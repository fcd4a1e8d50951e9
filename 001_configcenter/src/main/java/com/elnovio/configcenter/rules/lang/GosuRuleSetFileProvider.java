/*
 * Registers rule set files with the Gosu file type support. It creates GosuRuleSetFileImpl PSI
 * files, gives them the rule set icon and opens them like any plain file.
 */
package com.elnovio.configcenter.rules.lang;

import com.elnovio.configcenter.icons.StudioIcons;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;

import gw.plugin.ij.filetypes.IGosuFileTypeProvider;
import gw.plugin.ij.lang.psi.IGosuFile;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GosuRuleSetFileProvider implements IGosuFileTypeProvider {
    @NotNull
    public IGosuFile createGosuFile(@NotNull final FileViewProvider viewProvider) {
        return new GosuRuleSetFileImpl(viewProvider);
    }

    @Nullable
    public Icon getIcon(@NotNull final VirtualFile file) {
        return StudioIcons.RULESET_FOLDER;
    }

    /**
     * Rule sets open directly at the given offset, unlike rules, whose provider first resolves the
     * owning rule set.
     */
    @Override
    public OpenFileDescriptor getOpenFileDescriptor(final Project project, final VirtualFile virtualFile, final int offset) {
        return new OpenFileDescriptor(project, virtualFile, offset);
    }
}

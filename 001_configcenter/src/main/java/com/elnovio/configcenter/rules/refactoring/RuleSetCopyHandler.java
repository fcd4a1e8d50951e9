/*
 * Copies rule set files together with their companion "_dir" folders. During the normal class copy
 * it listens on the application message bus for file system events. For each copied rule set it
 * records the source, the new parent and the new name. Once the copy ends and the listener is
 * gone, it creates or reuses a NewName_dir folder beside each copy and fills it with the contents
 * of the source's Old_dir folder. Finally it saves and commits all documents.
 */
package com.elnovio.configcenter.rules.refactoring;

import com.elnovio.configcenter.rules.RuleUtil;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.refactoring.copy.CopyClassesHandler;
import com.intellij.util.messages.MessageBusConnection;

import gw.pl.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class RuleSetCopyHandler extends CopyClassesHandler {
    /**
     * Snapshot of one VFileCopyEvent: the name the copy received, the folder it landed in and the
     * source file that was copied.
     */
    private static class FileModificationInfo {
        private final String newChildName;
        private final VirtualFile newParent;
        private final VirtualFile file;

        private FileModificationInfo(final String _newChildName, final VirtualFile _newParent, final VirtualFile _file) {
            newChildName = _newChildName;
            newParent = _newParent;
            file = _file;
        }

        public String getNewChildName() {
            return newChildName;
        }

        public VirtualFile getNewParent() {
            return newParent;
        }

        public VirtualFile getFile() {
            return file;
        }
    }

    /**
     * Offered only when every selected element resolves to a rule set file. The base class then
     * makes the final decision, including for an empty selection.
     */
    public boolean canCopy(PsiElement[] elements, boolean fromUpdate) {
        for (PsiElement element : elements) {
            final PsiFile containingFile = element.getNavigationElement().getContainingFile();
            if (!RuleUtil.isRuleSetFile(containingFile)) {
                return false;
            }
        }
        return super.canCopy(elements, fromUpdate);
    }

    public void doCopy(PsiElement[] elements, PsiDirectory defaultTargetDirectory) {
        final List<FileModificationInfo> fileModificationInfo = new ArrayList<FileModificationInfo>();
        // A new connection is opened for each copy, so the listener sees only the events fired
        // while super.doCopy runs.
        final MessageBusConnection applicationConnection = ApplicationManager.getApplication().getMessageBus().connect();
        try {
            applicationConnection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
                public void before(final List<? extends VFileEvent> events) {
                }

                public void after(final List<? extends VFileEvent> events) {
                    for (VFileEvent event : events) {
                        final VirtualFile file = event.getFile();
                        // Events for other files, and events other than copies, are ignored.
                        if (file != null && RuleUtil.isRuleSetFile(file)) {
                            if (event instanceof VFileCopyEvent) {
                                VFileCopyEvent e = (VFileCopyEvent) event;
                                fileModificationInfo.add(new FileModificationInfo(
                                        e.getNewChildName(),
                                        e.getNewParent(),
                                        e.getFile()
                                ));
                            }
                        }
                    }
                }
            });

            super.doCopy(elements, defaultTargetDirectory);

        } finally {
            // Disconnecting in finally removes the listener even when the copy throws. In that
            // case the exception propagates and no folders are processed.
            applicationConnection.disconnect();
        }

        // Process the collected copy events once the listener is disconnected
        ApplicationManager.getApplication().runWriteAction(new Runnable() {
            public void run() {
                for (FileModificationInfo info : fileModificationInfo) {
                    processFileCopyEvent(info);
                }
            }
        });

    }

    /**
     * For Foo.grs copied as Baz.grs into folder D, this makes sure D/Baz_dir exists and copies
     * into it the contents of the Foo_dir beside Foo.grs. If Foo_dir is absent, only the empty
     * Baz_dir is made. The PSI lookups use the default project.
     */
    protected void processFileCopyEvent(FileModificationInfo info) {
        Project project = StudioUtilities.getDefaultProject();

        String newPackageName = FileUtil.getNameWithoutExt(info.getNewChildName());
        VirtualFile dir = info.getNewParent();
        PsiDirectory newPsiDirectory = PsiManager.getInstance(project).findDirectory(dir);
        String newSubDirName = newPackageName + "_dir";
        PsiDirectory newSubDir = newPsiDirectory.findSubdirectory(newSubDirName);
        if (newSubDir == null) {
            newSubDir = newPsiDirectory.createSubdirectory(newSubDirName);
        }

        VirtualFile oldFile = info.getFile();
        PsiFile psiFile = PsiManager.getInstance(project).findFile(oldFile);
        String oldSubDirName = FileUtil.getNameWithoutExt(oldFile.getName()) + "_dir";
        PsiDirectory oldSubDir = psiFile.getContainingDirectory().findSubdirectory(oldSubDirName);

        if (oldSubDir != null) {
            copyDirectory(oldSubDir, newSubDir);
        }
        FileDocumentManager.getInstance().saveAllDocuments();
        PsiDocumentManager.getInstance(psiFile.getProject()).commitAllDocuments();
    }

    /**
     * Copies recursively. Files keep their names, and subfolders already present in the target are
     * reused rather than created again, so contents merge into an existing tree.
     */
    private void copyDirectory(PsiDirectory fromDir, PsiDirectory toDir) {
        for (PsiFile file : fromDir.getFiles()) {
            toDir.copyFileFrom(file.getName(), file);
        }
        for (PsiDirectory dir : fromDir.getSubdirectories()) {
            PsiDirectory newDir = toDir.findSubdirectory(dir.getName());
            if(newDir == null) {
                newDir = toDir.createSubdirectory(dir.getName());
            }
            copyDirectory(dir, newDir);
        }
    }
}

package com.elnovio.configcenter.refactoring;

import com.elnovio.configcenter.TestProject;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFilesOrDirectoriesHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.*;

public class StudioMoveHandlerDelegateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void workflowAndLocaleFilesStayWhereTheyAre() throws Exception {
        File dir = tmp.newFolder("sample");
        Project project = TestProject.start(dir);
        MoveFilesOrDirectoriesHandler handler = null;
        for (Object e : Extensions.getRootArea().getExtensionPoint("com.intellij.refactoring.moveHandler").getExtensions()) {
            if (e instanceof StudioMoveHandlerDelegate) {
                handler = (MoveFilesOrDirectoriesHandler) e;
            }
        }
        assertNotNull(handler);
        File config = new File(dir, "modules/configuration/config");
        PsiManager psi = PsiManager.getInstance(project);
        PsiDirectory target = psi.findDirectory(LocalFileSystem.getInstance().findFileByIoFile(config));
        for (String path : new String[]{"workflow/ContactReview.1.xml", "locale/en_US/display.properties"}) {
            File file = new File(config, path);
            PsiElement element = psi.findFile(LocalFileSystem.getInstance().findFileByIoFile(file));
            handler.doMove(project, new PsiElement[]{element}, target, null);
            assertTrue(path + " is not moved", file.exists());
            assertFalse(new File(config, file.getName()).exists());
        }
    }
}

/*
 * Keeps a PCF file's attributes in step with renames and moves. The id held before the rename is
 * captured at construction, and the new id and mode are written into the file afterwards. With
 * bulk rename on in settings, other files that shared the old id and declare a mode are renamed to
 * the new id as well. Each of those files is flagged with SECONDARY_RENAME so that its own
 * listener does not start another cascade.
 */
package com.elnovio.configcenter.pcf.refactoring;

import com.elnovio.configcenter.pcf.PCFUtil;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.loader.PCFNodeMap;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.refactoring.listeners.RefactoringElementAdapter;
import com.intellij.refactoring.rename.RenameProcessor;

import gw.plugin.ij.filesystem.IDEAFile;
import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RenamePCFRefactoringElementListener extends RefactoringElementAdapter {
  public static final Key<Boolean> SECONDARY_RENAME = Key.create("secondaryRename");
  private final String oldId;

  public RenamePCFRefactoringElementListener(PsiElement oldElement) {
    PsiFile psiFile = (PsiFile) oldElement;
    // Read at construction, before the rename, because renameOtherModes looks up sibling files by
    // this old id.
    oldId = PCFUtil.getId(psiFile);
  }

  protected void elementRenamedOrMoved(@NotNull PsiElement newElement) {
    PsiFile psiFile = (PsiFile) newElement;
    String newId = PCFUtil.getId(psiFile);

    PCFRefactoringUtil.setPCFId(newElement, newId, true);
    String newPCFMode = PCFUtil.getMode(psiFile);
    PCFRefactoringUtil.setPCFMode(newElement, newPCFMode, true);

    if(StudioSettings.getInstance().isPCFBulkRename()) {

      if(psiFile.getUserData(SECONDARY_RENAME) != Boolean.TRUE) {
        renameOtherModes(newId, newElement.getProject());
      }
    }
    
    // Reset after every rename so that a later user-started rename of the same file cascades
    // again.
    psiFile.putUserData(SECONDARY_RENAME, Boolean.FALSE);
  }

  private void renameOtherModes(String baseNewPsiClassName, Project project) {
    PCFNodeMap nodeMap = PLDependencies.getPCFService().getPCFNodeMap();
    List<PLXMLNode> nodesByID = new ArrayList<PLXMLNode>(nodeMap.getNodesByID(oldId));
    for (PLXMLNode plxmlNode : nodesByID) {
      String mode = plxmlNode.getAttributeValue("mode");
      if(mode != null) {
        VirtualFile fileByPath = ((IDEAFile)plxmlNode.getLocation().getIFile()).getVirtualFile();
        PsiFile file = PsiManagerImpl.getInstance(project).findFile(fileByPath);
        file.putUserData(SECONDARY_RENAME, Boolean.TRUE);
        if(mode.contains("|")) {
          // Only the part before the first bar is kept, so mode edit|view renames the file to
          // NewId.edit.pcf.
          mode = mode.split("\\|")[0];
        }
        RenameProcessor processor = new RenameProcessor(project, file, baseNewPsiClassName + "." + mode + ".pcf", false, true);
        processor.setPreviewUsages(false);
        processor.run();
      }
    }


  }

  public void undoElementMovedOrRenamed(@NotNull PsiElement newElement, @NotNull String oldQualifiedName) {
  }
}

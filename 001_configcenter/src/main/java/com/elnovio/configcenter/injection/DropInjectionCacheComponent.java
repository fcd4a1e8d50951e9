/*
 * Drops injected-language caches when an entity name, workflow or PCF file changes on disk, so
 * injected fragments are rebuilt from the new contents. One listener instance is added in
 * initComponent and removed in disposeComponent.
 */
package com.elnovio.configcenter.injection;

import com.elnovio.configcenter.entitynames.EntityNamesUtil;
import com.elnovio.configcenter.pcf.PCFUtil;
import com.elnovio.configcenter.workflow.WorkflowUtil;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.components.AbstractProjectComponent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;

import org.jetbrains.annotations.NotNull;

public class DropInjectionCacheComponent extends AbstractProjectComponent {

  /**
   * Kept in a field because removal needs the same instance that was registered.
   */
  private VirtualFileAdapter VirtualFileRefereshListener = new VirtualFileAdapter() {
    @Override
    public void contentsChanged(VirtualFileEvent event) {
      VirtualFile file = event.getFile();
      // check if the refreshed file is one of our language types
      if (EntityNamesUtil.isEntityNameFile(file) || WorkflowUtil.isWorkflowFile(file) || PCFUtil.isPCFFile(file)) {
        // Files that have no loaded document, or no PSI for it, are skipped.
        Document document = FileDocumentManagerImpl.getInstance().getDocument(file);
        if (document != null) {
          PsiFile psiFile = PsiDocumentManager.getInstance(myProject).getPsiFile(document);
          if (psiFile != null) {
            // Uses the top-level file so that, if psiFile is itself an injected fragment, the
            // caches of its host file are dropped.
            InjectedLanguageManager.getInstance(myProject).dropFileCaches(InjectedLanguageUtil.getTopLevelFile(psiFile));
          }
        }
      }
    }
  };

  protected DropInjectionCacheComponent(Project project) {
    super(project);
  }

  @Override
  public void initComponent() {
    VirtualFileManager.getInstance().addVirtualFileListener(VirtualFileRefereshListener);
  }

  @Override
  public void disposeComponent() {
    VirtualFileManager.getInstance().removeVirtualFileListener(VirtualFileRefereshListener);
  }

  @NotNull
  @Override
  public String getComponentName() {
    return "Injection Drop Cache component";
  }
}

/*
 * An IDE action that creates a new .gx model file in the selected directory and opens it in an
 * editor. actionPerformed calls createGXModel, which shows a NewGXModelDialog for the module of
 * the selected file. When the dialog is confirmed with both a model name and an entity type, it
 * builds a GXModellerVisualModel rooted at that type, creates the file, writes the model's text
 * into the file's document and saves it. updateImpl shows and enables the action only when the
 * selection lies under Gosu sources.
 */
package com.elnovio.configcenter.gx;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.reflect.IType;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.actions.TypeSystemAwareAction;
import gw.plugin.ij.util.ExecutionUtil;
import gw.plugin.ij.util.FileUtil;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.SafeCallable;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class NewGXModelAction extends TypeSystemAwareAction {
  protected static final Logger LOG = Logger.getInstance(NewGXModelAction.class);

  public NewGXModelAction() {
    super(GXBundle.message("NewGXModelDialog.Title"), GXBundle.message("NewGXModelDialog.Description"), StudioIcons.GXFILE);
  }

  public void actionPerformed(AnActionEvent e) {
    VirtualFile selection = (VirtualFile) e.getData(PlatformDataKeys.VIRTUAL_FILE);
    VirtualFile file = createGXModel(selection, e);
    // Null comes back when the dialog is cancelled or lacks a name or entity, and then nothing is
    // opened.
    if (file != null) {
      FileEditorManager.getInstance(e.getProject()).openFile(file, true);
    }
  }

  protected VirtualFile createGXModel(final VirtualFile selection, AnActionEvent e) {
    IModule module = GosuModuleUtil.findModuleForFile(selection, e.getProject());
    final NewGXModelDialog dlg = new NewGXModelDialog(module, selection);
    dlg.setVisible(true);
    // The result is read as soon as setVisible returns.
    if (dlg.isOk()) {
      final String modelName = dlg.getModelName();
      final IType entityType = dlg.getEntity();
      if (modelName != null && entityType != null) {
        // The file work runs inside a SafeCallable built for the module, and the new VirtualFile
        // is its return value.
        final VirtualFile file = (VirtualFile) ExecutionUtil.execute(7, new SafeCallable<VirtualFile>(module) {
          public VirtualFile execute() throws Exception {
            GXModellerVisualModel visualModel = new GXModellerVisualModel();
            visualModel.setRootType(entityType);
            // The file name is the model name plus ".gx" under the selection's path; for example,
            // "Order" gives "Order.gx".
            File f = new File(selection.getPath(), modelName + ".gx");
            // Parent folders are created on disk first, so the virtual file lookup of the parent
            // can find them.
            f.getParentFile().mkdirs();
            VirtualFile virtualFile = StudioUtilities.getVirtualFile(f.getParentFile());
            // The file is created empty through the virtual file system, then looked up again to
            // get its VirtualFile for the document.
            virtualFile.createChildData(this, f.getName());
            virtualFile = StudioUtilities.getVirtualFile(f);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The model is serialized into memory, read back as UTF-8 text into the file's
            // document, and saveDocument writes it to disk.
            visualModel.writeTo(outputStream);
            Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
            document.setText(outputStream.toString("UTF-8"));
            FileDocumentManager.getInstance().saveDocument(document);
            return virtualFile;
          }
        });
        return file;
      }
    }
    return null;
  }

  public void updateImpl(AnActionEvent e) {
    VirtualFile selection = (VirtualFile) e.getData(PlatformDataKeys.VIRTUAL_FILE);
    // Visibility and enabled state follow the same check, so the action is hidden outside Gosu
    // sources rather than just greyed out.
    boolean enabled = FileUtil.underGosuSources(selection, e.getProject());
    Presentation presentation = e.getPresentation();
    presentation.setVisible(enabled);
    presentation.setEnabled(enabled);
  }

}

/*
 * Menu action that creates an empty web service collection file in the selected source directory
 * and opens it. The name the user enters must be a valid file name and must not match an existing
 * .wsc file in that directory. An empty WebserviceCollection is then serialized into the new
 * file's document and saved, run through ExecutionUtil with a SafeCallable for the file's module.
 * updateImpl shows the action only for directories under Gosu sources.
 */
package com.elnovio.configcenter.wsc;

import com.google.common.base.Charsets;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.util.BaseValidator;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;

import gw.internal.schema.gw.xsd.config.webservicecollection.WebserviceCollection;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.actions.TypeSystemAwareAction;
import gw.plugin.ij.util.ExecutionUtil;
import gw.plugin.ij.util.FileUtil;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.SafeCallable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class NewWSCFileAction extends TypeSystemAwareAction {

  protected static final Logger LOG = Logger.getInstance(NewWSCFileAction.class);

  public NewWSCFileAction() {
    super(msg("NewWSCAction.Title"), msg("NewWSCAction.Description"), StudioIcons.WEBSERVICE_FOLDER);
  }

  private static String msg(String key, String... args) {
    return WSCBundle.message(key, args);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    // The selected file becomes the parent directory of the new file.
    VirtualFile selection = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    VirtualFile file = createWSC(selection, e);
    // A null file means the dialog was cancelled, so nothing is opened.
    if (file != null) {
      FileEditorManager.getInstance(e.getProject()).openFile(file, true);
    }
  }

  protected VirtualFile createWSC(final VirtualFile selection, AnActionEvent e) {
    final Project project = e.getProject();
    final IModule module = GosuModuleUtil.findModuleForFile(selection, project);

    // Names are held without the .wsc extension so dialog input can be compared directly; for
    // example, typing orders clashes with an existing orders.wsc.
    final Set<String> wscs = existingWscNames(selection.getChildren());

    String name = Messages.showInputDialog(project, msg("NewWSCAction.Promt"), msg("NewWSCAction.Dialog.Title"), Messages.getQuestionIcon()
            , null, new BaseValidator() {
      @Override
      public boolean checkInput(String input) {
        // Reset on each check so that an error from an earlier input doesn't linger once the input
        // becomes valid.
        message = null;
        if (! PathUtil.isValidFileName(input)) {
          message = WSCBundle.message("NewWSCAction.Error.InvalidName", input);
        } else if (wscs.contains(input)) {
          message = WSCBundle.message("NewWSCAction.Error.DuplicateName", input);
        }
        return message == null;
      }
    });
    if (name != null) {
      // The extension is appended here, so the user types only the bare name.
      final String filename = name + "." + WSCFileType.EXT;
      return ExecutionUtil.execute(7, new SafeCallable<VirtualFile>(module) {
        @Override
        public VirtualFile execute() {
          try {
            WebserviceCollection newCollection = new WebserviceCollection();

            VirtualFile newFile = selection.createChildData(NewWSCFileAction.class, filename);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The empty collection is serialized to bytes, decoded as UTF-8, written through the
            // document and then saved to disk.
            newCollection.writeTo(out);
            Document document = FileDocumentManager.getInstance().getDocument(newFile);
            document.setText(out.toString(Charsets.UTF_8.name()));
            FileDocumentManager.getInstance().saveDocument(document);
            return newFile;
          } catch (IOException ex) {
            // An IOException from creating or serializing the file is rethrown unchecked.
            throw new RuntimeException(ex);
          }
        }
      });
    }
    return null;
  }

  private Set<String> existingWscNames(VirtualFile[] children) {
    Set<String> names = new HashSet<String >(children.length);
    for (VirtualFile file : children) {
      // The extension match is exact and case-sensitive, so a file ending in .WSC is not counted.
      if (WSCFileType.EXT.equals(file.getExtension())) {
        names.add(file.getNameWithoutExtension());
      }
    }
    return names;
  }

  /**
   * With no selected file the presentation is left as it is. Otherwise the action is shown and
   * enabled only for directories under Gosu sources.
   */
  public void updateImpl(AnActionEvent e) {
    VirtualFile selection = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    if (selection == null) {
      return;
    }
    boolean enabled = selection.isDirectory() && FileUtil.underGosuSources(selection, e.getProject());
    final Presentation presentation = e.getPresentation();
    presentation.setVisible(enabled);
    presentation.setEnabled(enabled);
  }


}

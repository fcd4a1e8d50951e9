/*
 * Abstract file editor base that keeps an IDE Document in step with a model held by subclasses.
 * Edits go through executeAction: the action changes the model, is registered for undo, and the
 * document text is then rewritten from getDocumentContent. Document changes queue a refresh of the
 * modified flag, which is fired to property listeners as PROP_MODIFIED. Outside changes to the
 * file's contents trigger reloadModel. Renaming the file closes the editor. The constructor
 * attaches the listeners and dispose detaches them, then writes the model back and saves.
 */
package com.elnovio.configcenter.editor;

import com.elnovio.configcenter.binding.SwingBind;
import com.elnovio.configcenter.binding.actions.AbstractUndoableAction;
import com.elnovio.configcenter.plugins.PluginFileType;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.undo.UndoConstants;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public abstract class PureStudioEditor extends UserDataHolderBase implements Disposable, FileEditor, DumbAware, IExplicitSavable {

  /**
   * Runs the modified-flag refresh later on the event dispatch thread instead of inside the change
   * notification, reusing one Runnable for every event.
   */
  private final DocumentListener documentListener = new DocumentAdapter() {

    private final Runnable runnable = new Runnable() {
      @Override
      public void run() {
        updateModifiedProperty();
      }
    };

    @Override
    public void documentChanged(DocumentEvent e) {
      ApplicationManager.getApplication().invokeLater(runnable);
    }
  };

  /**
   * Registered on the whole file system, so each handler first checks that the event concerns this
   * editor's file.
   */
  private final VirtualFileListener fileListener = new VirtualFileAdapter() {
    @Override
    public void propertyChanged(VirtualFilePropertyEvent event) {
      super.propertyChanged(event);
      // A rename closes the editor unless the file type is PluginFileType.INSTANCE, in which case
      // it stays open.
      if (file.equals(event.getFile()) && "name".equals(event.getPropertyName()) && file.getFileType() != PluginFileType.INSTANCE) {
        FileEditorManager.getInstance(project).closeFile(file);
      }
    }

    @Override
    public void contentsChanged(VirtualFileEvent event) {
      super.contentsChanged(event);
      // Writes not made by a save come from outside the editor: refresh asynchronously and
      // non-recursively, then rebuild the model from the new contents.
      if (file.equals(event.getFile()) && !event.isFromSave()) {
        file.refresh(true, false, new Runnable() {
          @Override
          public void run() {
            reloadModel();
          }
        });
      }
      // A save only changes whether the file counts as modified, so just the flag is refreshed.
      if (event.isFromSave() && file.equals(event.getFile())) {
        updateModifiedProperty();
      }
    }
  };


  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  protected final Project project;
  protected final VirtualFile file;
  protected Document document;
  /**
   * Defaults to true, so dispose writes and saves unless setCommitOnDispose(false) was called.
   */
  private AtomicBoolean commitOnDispose = new AtomicBoolean(true);
  /**
   * Cached so updateModifiedProperty can report the old value; an equal old and new value fires no
   * event.
   */
  private boolean isModified;

  /**
   * Returns false without running the action when the file cannot be made writable. Otherwise the
   * action runs as one named command, so undo and redo treat it as a single step. An
   * UnexpectedUndoException from redo is rethrown unchecked.
   */
  public boolean executeAction(final AbstractUndoableAction action) {
    if (!ReadonlyStatusHandler.ensureFilesWritable(project, new VirtualFile[]{file})) {
      return false;
    }
    CommandProcessor.getInstance().executeCommand(project, new Runnable() {
      @Override
      public void run() {
        try {
          action.setDocument(document);
          action.redo();
          // Registered only after redo returns, so a failing redo leaves nothing on the undo
          // stack.
          UndoManager.getInstance(project).undoableActionPerformed(action);
          ApplicationManager.getApplication().runWriteAction(new Runnable() {
            @Override
            public void run() {
              // Replaces the whole text with the serialized model, so the document mirrors the
              // model after each action.
              document.setText(getDocumentContent());
            }
          });
        } catch (UnexpectedUndoException e) {
          throw new RuntimeException(e);
        }
      }
    }, action.getName(), null);
    return true;
  }


  public PureStudioEditor(@NotNull Project project, @NotNull VirtualFile file) {
    this.project = project;
    this.file = file;
    document = FileDocumentManager.getInstance().getDocument(file);
    // Undo is recorded through executeAction, not through raw document edits
    document.putUserData(UndoConstants.DONT_RECORD_UNDO, Boolean.TRUE);
    document.addDocumentListener(documentListener);
    // The file-system listener must be removed in dispose, or it outlives the editor.
    file.getFileSystem().addVirtualFileListener(fileListener);
  }

  public boolean isModified() {
    return isModified;
  }

  public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  private void updateModifiedProperty() {
    boolean oldModified = isModified;
    // Asks FileDocumentManager rather than tracking edits itself, so saves and outside reloads are
    // reflected too.
    isModified = FileDocumentManager.getInstance().isFileModified(file);
    changeSupport.firePropertyChange(FileEditor.PROP_MODIFIED, oldModified, isModified);
  }

  @Override
  public void dispose() {
    // Listeners are detached before the final setText, so that write does not queue another
    // modified-flag refresh or trigger a reload.
    document.removeDocumentListener(documentListener);
    document.putUserData(UndoConstants.DONT_RECORD_UNDO, Boolean.FALSE);
    file.getFileSystem().removeVirtualFileListener(fileListener);
    // If the file is gone from the local file system, nothing is written back.
    if (!LocalFileSystem.getInstance().exists(file)) {
      return;
    }
    if (project.isOpen() && getCommitOnDispose()) {
      ApplicationManager.getApplication().runWriteAction(new Runnable() {
        @Override
        public void run() {
          // Checked again inside the write action. When the file is read-only the text is left
          // unchanged, but saveDocument below still runs.
          if (file.exists() && file.isWritable()) {
            document.setText(getDocumentContent());
          }
        }
      });
      FileDocumentManager.getInstance().saveDocument(document);
    }
  }

  public void deselectNotify() {
    if (project.isOpen()) {
      // Flushes edits that SwingBind still holds when this editor tab loses selection, but only
      // while the project is open.
      SwingBind.saveUnpersistedEdits();
    }
  }

  @Override
  public void explicitSave() {
    SwingBind.saveUnpersistedEdits();
  }

  private boolean getCommitOnDispose() {
    return commitOnDispose.get();
  }

  public void setCommitOnDispose(boolean commitOnDispose) {
    this.commitOnDispose.set(commitOnDispose);
  }

  /**
   * Full text of the model, used by executeAction and dispose to overwrite the document.
   */
  protected abstract String getDocumentContent();

  /**
   * Called after the file is refreshed following a change made outside a save.
   */
  protected abstract void reloadModel();
}

/*
 * Builds a CtrlMouseHandler for a project by giving its constructor do-nothing StartupManager and
 * FileEditorManager objects, along with the real color manager, documentation manager and editor
 * factory. It then uses reflection to expose the mouse and mouse-motion listeners that the
 * superclass keeps in private final fields. Both getters share getFinalPrivateSuperField, which
 * reads fields of this instance and so gives meaningful results only after the super constructor
 * has run.
 */
package com.elnovio.configcenter.metadata;

import com.intellij.codeInsight.documentation.DocumentationManager;
import com.intellij.codeInsight.navigation.CtrlMouseHandler;
import com.intellij.ide.caches.CacheUpdater;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.fileEditor.EditorDataProvider;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses CtrlMouseHandler so that the listeners held by the superclass can be read from an
 * instance of this class.
 */
public class MetadataCtrlMouseHandler extends CtrlMouseHandler {

  // No-op stub handed to the super constructor.
  public static final StartupManager STARTUP_MANAGER = new StartupManager() {
    public void registerPreStartupActivity(@NotNull Runnable runnable) {
    }

    public void registerCacheUpdater(@NotNull CacheUpdater updater) {
    }

    public void registerStartupActivity(@NotNull Runnable runnable) {
    }

    public void registerPostStartupActivity(@NotNull Runnable runnable) {
    }

    public void runWhenProjectIsInitialized(@NotNull Runnable runnable) {
    }
  };

  // No-op stub handed to the super constructor.
  public static final FileEditorManager FILE_EDITOR_MANAGER = new FileEditorManager() {
    @Override
    @NotNull
    public FileEditor[] openFile(@NotNull VirtualFile file, boolean focusEditor) {
      FileEditor[] ret = new FileEditor[0];
      return ret;
    }

    @Override
    public void closeFile(@NotNull VirtualFile file) {
    }

    public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
      return null;
    }

    @Override
    public Editor getSelectedTextEditor() {
      return null;
    }

    public boolean isFileOpen(@NotNull VirtualFile file) {
      return false;
    }

    @NotNull
    public VirtualFile[] getOpenFiles() {
      VirtualFile[] ret = new VirtualFile[0];
      return ret;
    }

    @NotNull
    public VirtualFile[] getSelectedFiles() {
      VirtualFile[] ret = new VirtualFile[0];
      return ret;
    }

    @Override
    @NotNull
    public FileEditor[] getSelectedEditors() {
      FileEditor[] ret = new FileEditor[0];
      return ret;
    }

    @Override
    public FileEditor getSelectedEditor(@NotNull VirtualFile file) {
      return null;
    }

    @Override
    @NotNull
    public FileEditor[] getEditors(@NotNull VirtualFile file) {
      FileEditor[] ret = new FileEditor[0];
      return ret;
    }

    @NotNull
    public FileEditor[] getAllEditors(@NotNull VirtualFile file) {
      FileEditor[] ret = new FileEditor[0];
      return ret;
    }

    @Override
    @NotNull
    public FileEditor[] getAllEditors() {
      FileEditor[] ret = new FileEditor[0];
      return ret;
    }

    public void showEditorAnnotation(@NotNull FileEditor editor, @NotNull JComponent annotationComoponent) {
    }

    public void removeEditorAnnotation(@NotNull FileEditor editor, @NotNull JComponent annotationComoponent) {
    }

    public void addTopComponent(@NotNull FileEditor editor, @NotNull JComponent component) {
    }

    public void removeTopComponent(@NotNull FileEditor editor, @NotNull JComponent component) {
    }

    public void addBottomComponent(@NotNull FileEditor editor, @NotNull JComponent component) {
    }

    public void removeBottomComponent(@NotNull FileEditor editor, @NotNull JComponent component) {
    }

    public void addFileEditorManagerListener(@NotNull FileEditorManagerListener listener) {
    }

    public void addFileEditorManagerListener(@NotNull FileEditorManagerListener listener, Disposable parentDisposable) {
    }

    public void removeFileEditorManagerListener(@NotNull FileEditorManagerListener listener) {
    }

    @Override
    @NotNull
    public List<FileEditor> openEditor(@NotNull OpenFileDescriptor descriptor, boolean focusEditor) {
      List<FileEditor> ret = null;
      return ret;
    }

    @NotNull
    public Project getProject() {
      Project ret = null;
      return ret;
    }

    public void registerExtraEditorDataProvider(@NotNull EditorDataProvider provider, Disposable parentDisposable) {
    }
  };

  public MetadataCtrlMouseHandler(Project project) {
    // Only the documentation manager is looked up per project. The color manager and editor
    // factory are the application-wide instances.
    super(project, STARTUP_MANAGER, EditorColorsManager.getInstance(), FILE_EDITOR_MANAGER,
        DocumentationManager.getInstance(project), EditorFactory.getInstance());
  }

  // Reads the first private final field of CtrlMouseHandler whose value is of the given type.
  private <T> T getFinalPrivateSuperField(Class<T> valueClass) {
    try {

      // getDeclaredFields returns fields in no particular order, so if several private final
      // fields hold a matching value, which one is returned is not fixed. Fields holding null are
      // skipped, and isAssignableFrom also accepts subtypes, so one object that implements both
      // listener interfaces can satisfy both getters.
      for (Field field : CtrlMouseHandler.class.getDeclaredFields()) {
        final int modifiers = field.getModifiers();
        if (Modifier.isFinal(modifiers) && Modifier.isPrivate(modifiers)) {
          // The fields are private, so without setAccessible the get call would throw
          // IllegalAccessException, which is rethrown as IllegalStateException below.
          field.setAccessible(true);
          final Object value = field.get(this);
          if (value != null && valueClass.isAssignableFrom(value.getClass())) {
            //noinspection unchecked
            return (T) value;
          }
        }
      }

      // Reached when no private final field holds a value of the requested type, so callers must
      // handle null.
      return null;

    } catch (IllegalAccessException e) {

      throw new IllegalStateException(e);
    }
  }

  public EditorMouseMotionListener getEditorMouseMotionListener() {
    // Returns whichever private final superclass field currently holds an
    // EditorMouseMotionListener, or null if none does.
    return getFinalPrivateSuperField(EditorMouseMotionListener.class);
  }

  public EditorMouseListener getEditorMouseListener() {
    return getFinalPrivateSuperField(EditorMouseListener.class);
  }
}

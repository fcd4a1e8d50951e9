package com.elnovio.configcenter.editor;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.impl.text.TextEditorState;
import com.intellij.openapi.fileTypes.BinaryFileTypeDecompilers;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public class ReadonlyTextEditorProvider implements FileEditorProvider, DumbAware {

  @NotNull
  @Override
  public String getEditorTypeId() {
    return "readonly-text-editor";
  }

  @NotNull
  @Override
  public FileEditorPolicy getPolicy() {
    return FileEditorPolicy.PLACE_AFTER_DEFAULT_EDITOR;
  }

  @Override
  public boolean accept(@NotNull final Project project, @NotNull final VirtualFile file) {
    if (file.isDirectory()) return false;
    if (!file.isValid()) return false;
    FileType ft = file.getFileType();
    return !ft.isBinary() || BinaryFileTypeDecompilers.INSTANCE.forFileType(ft) != null;
  }

  @NotNull
  @Override
  public FileEditor createEditor(@NotNull final Project project, @NotNull final VirtualFile file) {
    return new TextViewer(project, file);
  }

  @Override
  public void disposeEditor(@NotNull final FileEditor editor) {
    // Disposed through Disposer so that any child disposables registered under the editor are
    // released with it.
    Disposer.dispose(editor);
  }

  @NotNull
  @Override
  public FileEditorState readState(@NotNull final Element sourceElement, @NotNull final Project project, @NotNull final VirtualFile file) {
    // A fresh default state is returned each time, so nothing saved earlier is restored.
    return new TextEditorState();
  }

  @Override
  public void writeState(@NotNull FileEditorState state, @NotNull Project project, @NotNull Element targetElement) {
  }

}

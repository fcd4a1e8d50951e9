/*
 * A file editor for metadata files that wraps a MetadataEditorComponent built by a factory. It
 * delegates the component, focus, modified and valid state, and disposal to that component, and
 * keeps its own PropertyChangeSupport for listeners. navigateTo turns an OpenFileDescriptor into
 * the enclosing XML tag of the component's document and asks the component to show that tag.
 * Editor state is not kept: getState returns a fresh, empty TextEditorState and setState ignores
 * its argument.
 */
package com.elnovio.configcenter.metadata;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileEditor.NavigatableFileEditor;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.impl.text.TextEditorState;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * DumbAware lets the platform keep this editor usable while indexes are being built.
 */
public class MetadataEditor extends UserDataHolderBase implements NavigatableFileEditor, Disposable, DumbAware {
  protected final Project myProject;
  private final PropertyChangeSupport myChangeSupport;
  private final MetadataEditorComponent myComponent;

  public MetadataEditor(Project project, VirtualFile file) {
    super();
    this.myProject = project;
    this.myChangeSupport = new PropertyChangeSupport(this);
    // The factory receives this editor, so the component is created last, after myChangeSupport is
    // set, which lets firePropertyChange work during creation.
    this.myComponent = createEditorComponent(project, file);
  }

  /**
   * Called from the constructor, so an override runs before any subclass field initializers have
   * run.
   */
  protected MetadataEditorComponent createEditorComponent(Project project, VirtualFile file) {
    return MetadataEditorComponentFactory.createMetadataEditorComponent(project, file, this);
  }

  public boolean canNavigateTo(@NotNull Navigatable navigatable) {
    return true;
  }

  @Override
  public void navigateTo(@NotNull Navigatable navigatable) {
    // Committing first makes the PSI tree match the current document text. Without it,
    // findElementAt could resolve offsets against a stale tree.
    PsiDocumentManager.getInstance(this.myProject).commitAllDocuments();

    PsiFile psiFile = PsiDocumentManager.getInstance(this.myProject).getPsiFile(this.myComponent.getDocument());
    if (psiFile == null) return;


    // navigateTo requires an OpenFileDescriptor. A negative offset means the descriptor carries no
    // offset, and that case falls through to the line and column lookup.
    int offset = ((OpenFileDescriptor)navigatable).getOffset();
    PsiElement element = offset < 0 ? null : psiFile.findElementAt(offset);
    if (element == null) {
      // Fall back to the 0-based line/column of the descriptor
      int line = ((OpenFileDescriptor)navigatable).getLine();
      int column = ((OpenFileDescriptor)navigatable).getColumn();
      if ((line >= 0) && (column >= 0)) {
        Document doc = psiFile.getViewProvider().getDocument();
        if (doc != null) {
          try {
            // Example: line 2, column 5 gives the start of the third line plus 5. A line past the
            // end throws, leaving element null so the method returns.
            offset = doc.getLineStartOffset(line) + column;
            element = psiFile.findElementAt(offset);
          } catch (IndexOutOfBoundsException e) {}
        }
      }
    }

    if (element == null) return;

    // Passing false makes the search start at the element's parent, so for example a token inside
    // an attribute value resolves to the tag that owns it. An element outside any tag leaves tag
    // null, and nothing happens.
    XmlTag tag = PsiTreeUtil.getParentOfType(element, XmlTag.class, false);
    if (tag != null)
      this.myComponent.navigateTo(tag);
  }

  @NotNull
  public JComponent getComponent() {
    MetadataEditorComponent ret = this.myComponent;
    return ret;
  }

  public JComponent getPreferredFocusedComponent() {
    return this.myComponent.getPreferredFocusedComponent();
  }

  @NotNull
  public String getName() {
    String ret = "Metadata";
    return ret;
  }

  @NotNull
  public FileEditorState getState(@NotNull FileEditorStateLevel level) {
    // A new empty state is returned on each call, so reopening the file does not restore any
    // position.
    TextEditorState ret = new TextEditorState();
    return ret;
  }

  public void setState(@NotNull FileEditorState state) {
  }

  public boolean isModified() {
    return this.myComponent.isModified();
  }

  public boolean isValid() {
    return this.myComponent.isEditorValid();
  }

  public void selectNotify() {}

  public void deselectNotify() {}

  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    // PropertyChangeSupport fires nothing when the old and new values are equal and not null.
    this.myChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {
    this.myChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {
    this.myChangeSupport.removePropertyChangeListener(listener);
  }

  public BackgroundEditorHighlighter getBackgroundHighlighter() {
    return null;
  }

  public FileEditorLocation getCurrentLocation() {
    return null;
  }

  public StructureViewBuilder getStructureViewBuilder() {
    return null;
  }

  @Override
  public void dispose() {
    // Disposing the editor disposes the wrapped component with it.
    this.myComponent.dispose();
  }
}

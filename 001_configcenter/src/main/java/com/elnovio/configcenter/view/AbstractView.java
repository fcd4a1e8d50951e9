/*
 * Serves as the base Swing panel for an editor view, tying it to the StudioEditor's project,
 * module and file and answering clipboard, duplicate and delete with defaults that refuse or
 * throw. The file's Document is looked up once at construction and reused for PSI lookups. A
 * subclass supplies content through generateMainPanel, which init places at the center of a
 * BorderLayout and resetMainPanel rebuilds. Undo, redo and refresh go to the manager from
 * getUndoManager and do nothing when it is null.
 */
package com.elnovio.configcenter.view;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.intellij.find.findUsages.PsiElement2UsageTargetAdapter;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.ui.components.panels.NonOpaquePanel;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.UsageView;

import gw.lang.reflect.IType;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;
import gw.plugin.ij.util.FileUtil;

import java.awt.BorderLayout;
import java.awt.datatransfer.Clipboard;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NonNls;

public abstract class AbstractView extends NonOpaquePanel implements IView, DataProvider
{
  protected final StudioEditor editor;
  private UsageTarget[] usageTargets;
  private Document document;

  /**
   * Constructor
   *
   * @param editor The configuration editor.
   */
  public AbstractView(StudioEditor editor, boolean init)
  {
    this.editor = editor;
    // Looked up once and kept; getDocument and getPsiFile use this value rather than asking again.
    document = FileDocumentManager.getInstance().getDocument(editor.getVirtualFile());

    // Passing false lets a subclass set its own fields first and call init later, since init calls
    // the abstract generateMainPanel, which would otherwise run before the subclass constructor
    // body.
    if (init) {
      init();
    }
  }

  public Project getProject() {
    return editor.getProject();
  }

  public VirtualFile getVirtualFile() {
    return editor.getVirtualFile();
  }

  public IModule getModule() {
    return editor.getModule();
  }

  public PsiFile getPsiFile() {
    return PsiDocumentManager.getInstance(getProject()).getPsiFile(getDocument());
  }

  public StudioEditor getStudioEditor() {
    return editor;
  }

  public Document getDocument() {
    return document;
  }

  public JComponent getComponent() {
    return this;
  }

  public void init() {
    configUi();
    revalidate();
    repaint();
    setVisible(true);
  }

  private void configUi() {
    setLayout(new BorderLayout());
    initMainPanel();
  }

  protected final void resetMainPanel() {
    // Index 0 is taken to be the panel initMainPanel added, which holds only while that panel is
    // the view's first child.
    remove(0);
    initMainPanel();
  }

  private void initMainPanel()
  {
    JComponent mainPanel = generateMainPanel();
    add(mainPanel, BorderLayout.CENTER);
  }

  protected abstract JComponent generateMainPanel();

  /**
   * Does nothing by default; subclasses override it to react to activation.
   */
  public void activateUI(boolean bActivate) {
  }

  /**
   * Default non-implementation.  Override as necessary.
   */
  public boolean isDirty() {
    return false;
  }

  public boolean canClipCopy(Clipboard c) {
    return false;
  }

  public boolean canClipCut(Clipboard c) {
    return false;
  }

  public boolean canClipPaste(Clipboard c) {
    return false;
  }

  public boolean canDuplicate() {
    return false;
  }

  public boolean canDelete() {
    return false;
  }

  public void clipCopy(Clipboard c) {
    throw new UnsupportedOperationException(StudioBundle.message("AbstractView.Clipboard_operations_are_currently_no"));
  }

  public void clipCut(Clipboard c) {
    throw new UnsupportedOperationException(StudioBundle.message("AbstractView.Clipboard_operations_are_currently_no"));
  }

  public void clipPaste(Clipboard c) {
    throw new UnsupportedOperationException(StudioBundle.message("AbstractView.Clipboard_operations_are_currently_no"));
  }

  public void duplicate() {
    throw new UnsupportedOperationException();
  }

  public void delete() {
    throw new UnsupportedOperationException(StudioBundle.message("AbstractView.Delete_is_currently_not_supported_in_"));
  }

  /**
   * Discards every recorded edit before repainting, so after a refresh nothing can be undone or
   * redone.
   */
  public void refresh() {
    AtomicUndoManager undoManager = getUndoManager();
    if( undoManager != null ) {
      undoManager.discardAllEdits();
    }
    repaint();
  }

  /**
   * The default null makes canUndo and canRedo false and makes undo, redo and refresh skip the
   * manager.
   */
  protected AtomicUndoManager getUndoManager() {
    return null;
  }

  protected void edit() {
  }

  public boolean canUndo() {
    AtomicUndoManager undoManager = getUndoManager();
    return undoManager != null && undoManager.canUndo();
  }

  public void undo() {
    AtomicUndoManager undoManager = getUndoManager();
    if( undoManager != null ) {
      undoManager.undo();
    }
  }

  public boolean canRedo() {
    return getUndoManager() != null && getUndoManager().canRedo();
  }

  public void redo() {
    AtomicUndoManager undoManager = getUndoManager();
    if( undoManager != null ) {
      undoManager.redo();
    }
  }

  public Object getData(@NonNls String dataId) {

    // Targets are computed on the first request and cached; while the computation returns null,
    // each request retries it.
    if( UsageView.USAGE_TARGETS_KEY.is( dataId ) ) {
      if( usageTargets == null ) {
        usageTargets = calculateUsageTargets();
      }
      return usageTargets;
    } 

    return null;
  }

  /**
   * The default null makes calculateUsageTargets keep the class found for the file itself.
   */
  protected IType getITypeByPsiClass(PsiClass psiClass) {
    return null;
  }

  /**
   * Walks from the file to its Document, PsiFile and PsiClass, returning null as soon as any step
   * yields nothing.
   */
  protected UsageTarget[] calculateUsageTargets() {
    PsiClass psiClass;
    VirtualFile file = getVirtualFile();
    if( file != null ) {
      Document doc = FileDocumentManager.getInstance().getDocument( file );
      if( doc != null ) {
        PsiFile psiFile = PsiDocumentManager.getInstance( getProject() ).getPsiFile( doc );
        if( psiFile != null ) {
          psiClass = CustomPsiClassCache.instance().getPsiClass( psiFile );
          if( psiClass != null ) {
            // When a subclass maps the class to a type that has resource files, that type's own
            // PsiClass replaces the file's class if one exists; otherwise the file's class is
            // kept.
            IType type = getITypeByPsiClass( psiClass );
            if( type != null ) {
              List<VirtualFile> files = FileUtil.getTypeResourceFiles( type );
              if( !files.isEmpty() ) {
                PsiClass typedPsiClass = CustomPsiClassCache.instance().getPsiClass( type );
                if( typedPsiClass != null ) {
                  psiClass = typedPsiClass;
                }
              }
            }
          }
          if( psiClass != null ) {
            // Wraps the chosen class in a one-element target array for find-usages.
            return new UsageTarget[]{new PsiElement2UsageTargetAdapter( psiClass )};
          }
        }
      }
    }
    return null;
  }

}

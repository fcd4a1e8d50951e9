package com.elnovio.configcenter.view;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import gw.lang.reflect.module.IModule;

import java.io.IOException;

import javax.swing.JComponent;

/**
 * Interface for any kind of view that can be displayed in the application frame tabbed panes.
 */
public interface IView extends ILabel, IEditable, Disposable {

  /**
   * The JComponent to display.
   *
   * @return The JComponent to display.
   */
  JComponent getComponent();

  /**
   * Lets the view become aware of its activation or deactivation.
   *
   * @param bActivate A flag where "true" means the view should be aware of its activation.
   *                  Likewise, "false" means the view should be aware of its deactivation.
   */
  void activateUI(boolean bActivate);

  /**
   * Refreshes the view presentation.
   */
  void refresh();

  /**
   * Indicates whether the view contains unsaved changes.
   *
   * @return true if the view contains unsaved changes.
   */
  boolean isDirty();

  /**
   * Commits any changes in the view.
   *
   * @throws java.io.IOException
   */
  void commitChanges() throws IOException;

  /**
   * Gets the project in which the view is contained.
   *
   * @return A project instance.
   */
  Project getProject();

  /**
   * Gets the virtual file on which the view is operating on.
   *
   * @return A virtual file instance.
   */
  VirtualFile getVirtualFile();

  /**
   * Get the Gosu module to which the view is associated.
   *
   * @return A module instance.
   */
  IModule getModule();

  /**
   * Return the associated psi file.
   *
   * @return A psi file instance.
   */
  PsiFile getPsiFile();

  /**
   * Indicates whether the view supports undo operations.
   *
   * @return True if the view supports undo operations.
   */
  boolean canUndo();

  /**
   * Indicates whether the view supports redo operations.
   */
  boolean canRedo();

  /**
   * Undoes the last operation.
   */
  void undo();

  /**
   * Redoes the last operation.
   */
  void redo();

}

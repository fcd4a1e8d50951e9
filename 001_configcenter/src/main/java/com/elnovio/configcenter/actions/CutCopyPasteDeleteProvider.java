/*
 * Adapts the IDE's cut, copy, paste and delete hooks to an IEditable. Each perform call forwards
 * to the matching editable method, and each enabled check asks the editable, passing a clipboard
 * shared by all instances. The data context is ignored, and cut and copy always report themselves
 * as visible.
 */
package com.elnovio.configcenter.actions;

import com.elnovio.configcenter.view.IEditable;
import com.intellij.ide.CopyProvider;
import com.intellij.ide.CutProvider;
import com.intellij.ide.DeleteProvider;
import com.intellij.ide.PasteProvider;
import com.intellij.openapi.actionSystem.DataContext;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;

public class CutCopyPasteDeleteProvider implements CutProvider, CopyProvider, PasteProvider, DeleteProvider {
  /**
   * In a headless environment a private named Clipboard is used instead of the system clipboard;
   * the choice is made once, when the class is initialized.
   */
  private static Clipboard _clipboard = GraphicsEnvironment.isHeadless() ? new Clipboard("Studio Headless") : Toolkit.getDefaultToolkit().getSystemClipboard();
  private final IEditable editable;

  public CutCopyPasteDeleteProvider(IEditable editable) {
    this.editable = editable;
  }

  public void performCopy(DataContext dataContext) {
    editable.clipCopy(_clipboard);
  }

  public boolean isCopyEnabled(DataContext dataContext) {
    return editable.canClipCopy(_clipboard);
  }

  public boolean isCopyVisible(DataContext dataContext) {
    return true;
  }

  public void performCut(DataContext dataContext) {
    editable.clipCut(_clipboard);
  }

  public boolean isCutEnabled(DataContext dataContext) {
    return editable.canClipCut(_clipboard);
  }

  public boolean isCutVisible(DataContext dataContext) {
    return true;
  }

  public void deleteElement(DataContext dataContext) {
    editable.delete();
  }

  public boolean canDeleteElement(DataContext dataContext) {
    return editable.canDelete();
  }

  public void performPaste(DataContext dataContext) {
    editable.clipPaste(_clipboard);
  }

  /**
   * Possible and enabled give the same answer; both come from canClipPaste.
   */
  public boolean isPastePossible(DataContext dataContext) {
    return editable.canClipPaste(_clipboard);
  }

  public boolean isPasteEnabled(DataContext dataContext) {
    return editable.canClipPaste(_clipboard);
  }
}

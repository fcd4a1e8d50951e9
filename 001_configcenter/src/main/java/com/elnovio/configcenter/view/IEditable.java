package com.elnovio.configcenter.view;

import java.awt.datatransfer.Clipboard;

/**
 * This interface specifies the cut, copy, paste, duplicate and delete operations that
 * any tree node type my implement.
 */
public interface IEditable {

  /**
   * Indicates whether the given selected items on the clipboard can be cut.
   *
   * @param c The system clipboard; possibly null.
   * @return True if the given selected items on the clipboard can be cut.
   */
  boolean canClipCut(Clipboard c);

  /**
   * Indicates whether the given selected items on the clipboard can be copied.
   *
   * @param c The system clipboard; possibly null.
   * @return True if the given selected items on the clipboard can be copied.
   */
  boolean canClipCopy(Clipboard c);

  /**
   * Indicates whether the given selected items on the clipboard can be pasted.
   *
   * @param c The system clipboard; possibly null.
   * @return True if the given selected items on the clipboard can be pasted.
   */
  boolean canClipPaste(Clipboard c);

  /**
   * Indicates whether the selected items can be duplicated.
   *
   * @return True if the selected items can be duplicated.
   */
  boolean canDuplicate();

  /**
   * Indicates whether for a given set of selected items they can be delete or not.
   *
   * @return True if for a given set of selected items they can be delete.
   */
  boolean canDelete();

  /**
   * Cuts a given set of selected items.
   *
   * @param c The system clipboard; possibly null.
   */
  void clipCut(Clipboard c);

  /**
   * Copies a given set of selected items.
   *
   * @param c The system clipboard; possibly null.
   */
  void clipCopy(Clipboard c);

  /**
   * Pastes a given set of selected items.
   *
   * @param c The system clipboard; possibly null.
   */
  void clipPaste(Clipboard c);

  /**
   * Duplicates the selected items.
   */
  void duplicate();

  /**
   * Deletes a given set of selected items.
   */
  void delete();
}

/*
 * Contract for building and showing a context menu for an editor of type E.
 */
package com.elnovio.configcenter.intellitext;

import java.awt.Component;

import javax.swing.JPopupMenu;

public interface IContextMenuHandler<E> {
  JPopupMenu getContextMenu(E editor);
  void displayContextMenu(E editor, int iX, int iY, Component eventSource);
}

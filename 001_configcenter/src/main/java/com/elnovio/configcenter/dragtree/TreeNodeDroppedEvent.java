/*
 * Carries one finished drop from JDragTree.dragDropEnd: the dragged path, the target path, the
 * before/after flag and the drop action, built once per drop and given unchanged to every
 * registered listener.
 */
package com.elnovio.configcenter.dragtree;

import java.util.EventObject;

import javax.swing.tree.TreePath;

/**
 * An event detailing the details of a DnD action.
 */
public class TreeNodeDroppedEvent extends EventObject
{
  private TreePath _pathSource;
  private TreePath _pathTarget;
  /**
   * True means the node goes after the target path, false before it.
   */
  private boolean _bDropAfter;
  private int _iDnDAction;    // ie. DnDConstants.ACTION_MOVE, COPY etc....

  public TreeNodeDroppedEvent(JDragTree tree, TreePath pathSource, TreePath pathTarget, boolean bDropAfter, int iDnDAction)
  {
    // The tree becomes the event source; EventObject rejects a null source.
    super(tree);
    _pathSource = pathSource;
    _pathTarget = pathTarget;
    _bDropAfter = bDropAfter;
    _iDnDAction = iDnDAction;
  }

  public TreePath getSourcePath() { return _pathSource; }
  public TreePath getTargetPath() { return _pathTarget; }
  public boolean isDropAfter() { return _bDropAfter; }
  public int getDndAction() { return _iDnDAction; }
}

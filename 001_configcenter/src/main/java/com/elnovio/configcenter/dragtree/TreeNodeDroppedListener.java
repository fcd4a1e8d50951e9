package com.elnovio.configcenter.dragtree;

import java.util.EventListener;

/**
 * A listener for treeNodeDroppedEvents. 只有一个method：treeNodeDropped。
 */
public interface TreeNodeDroppedListener extends EventListener
{
  /**
   * Called after each successful drop, most recently added listener first.
   */
  public void treeNodeDropped(TreeNodeDroppedEvent e);
}

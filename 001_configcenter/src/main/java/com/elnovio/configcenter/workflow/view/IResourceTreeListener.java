/*
 * Callback for resource tree nodes to report attribute changes and changes to their child lists.
 */
package com.elnovio.configcenter.workflow.view;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

public interface IResourceTreeListener extends EventListener
{
  public void attributesChanged(ChangeEvent e);

  public void childrenChanged(ChangeEvent e);
}

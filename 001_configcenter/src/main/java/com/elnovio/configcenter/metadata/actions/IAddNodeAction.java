/*
 * Exposes an add action's element name and a callback to run after it.
 */
package com.elnovio.configcenter.metadata.actions;

public interface IAddNodeAction
{
  String getElementName();

  void setActionPerformedCallback(Runnable runnable);
}

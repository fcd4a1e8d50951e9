/*
 * Declares one no-argument refresh callback for implementing components.
 */
package com.elnovio.configcenter.pcf.manager;

public interface IRefreshable 
{
  public void refresh();
}

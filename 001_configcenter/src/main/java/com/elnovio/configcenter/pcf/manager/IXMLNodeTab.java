/*
 * Defines a tab tied to an XML node panel. It takes selection listeners, can be selected or
 * unselected, and exposes its content panel and view.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;

public interface IXMLNodeTab {
	
  public void addSelectionListener(XMLTabSelectionListener listener);
  public void selectTab();
  public void unselectTab();
  public XMLNodePanel getContentPanel();
  public IXMLNodeTabView getView();
	
}

/*
 * Callback told when a tab is selected, with a silent flag.
 */
package com.elnovio.configcenter.pcf.manager;

public interface XMLTabSelectionListener
{
  void onSelect(IXMLNodeTab tabNode, boolean silent);
}

/*
 * Declares no methods and serves only as the type returned by IXMLNodeTab.getView.
 */
package com.elnovio.configcenter.pcf.manager;

public interface IXMLNodeTabView {
  
  
  
}

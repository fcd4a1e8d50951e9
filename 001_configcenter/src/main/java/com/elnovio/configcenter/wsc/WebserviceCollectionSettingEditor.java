/*
 * Contract for a setting's editing UI: it supplies the Swing component, commits edits with a
 * success flag, and is told the selected service and port names along with the services keyed by
 * QName.
 */
package com.elnovio.configcenter.wsc;

import gw.internal.xml.xsd.typeprovider.schema.WsdlService;
import gw.util.Reference;

import java.util.Map;

import javax.swing.JComponent;
import javax.xml.namespace.QName;

public interface WebserviceCollectionSettingEditor
  {
  public JComponent getEditorComponent();
  public boolean commit();
  public void selectedServiceAndPortChanged( Reference<QName> selectedServiceName, Reference<QName> selectedPortName, Map<QName, WsdlService> websvcByQName );
}

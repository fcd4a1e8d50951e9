/*
 * Supplies the editor for a setting that overrides a web service's endpoint URL. The panel holds
 * one labelled text field, filled first from the setting and refilled from the WSDL whenever the
 * selected service or port changes. Commit checks that the URL, after product-code substitution,
 * forms a java.net.URL, and only then stores the trimmed text.
 */
package com.elnovio.configcenter.wsc;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import gw.internal.schema.gw.xsd.config.webservicecollection.OverrideUrl;
import gw.internal.xml.ws.WsiAdditions;
import gw.internal.xml.xsd.typeprovider.XmlSchemaIndex;
import gw.internal.xml.xsd.typeprovider.schema.WsdlPort;
import gw.internal.xml.xsd.typeprovider.schema.WsdlService;
import gw.lang.reflect.module.IModule;
import gw.util.Reference;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.xml.namespace.QName;

public class OverrideUrlSettingType extends WebserviceCollectionSettingType<OverrideUrl> {
  @Override
  public String getId() {
    return "OverrideUrl";
  }

  @Override
  public WebserviceCollectionSettingEditor getEditor(IModule module, Project project, PsiFile psiFile, final OverrideUrl setting, List<XmlSchemaIndex> schemaIndexes) {
    return new WebserviceCollectionSettingEditor() {
      public final JPanel _settingPanel;
      public final JTextField _newUrlTextField;
      {
        this._settingPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbcLabel = new GridBagConstraints();
        GridBagConstraints gbcField = new GridBagConstraints();
        gbcLabel.gridx = 0;
        gbcLabel.anchor = GridBagConstraints.EAST;
        gbcLabel.insets = new Insets(2, 5, 2, 5);
        gbcField.gridx = 1;
        gbcField.weightx = 1.0;
        gbcField.fill = GridBagConstraints.HORIZONTAL;

        final JLabel newUrlLabel = new JLabel(WSCBundle.message("WebserviceCollection.SettingType.OverrideUrl"));
        _newUrlTextField = new JTextField();
        _settingPanel.add(newUrlLabel, gbcLabel);
        _settingPanel.add(_newUrlTextField, gbcField);
        if (setting.Url() != null) {
          _newUrlTextField.setText(setting.Url());
        }
      }

      @Override
      public JComponent getEditorComponent() {
        return _settingPanel;
      }

      @Override
      public boolean commit() {
        String newUrl = _newUrlTextField.getText().trim();
        try {
          // Used only as a check: the substituted URL is discarded, and any exception counts as an
          // invalid URL, which leaves the setting unchanged.
          WsiAdditions.getInstance().substituteProductCode(newUrl).toURL();
        } catch (Exception ex) {
          JOptionPane.showMessageDialog(null, WSCBundle.message("WebserviceCollection.OverrideUrl.Invalid_Url"), "", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        // The text is stored as typed, not in its substituted form.
        setting.setUrl$(newUrl);
        return true;
      }

      @Override
      public void selectedServiceAndPortChanged(Reference<QName> serviceQName, Reference<QName> portQName, Map<QName, WsdlService> servicesByQName) {
        // No selected service clears the field.
        if (serviceQName == null) {
          _newUrlTextField.setText("");
        } else {
          WsdlService wsdlService = servicesByQName.get(serviceQName.get());
          // Without a port, the service-wide location fills the field, as returned when all ports
          // share one location.
          if (portQName == null) {
            _newUrlTextField.setText(wsdlService.getLocationIfAllPortsHaveSameLocation());
          } else {
            // With a port, that port's own location replaces whatever the user had typed.
            WsdlPort port = (WsdlPort) wsdlService.getPortsByQName().get(portQName.get());
            _newUrlTextField.setText(port.getLocation());
          }
        }
      }
    };
  }

  @Override
  public Class<OverrideUrl> getXmlClass() {
    return OverrideUrl.class;
  }

  @Override
  public String toString(OverrideUrl setting) {
    return setting.Url();
  }
}

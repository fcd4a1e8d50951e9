/*
 * Builds the Swing panel that lists an endpoint's services in a grid with columns for name, actual
 * URL, override URL and an enable checkbox, all backed by EndPointSettings. The services are
 * rebuilt from the WSDL at construction and again on lookup, and then resetServices redraws the
 * grid from getServices. One listener per row ties the override field and the checkbox to the
 * matching EndPointService, which it finds by name. The controller must accept each edit through
 * acceptForEdit, and it flushes lookups and enable changes into the document.
 */
package com.elnovio.configcenter.rpce;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.util.XPToolBarButton;
import com.elnovio.pl.system.webservices.typeloader.EndPointService;
import com.elnovio.pl.system.webservices.typeloader.EndPointSettings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

public class ServicesPanel
{
  private EndPointSettings _endPointSettings;
  private WebServiceController _ctrl;

  /**
   * These are grid column indices. Row 0 holds the header labels, so the service at list index i
   * goes in row i + 1.
   */
  private static final int NAME_COLUMN = 0;
  private static final int ACTUAL_URL_COLUMN = 1;
  private static final int OVERRIDE_URL_COLUMN = 2;
  private static final int ENABLE_OVERRIDE_COLUMN = 3;
  private static final int LOOKUP_BUTTON_COLUMN = 4;

  private JPanel _listPanel;
  private JPanel _servicesPanel;

  public ServicesPanel(JPanel wrapperPanel, EndPointView view, EndPointSettings endPointSettings, WebServiceController ctrl)
  {
    EndPointView _view = view;
    _endPointSettings = endPointSettings;
    _ctrl = ctrl;

    _servicesPanel = new JPanel();
    _servicesPanel.setBorder(BorderFactory.createEmptyBorder());
    _servicesPanel.setLayout(new BoxLayout(_servicesPanel, BoxLayout.Y_AXIS));

    // BoxLayout stacks its children in the order they are added, so the title row sits above the
    // grid that is added later.
    _servicesPanel.add(createLookupButtonAndTitlePanel(), BorderLayout.NORTH);

    // The services must exist before resetServices reads them through getServices.
    endPointSettings.buildServicesFromWSDL();

    _listPanel = createServicesPanel();
    resetServices();

    wrapperPanel.add(_servicesPanel, BorderLayout.CENTER);
  }

  protected void resetServices()
  {
    // Clearing first means a later call from lookupServices replaces the old rows instead of
    // adding to them. The headers then go back into row 0.
    _listPanel.removeAll();
    _listPanel.add(new JLabel(RPCBundle.message("ServicesPanel.Name")), WebServiceSwingUtil.newBoxLayout(NAME_COLUMN, 0, GridBagConstraints.WEST));
    _listPanel.add(new JLabel(RPCBundle.message("ServicesPanel.Actual_URL")), newStretchyLayout(ACTUAL_URL_COLUMN, 0, GridBagConstraints.WEST));
    _listPanel.add(new JLabel(RPCBundle.message("ServicesPanel.Override_URL")), newStretchyLayout(OVERRIDE_URL_COLUMN, 0, GridBagConstraints.WEST));
    _listPanel.add(new JLabel(RPCBundle.message("ServicesPanel.Enable")), WebServiceSwingUtil.newBoxLayout(ENABLE_OVERRIDE_COLUMN, 0, GridBagConstraints.EAST));

    List<EndPointService> services = getServices();
    for (int i = 0; i < services.size(); i++) {
      EndPointService service = services.get(i);
      addServiceTextField(service, i + 1);
    }

    // The grid is attached only when it has no parent and there is at least one service. If the
    // first build found none, a later lookup that finds some attaches it then. Once attached, it
    // stays attached.
    if (_listPanel.getParent() == null && services.size() > 0) {
      _servicesPanel.add(_listPanel, BorderLayout.CENTER);
    }
  }

  /**
   * Called from the lookup button only after acceptForEdit passes. It rebuilds the services,
   * redraws the grid, and then lets the controller write the result into the document.
   */
  protected void lookupServices()
  {
    _endPointSettings.buildServicesFromWSDL();
    resetServices();
    _ctrl.flushIntoDocument();
  }

  private JPanel createLookupButtonAndTitlePanel()
  {
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    JLabel serviceDefnLabel = new JLabel(RPCBundle.message("ServicesPanel.Service_Definitions"));
    WebServiceSwingUtil.makeLabelBold(serviceDefnLabel);
    buttonPanel.add(serviceDefnLabel, newStretchyLayout(0, 0, GridBagConstraints.CENTER));
    buttonPanel.add(createServiceLookupButton(), WebServiceSwingUtil.newBoxLayout(1, 0, GridBagConstraints.EAST));

    return buttonPanel;
  }

  private JPanel createServicesPanel()
  {
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panel.setLayout(new GridBagLayout());

    return panel;
  }

  /**
   * Adds one grid row. The actual URL is read-only, and the override field can be edited only
   * while the override is enabled. A null URL is shown as empty text.
   */
  private void addServiceTextField(EndPointService service, int rowIndex)
  {
    String serviceName = service.getName();
    String actualURLStr = service.getActualURL();
    _listPanel.add(new JLabel(serviceName + ":"), WebServiceSwingUtil.newBoxLayout(NAME_COLUMN, rowIndex, GridBagConstraints.WEST));

    GridBagConstraints bagConstraints = newStretchyLayout(ACTUAL_URL_COLUMN, rowIndex, GridBagConstraints.WEST);
    JTextField actUrl = new JTextField(actualURLStr == null ? "" : actualURLStr);
    actUrl.setEditable(false);
    actUrl.setColumns(25);
    _listPanel.add(actUrl, bagConstraints);

    String overrideURL = service.getOverrideURL();
    JTextField urlField = new JTextField(overrideURL == null ? "" : overrideURL);
    boolean enabled = service.isOverrideEnabled();
    urlField.setEditable(enabled);
    urlField.setColumns(25);
    _listPanel.add(urlField, newStretchyLayout(OVERRIDE_URL_COLUMN, rowIndex, GridBagConstraints.WEST));

    JCheckBox editableCheckbox = new JCheckBox();
    editableCheckbox.setSelected(enabled);
    _listPanel.add(editableCheckbox, WebServiceSwingUtil.newBoxLayout(ENABLE_OVERRIDE_COLUMN, rowIndex, GridBagConstraints.CENTER));

    ((AbstractDocument) urlField.getDocument()).setDocumentFilter(new EndPointDocumentFilter(_ctrl));
    ServiceLocationDocListender listener = new ServiceLocationDocListender(urlField, editableCheckbox, service.getName(), enabled);
    urlField.getDocument().addDocumentListener(listener);
    _ctrl.listenFocus(urlField);
    editableCheckbox.addActionListener(listener);
  }

  private JButton createServiceLookupButton()
  {
    XPToolBarButton button = new XPToolBarButton();
    AbstractAction action = new AbstractAction(RPCBundle.message("ServicesPanel.LookupServices"), StudioIcons.GOLTRHS)
    {
      public void actionPerformed(ActionEvent e)
      {
        if (_ctrl.acceptForEdit()) {
          lookupServices();
        }
      }
    };
    button.setAction(action);
    button.setText(RPCBundle.message("ServicesPanel.Lookup_Services"));
    return button;
  }

  /**
   * Builds a 1x1 cell that takes all extra horizontal space (weightx 1.0) and fills it, with
   * 2-pixel insets, so the URL fields and the title widen with the panel.
   */
  private GridBagConstraints newStretchyLayout(int x, int y, int anchor)
  {
    return new GridBagConstraints(x,
            y,
            1,
            1,
            1.0,
            0.0,
            anchor,
            GridBagConstraints.HORIZONTAL,
            new Insets(2, 2, 2, 2),
            0, 0);
  }

  private List<EndPointService> getServices()
  {
    return _endPointSettings.getServices();
  }

  /**
   * Each row listener keeps the service name, not the EndPointService, and looks the service up
   * again on every event. If a later lookup removes that name, the listener's edits are dropped.
   */
  private class ServiceLocationDocListender implements DocumentListener, ActionListener
  {
    private JTextField _urlField;
    private JCheckBox _editCheckbox;
    private String _serviceName;
    private boolean _editable = false;

    private ServiceLocationDocListender(JTextField urlField, JCheckBox editCheckbox, String serviceName, boolean editable)
    {
      _urlField = urlField;
      _editCheckbox = editCheckbox;
      _serviceName = serviceName;
      _editable = editable;
      _urlField.setEditable(_editable);
    }

    public boolean isEditable()
    {
      return _editable;
    }

    /**
     * Sets the field's editability and then the service's override flag. The flush to the document
     * happens only if the service is still found.
     */
    public void setEditable(boolean editable)
    {
      _editable = editable;
      _urlField.setEditable(_editable);
      EndPointService service = lookupService(_serviceName);
      if (service != null) {
        service.setOverrideEnabled(_editable);
        _ctrl.flushIntoDocument();
      }
    }

    public void insertUpdate(DocumentEvent e)
    {
      if (_editable && _ctrl.acceptForEdit()) {
        EndPointService service = lookupService(_serviceName);
        if (service != null) {
          service.setOverrideURL(_urlField.getText().trim());
        }
      }
    }

    public void removeUpdate(DocumentEvent e)
    {
      if (_editable && _ctrl.acceptForEdit()) {
        EndPointService service = lookupService(_serviceName);
        if (service != null) {
          service.setOverrideURL(_urlField.getText().trim());
        }
      }
    }

    /**
     * Attribute-only changes alter no text, so nothing is saved.
     */
    public void changedUpdate(DocumentEvent e)
    {
    }

    /**
     * If the controller refuses the edit, the click is undone by flipping the checkbox back. The
     * listener is removed during the flip and added again in finally, so it is restored even if
     * the flip throws.
     */
    public void actionPerformed(ActionEvent e)
    {
      if (_ctrl.acceptForEdit()) {
        setEditable(_editCheckbox.isSelected());
      } else {
        _editCheckbox.removeActionListener(this);
        try {
          _editCheckbox.setSelected(!_editCheckbox.isSelected());
        } finally {
          _editCheckbox.addActionListener(this);
        }
      }
    }
  }

  /**
   * A linear search by exact name that returns the first match, or null when no service has that
   * name.
   */
  private EndPointService lookupService(String serviceName)
  {
    for (EndPointService service : getServices()) {
      if (service.getName().equals(serviceName))
        return service;
    }
    return null;
  }

}

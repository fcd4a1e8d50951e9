/*
 * Builds the plugin editing form: name and interface fields above a split pane, with the plugin
 * list on the left and the selected plugin's details on the right. The list panel holds the
 * current AppPluginModel, and the form reads it from there. It listens to the model's property
 * changes to refresh the two fields, and it passes each settled list selection to the details
 * panel. The constructor must run initComponents first, because the listeners, the splitter swap
 * and the bindings all use the fields that method assigns.
 */
package com.elnovio.configcenter.plugins;

import com.google.common.base.Supplier;
import com.elnovio.configcenter.binding.SwingBind;
import com.elnovio.configcenter.plugins.model.AppPluginModel;
import com.intellij.ui.GuiUtils;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PluginEditorForm {

  public PluginEditorForm() {
    initComponents();
    // Kept in a field so setModel can detach this exact instance from the old model; any property
    // change on the attached model rewrites both text fields.
    modelListener = new PropertyChangeListener(){
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        updateWidgets();
      }
    };

    // Swaps the plain JSplitPane built in initComponents for the IDE's splitter, so it can only
    // run after initComponents has put the split pane inside panel.
    GuiUtils.replaceJSplitPaneWithIDEASplitter( panel );

    masterPanel.addSelectionListener( new ListSelectionListener() {
      @Override
      public void valueChanged( ListSelectionEvent e ) {
        // A drag produces a burst of adjusting events; only the final one updates the details
        // panel, which gets null when nothing is selected.
        if( !e.getValueIsAdjusting() ) {
          detailsPanel.setPlugin( masterPanel.getSelectedPlugin() );
        }
      }
    } );
    // The bindings get a supplier rather than a model, so each read fetches whichever model the
    // list panel holds at that moment and still works after later setModel calls.
    Supplier<Object> modelSupplier = new Supplier<Object>() {
      @Override
      public Object get() {
        return masterPanel.getModel();
      }
    };
    SwingBind.bindTextField( nameTextField, modelSupplier, "name", PluginActionExecutors.GET );
    SwingBind.bindTextField( interfaceTextField, modelSupplier, "interfaceName", PluginActionExecutors.GET );
  }

  public JComponent getPreferredFocusedComponent() {
    return masterPanel.getPreferredFocusedComponent();
  }

  public JPanel getPanel() {
    return panel;
  }

  private void updateWidgets() {
    AppPluginModel model = getModel();
    nameTextField.setText( model.getName() );
    interfaceTextField.setText( model.getInterfaceName() );
  }

  public void setModel( AppPluginModel newModel ) {
    // The old model has to be read before masterPanel.setModel replaces it; otherwise the listener
    // could not be removed, and the previous model would keep rewriting these fields.
    AppPluginModel oldModel = masterPanel.getModel();
    if( oldModel != null ) {
      oldModel.removePropertyChangeListener( modelListener );
    }
    if( newModel != null ) {
      newModel.addPropertyChangeListener( modelListener );
    }

    masterPanel.setModel( newModel );
    // Fills the fields at once, because attaching the listener alone shows nothing until the model
    // next fires a change.
    updateWidgets();
  }

  public AppPluginModel getModel() {
    return masterPanel.getModel();
  }

  // Builds the form layout: name/interface fields on top, master/details split below
  private void initComponents() {
    JPanel panel1 = new JPanel();
    panel = panel1;
    panel1.setLayout( new BorderLayout( 0, 0 ) );
    panel1.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 5 ), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null ) );
    final JPanel panel2 = new JPanel();
    panel2.setLayout( new GridLayoutManager( 2, 2, new Insets( 0, 0, 0, 0 ), -1, -1, false, false ) );
    panel1.add( panel2, BorderLayout.NORTH );
    panel2.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEmptyBorder( 0, 0, 5, 0 ), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null ) );
    JLabel jLabel1 = new JLabel();
    loadLabelText(jLabel1, ResourceBundle.getBundle("messages/Plugins").getString("NewPluginForm.Name"));
    panel2.add( jLabel1, new GridConstraints( 0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null ) );
    JLabel jLabel2 = new JLabel();
    loadLabelText(jLabel2, ResourceBundle.getBundle("messages/Plugins").getString("NewPluginForm.Interface"));
    panel2.add( jLabel2, new GridConstraints( 1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null ) );
    JTextField textField1 = new JTextField();
    nameTextField = textField1;
    // The field stretches horizontally with a preferred width of 150 pixels, and -1 leaves the
    // preferred height to the component.
    panel2.add( textField1, new GridConstraints( 0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension( 150, -1 ), null ) );
    JTextField textField2 = new JTextField();
    interfaceTextField = textField2;
    panel2.add( textField2, new GridConstraints( 1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension( 150, -1 ), null ) );
    JPanel panel3 = new JPanel();
    panel3.setLayout( new BorderLayout( 0, 0 ) );
    panel1.add( panel3, BorderLayout.CENTER );
    JSplitPane splitPane = new JSplitPane();
    panel3.add( splitPane, BorderLayout.CENTER );
    PluginDetailsPanel detailsPanel = new PluginDetailsPanel();
    this.detailsPanel = detailsPanel;
    splitPane.setRightComponent( detailsPanel.$$$getRootComponent$$$() );
    PluginMasterPanel masterPanel = new PluginMasterPanel();
    this.masterPanel = masterPanel;
    splitPane.setLeftComponent( masterPanel.$$$getRootComponent$$$() );
  }

  public JComponent $$$getRootComponent$$$() {
    return panel;
  }

  private JPanel panel;
  private JTextField nameTextField;
  private JTextField interfaceTextField;
  private PluginMasterPanel masterPanel;
  private PluginDetailsPanel detailsPanel;
  private PropertyChangeListener modelListener;

  // Sets the label text, treating the first single '&' as the mnemonic marker and "&&" as a literal '&'
  private void loadLabelText(JLabel label, String text) {
    int mnemonicIndex = -1;
    char mnemonicChar = 0;
    boolean isMnemonicSet = false;
    // plainText collects the visible characters; mnemonicIndex is taken as its length when the
    // marker is seen, so it indexes the output text, not the input.
    StringBuffer plainText = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        // Skips the '&' and looks at the next character; for example "Save && E&xit" becomes "Save
        // & Exit" with mnemonic 'x' at index 8, and the second '&' of "&&" is appended as a
        // literal without setting a mnemonic.
        i++;
        // A lone '&' at the very end is dropped, because the loop stops without appending
        // anything.
        if (i == text.length()) break;
        if (!isMnemonicSet && text.charAt(i) != '&') {
          isMnemonicSet = true;
          mnemonicIndex = plainText.length();
          mnemonicChar = Character.valueOf(text.charAt(i)).charValue();
        }
      }
      plainText.append(text.charAt(i));
    }
    label.setText(plainText.toString());
    if (isMnemonicSet) {
      label.setDisplayedMnemonic(mnemonicChar);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }

  }

}

/*
 * Builds a card-switching Swing panel that edits whichever AppPlugin is passed to setPlugin. The
 * constructor first creates the widgets in setupUI and then binds each text field and the checkbox
 * through SwingBind to a named property. Each binding finds its target through a supplier that
 * reads the current plugin field, so it follows later setPlugin calls without rebinding. setPlugin
 * moves the property listener from the old plugin to the new one, hands the plugin to the nested
 * ParamsPanel, refreshes the widgets and switches the card. Each property change on the current
 * plugin reruns updateWidgets, which shows only the fields that match the plugin's subtype.
 */
package com.elnovio.configcenter.plugins;

import com.google.common.base.Supplier;
import com.elnovio.configcenter.binding.SwingBind;
import com.elnovio.configcenter.plugins.model.AppGosuPlugin;
import com.elnovio.configcenter.plugins.model.AppJavaPlugin;
import com.elnovio.configcenter.plugins.model.AppOsgiPlugin;
import com.elnovio.configcenter.plugins.model.AppPlugin;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import static com.elnovio.configcenter.plugins.PluginActionExecutors.GET;

/**
 * Details of the plugin implementation selected in the master list: its class (Gosu or Java
 * class, or OSGi service PID), the Java plugin directory, env, server, the enabled flag and its
 * parameters. Field edits go to the plugin through the model's action executor, so they can be
 * undone; an empty card is shown while no plugin is selected.
 */
public class PluginDetailsPanel {
  /**
   * Card names are used both when adding cards in setupUI and when showing one in setPlugin, so
   * the strings in both places must match.
   */
  private static final String CARD_EMPTY = "empty";
  private static final String CARD_PLUGIN = "plugin";

  private JPanel panel;
  private JLabel classLabel;
  private JTextField gosuClassTextField;
  private JTextField javaClassTextField;
  private JTextField servicePidTextField;
  private JLabel pluginDirLabel;
  private JTextField pluginDirTextField;
  private JTextField envTextField;
  private JTextField serverTextField;
  private JCheckBox enabledCheckBox;
  private ParamsPanel paramsPanel;
  private AppPlugin plugin;

  /**
   * Kept in a final field so that setPlugin can remove this same instance from the old plugin;
   * removing a newly created listener would not detach the registered one.
   */
  private final PropertyChangeListener pluginListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      updateWidgets();
    }
  };

  public PluginDetailsPanel() {
    setupUI();
    // The supplier reads the field each time it is called instead of capturing one plugin, so
    // these one-time bindings work on whatever plugin is current. While no plugin is set it
    // returns null.
    Supplier<Object> pluginSupplier = new Supplier<Object>() {
      public Object get() {
        return plugin;
      }
    };
    // This must run after setupUI, because the text fields only exist once setupUI has created
    // them.
    SwingBind.bindTextField(gosuClassTextField, pluginSupplier, "gosuClass", GET);
    SwingBind.bindTextField(javaClassTextField, pluginSupplier, "javaClass", GET);
    SwingBind.bindTextField(servicePidTextField, pluginSupplier, "servicePid", GET);
    SwingBind.bindTextField(pluginDirTextField, pluginSupplier, "pluginDir", GET);
    SwingBind.bindTextField(envTextField, pluginSupplier, "env", GET);
    SwingBind.bindTextField(serverTextField, pluginSupplier, "server", GET);
    // the "enabled" checkbox is bound inverted to the "disabled" property
    SwingBind.bindCheckbox(enabledCheckBox, pluginSupplier, "disabled", GET, true);
  }

  /**
   * Null is accepted: it detaches the listener from the previous plugin, clears the params panel's
   * plugin and shows the empty card.
   */
  public void setPlugin(AppPlugin plugin) {
    if (this.plugin != null) {
      this.plugin.removePropertyChangeListener(pluginListener);
    }
    this.plugin = plugin;
    if (plugin != null) {
      plugin.addPropertyChangeListener(pluginListener);
    }
    paramsPanel.setPlugin(plugin);
    updateWidgets();
    ((CardLayout) panel.getLayout()).show(panel, plugin != null ? CARD_PLUGIN : CARD_EMPTY);
  }

  /**
   * Shows only the class field of the plugin's kind; the plugin directory is for Java plugins.
   */
  private void updateWidgets() {
    // With no plugin the widgets keep their old values, but the empty card hides them.
    if (plugin == null) {
      return;
    }
    // The three checks are independent. For a Java plugin only java is true, so the Java class
    // field and the plugin directory row are shown and the label reads the JavaClass message. For
    // a plugin of none of these kinds, all three class fields and the directory row are hidden and
    // classLabel keeps its earlier text.
    boolean gosu = plugin instanceof AppGosuPlugin;
    boolean java = plugin instanceof AppJavaPlugin;
    boolean osgi = plugin instanceof AppOsgiPlugin;
    gosuClassTextField.setVisible(gosu);
    javaClassTextField.setVisible(java);
    servicePidTextField.setVisible(osgi);
    pluginDirLabel.setVisible(java);
    pluginDirTextField.setVisible(java);
    if (gosu) {
      classLabel.setText(PluginsBundle.message("DetailsPanel.GosuClass"));
      gosuClassTextField.setText(((AppGosuPlugin) plugin).getGosuClass());
    } else if (java) {
      classLabel.setText(PluginsBundle.message("DetailsPanel.JavaClass"));
      javaClassTextField.setText(((AppJavaPlugin) plugin).getJavaClass());
      pluginDirTextField.setText(((AppJavaPlugin) plugin).getPluginDir());
    } else if (osgi) {
      classLabel.setText(PluginsBundle.message("DetailsPanel.ServicePid"));
      servicePidTextField.setText(((AppOsgiPlugin) plugin).getServicePid());
    }
    // Env, server and the enabled flag apply to every kind, so they are set outside the kind
    // branches.
    envTextField.setText(plugin.getEnv());
    serverTextField.setText(plugin.getServer());
    enabledCheckBox.setSelected(!plugin.isDisabled());
  }

  private void setupUI() {
    // The empty card is added first, so CardLayout shows it until setPlugin selects a card.
    panel = new JPanel(new CardLayout());
    panel.add(new JPanel(), CARD_EMPTY);

    JPanel fields = new JPanel(new GridBagLayout());
    fields.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
    classLabel = new JLabel();
    gosuClassTextField = new JTextField();
    javaClassTextField = new JTextField();
    servicePidTextField = new JTextField();
    pluginDirLabel = new JLabel(PluginsBundle.message("DetailsPanel.PluginDir"));
    pluginDirTextField = new JTextField();
    envTextField = new JTextField();
    serverTextField = new JTextField();
    enabledCheckBox = new JCheckBox(PluginsBundle.message("DetailsPanel.Enabled"));

    // All three class fields are stacked in one cell beside classLabel, so hiding two of them
    // leaves only the matching field in that row.
    JPanel classFields = new JPanel(new BorderLayout());
    JPanel classFieldStack = new JPanel();
    classFieldStack.setLayout(new BoxLayout(classFieldStack, BoxLayout.Y_AXIS));
    classFieldStack.add(gosuClassTextField);
    classFieldStack.add(javaClassTextField);
    classFieldStack.add(servicePidTextField);
    classFields.add(classFieldStack, BorderLayout.CENTER);

    addRow(fields, 0, classLabel, classFields);
    addRow(fields, 1, pluginDirLabel, pluginDirTextField);
    addRow(fields, 2, new JLabel(PluginsBundle.message("ParamsPanel.EnvironmentColumn")), envTextField);
    addRow(fields, 3, new JLabel(PluginsBundle.message("ParamsPanel.ServerColumn")), serverTextField);
    // The checkbox has no label cell; it sits in column 1 of row 4, lined up under the fields.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 4;
    c.anchor = GridBagConstraints.WEST;
    fields.add(enabledCheckBox, c);

    paramsPanel = new ParamsPanel();
    JPanel pluginPanel = new JPanel(new BorderLayout(0, 5));
    pluginPanel.add(fields, BorderLayout.NORTH);
    pluginPanel.add(paramsPanel.$$$getRootComponent$$$(), BorderLayout.CENTER);
    panel.add(pluginPanel, CARD_PLUGIN);
  }

  /**
   * Places the label in column 0, anchored west with a 5 px gap on its right. The field goes in
   * column 1 with weightx 1 and horizontal fill, so only the field column widens when the panel
   * grows. Both cells get 2 px of space above and below.
   */
  private static void addRow(JPanel fields, int row, JComponent label, JComponent field) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = row;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(2, 0, 2, 5);
    fields.add(label, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = row;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(2, 0, 2, 0);
    fields.add(field, c);
  }

  public JComponent $$$getRootComponent$$$() {
    return panel;
  }
}

/*
 * Builds the Swing panel for editing a bundle symbolic name, a version and a product root
 * directory, and tracks whether the user changed them. The constructor lays out the fields, fills
 * them with the passed values and keeps those values, which the modification checks compare
 * against and reset restores. The root field is read-only and changes only through its browse
 * button. That button's listener validates the chosen directory and swaps the module's two
 * product-root libraries in the module editor's modifiable root model before it writes the path.
 * Getters trim the text and return null for blank fields.
 */
package com.elnovio.configcenter.osgi.module.facet;

import com.elnovio.configcenter.osgi.module.OsgiPluginEditor;
import com.elnovio.configcenter.osgi.module.OsgiPluginEditorMessages;
import com.intellij.ide.util.BrowseFilesListener;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.ui.configuration.ModuleEditor;
import com.intellij.openapi.roots.ui.configuration.projectRoot.ModuleStructureConfigurable;
import com.intellij.openapi.roots.ui.configuration.projectRoot.StructureConfigurableContext;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pair;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class OsgiBundleEditorTab {
  private final String _originalVersion;
  private final String _originalSymbolicName;
  private final String _originalGwProdRoot;
  private JTextField _version;
  private JTextField _symbolicName;
  private JPanel _panel;
  private JTextField _gwProdRoot;
  private JButton _changeGwProdRootButton;

  public OsgiBundleEditorTab(final Module module, String symbolicName, String version, String gwProdRoot) {
    // setupUi must run first, because it creates the fields and the button that the following
    // lines fill and attach the listener to.
    setupUi();

    // save original values to detect modifications
    _originalVersion = version;
    _originalSymbolicName = symbolicName;
    _originalGwProdRoot = gwProdRoot;

    // A null value leaves the field empty, so the matching getter later returns null and compares
    // equal to the null original.
    _version.setText(version);
    _symbolicName.setText(symbolicName);
    _gwProdRoot.setText(gwProdRoot);

    // create listener which updates the module libraries when the elnovio prod root is changed
    FileChooserDescriptor chooserDescriptor = (FileChooserDescriptor) BrowseFilesListener.SINGLE_DIRECTORY_DESCRIPTOR.clone();
    // Overriding doSetText runs validation and the library update on the chosen path before the
    // field is written.
    BrowseFilesListener browseButtonActionListener = new BrowseFilesListener(_gwProdRoot, OsgiPluginEditorMessages.message("osgi_module.gw_root"),
      OsgiPluginEditorMessages.message("osgi_module.select_gw_root"), chooserDescriptor) {
      @Override
      protected void doSetText(@NotNull String path) {
        // normalize path
        path = path.trim().replace("\\", "/");

        // make sure we still have a elnovio product root
        try {
          // Any exception here or in the library update below goes to the catch block, which logs
          // it, shows an error dialog and returns, so the field keeps its old value.
          OsgiPluginEditor.validateGwProdRoot(path);
          // before calling the super update the module root libraries
          StructureConfigurableContext context = ModuleStructureConfigurable.getInstance(module.getProject()).getContext();
          // With no editor for this module, the libraries are left as they are, but the path is
          // still written to the field.
          ModuleEditor editor = context.getModulesConfigurator().getModuleEditor(module);
          if (editor != null) {
            ModifiableRootModel rootModel = editor.getModifiableRootModelProxy();

            // remove existing libraries if they exist
            Pair<OrderEntry, OrderEntry> libs = getGwProdRootLibraryAndConfigurationJar(rootModel);
            // Entries are found by library name, so only entries whose names match the lookup are
            // replaced; either entry may be absent and is then skipped.
            if (libs.getFirst() != null) rootModel.removeOrderEntry(libs.getFirst());
            if (libs.getSecond() != null) rootModel.removeOrderEntry(libs.getSecond());

            // add both configuration.jar and its API class files
            Pair<String, String> javaApiPath = OsgiPluginEditor.getJavaApiPath(path);
            // The jar path is built from the first element of the API path pair. These library
            // names must match the names searched for in getGwProdRootLibraryAndConfigurationJar,
            // or a later change of root could not find and remove them.
            OsgiPluginEditor.addLibaryJar("Configuration JAR", rootModel, javaApiPath.getFirst() + "/configuration.jar", DependencyScope.COMPILE);
            OsgiPluginEditor.addLibraryDir("Elnovio Java API", rootModel, javaApiPath, DependencyScope.COMPILE, "configuration.jar");
          }
        } catch (Exception e) {
          OsgiPluginEditor.LOG.error("Cannot change the product root", e);
          Messages.showMessageDialog(module.getProject(), OsgiPluginEditorMessages.message("error.cannot_change_product_root", e.getLocalizedMessage()),
            OsgiPluginEditorMessages.message("error.config_error_title"), Messages.getErrorIcon());

          // path is not a elnovio product root directory
          return;
        }

        // call super method to update the text field
        super.doSetText(path);
      }
    };
    _changeGwProdRootButton.addActionListener(browseButtonActionListener);
  }

  public String getVersion() {
    // Trimmed text, with an empty field mapped to null so it compares equal to a null original
    // value.
    String version = _version.getText().trim();
    return version.isEmpty() ? null : version;
  }

  public String getBundleSymbolicName() {
    String bsn = _symbolicName.getText().trim();
    return bsn.isEmpty() ? null : bsn;
  }

  public String getGwProdRoot() {
    // Follows the same trim-and-null rule; the field is not editable, so its text comes only from
    // the constructor, reset or the browse listener.
    String bsn = _gwProdRoot.getText().trim();
    return bsn.isEmpty() ? null : bsn;
  }

  public boolean isBsnOrVersionModified() {
    // Only the field text is trimmed, not the original. An original "1.0" against a field holding
    // " 1.0 " counts as unchanged, but an original " 1.0" against the same field counts as
    // changed.
    return !Objects.equals(_originalVersion, getVersion()) || !Objects.equals(_originalSymbolicName, getBundleSymbolicName());
  }

  public boolean isGwProdRootModified() {
    return !Objects.equals(_originalGwProdRoot, getGwProdRoot());
  }

  public JPanel getPanel() {
    return _panel;
  }

  /**
   * Restores only the field texts; library entries that the browse listener already changed in the
   * module's root model stay as they are.
   */
  public void reset() {
    _version.setText(_originalVersion);
    _symbolicName.setText(_originalSymbolicName);
    _gwProdRoot.setText(_originalGwProdRoot);
  }

  /**
   * Scans every order entry and returns the API library entry first and the configuration jar
   * entry second, with either one null when absent. If a name occurs more than once, the last
   * matching entry wins.
   */
  private Pair<OrderEntry, OrderEntry> getGwProdRootLibraryAndConfigurationJar(ModifiableRootModel rootModel) {
    // check if the module has the elnovio setup libraries
    // iterate through all libraries and see if any of them matches the elnovio library names
    OrderEntry gwProdApi = null;
    OrderEntry gwConfiguraionJar = null;
    OrderEntry[] libraries = rootModel.getOrderEntries();
    for (OrderEntry entry : libraries) {
      if (entry instanceof LibraryOrderEntry && Objects.equals(((LibraryOrderEntry) entry).getLibraryName(), "Elnovio Java API")) {
        gwProdApi = entry;
      }
      if (entry instanceof LibraryOrderEntry && Objects.equals(((LibraryOrderEntry) entry).getLibraryName(), "Configuration JAR")) {
        gwConfiguraionJar = entry;
      }
    }

    return Pair.create(gwProdApi, gwConfiguraionJar);
  }

  private void setupUi() {
    JPanel panel = new JPanel();
    _panel = panel;
    // Four rows by three columns: symbolic name in row 0, version in row 1, the product root with
    // its button in row 2, and a vertical spacer in row 3 that takes up the spare height.
    panel.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    JLabel versionLabel = new JLabel();
    loadLabelText(versionLabel, ResourceBundle.getBundle("messages/messages").getString("osgi_module.version"));
    panel.add(versionLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    final com.intellij.uiDesigner.core.Spacer spacer1 = new com.intellij.uiDesigner.core.Spacer();
    panel.add(spacer1, new GridConstraints(3, 0, 1, 1, 0, GridConstraints.FILL_VERTICAL, 1, 6, null, null, null));
    JTextField versionField = new JTextField();
    _version = versionField;
    versionField.setText("");
    panel.add(versionField, new GridConstraints(1, 1, 1, 2, 8, GridConstraints.FILL_HORIZONTAL, 6, 0, null, new Dimension(150, -1), null));
    JLabel symbolicNameLabel = new JLabel();
    loadLabelText(symbolicNameLabel, ResourceBundle.getBundle("messages/messages").getString("osgi_module.bsn"));
    panel.add(symbolicNameLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    JTextField symbolicNameField = new JTextField();
    _symbolicName = symbolicNameField;
    symbolicNameField.setText("");
    panel.add(symbolicNameField, new GridConstraints(0, 1, 1, 2, 8, GridConstraints.FILL_HORIZONTAL, 6, 0, null, new Dimension(150, -1), null));
    JLabel gwProdRootLabel = new JLabel();
    loadLabelText(gwProdRootLabel, ResourceBundle.getBundle("messages/messages").getString("osgi_module.gw_root"));
    panel.add(gwProdRootLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    JTextField gwProdRootField = new JTextField();
    _gwProdRoot = gwProdRootField;
    // Read-only, so a root reaches this field only through the browse button, where it is
    // validated first.
    gwProdRootField.setEditable(false);
    // Unlike the other two text fields, which span columns 1 and 2, this one spans only column 1,
    // leaving column 2 for the button.
    panel.add(gwProdRootField, new GridConstraints(2, 1, 1, 1, 8, GridConstraints.FILL_HORIZONTAL, 6, 0, null, new Dimension(150, -1), null));
    JButton changeGwProdRootButton = new JButton();
    _changeGwProdRootButton = changeGwProdRootButton;
    loadButtonText(changeGwProdRootButton, ResourceBundle.getBundle("messages/messages").getString("osgi_module.change_gw_root"));
    panel.add(changeGwProdRootButton, new GridConstraints(2, 2, 1, 1, 0, GridConstraints.FILL_HORIZONTAL, 3, 0, null, null, null));
  }

  /**
   * Sets the label text, removing '&' mnemonic markers. The first character preceded by a
   * single '&' becomes the mnemonic; '&&' yields a literal '&'.
   */
  private void loadLabelText(JLabel label, String text) {
    StringBuffer plainText = new StringBuffer();
    boolean mnemonicIsSet = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for(int i = 0; i < text.length(); i++){
      if(text.charAt(i) == '&'){
        // Skips the marker so that the character after it is appended in its place. For "Save &As"
        // the text becomes "Save As" with mnemonic 'A' at index 5. A trailing lone '&', as in
        // "Ok&", is dropped by the break.
        i++;
        if(i == text.length()){
          break;
        }
        else if(mnemonicIsSet || text.charAt(i) == '&'){
        }
        else{
          mnemonicIsSet = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = plainText.length();
        }
      }
      plainText.append(text.charAt(i));
    }
    label.setText(plainText.toString());
    if(mnemonicIsSet){
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /**
   * Sets the button text, removing '&' mnemonic markers. The first character preceded by a
   * single '&' becomes the mnemonic; '&&' yields a literal '&'.
   */
  private void loadButtonText(AbstractButton button, String text) {
    StringBuffer plainText = new StringBuffer();
    boolean mnemonicIsSet = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for(int i = 0; i < text.length(); i++){
      if(text.charAt(i) == '&'){
        // Same parsing as loadLabelText: only the first single '&' sets the mnemonic, "&&" yields
        // one literal '&', and a trailing '&' is dropped.
        i++;
        if(i == text.length()){
          break;
        }

        if(!mnemonicIsSet && text.charAt(i) != '&'){
          mnemonicIsSet = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = plainText.length();
        }
      }
      plainText.append(text.charAt(i));
    }
    button.setText(plainText.toString());
    if(mnemonicIsSet){
      // On a button the mnemonic is its keyboard activation key, and the index picks which
      // occurrence of that character is underlined.
      button.setMnemonic(mnemonic);
      button.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  public JComponent $$$getRootComponent$$$() {
    return _panel;
  }
}

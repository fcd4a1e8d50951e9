/*
 * Builds a small Swing form with a name field and an interface field, plus a "..." button that
 * opens an IntelliJ class chooser. The chooser lists inheritors of the class named by
 * baseClassName, filtered to interfaces. A chosen class is kept in selectedClass and its name is
 * written into the interface field, either fully qualified or simple depending on the qualified
 * flag. Callers read the fields and the selection through the getters once the form has been used.
 */
package com.elnovio.configcenter.plugins;

import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.ide.util.ClassFilter;
import com.intellij.ide.util.TreeClassChooser;
import com.intellij.ide.util.TreeClassChooserFactory;
import com.intellij.ide.util.TreeClassChooserFactoryImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewPluginPanel {
  private JTextField nameTextField;
  private JTextField interfaceTextField;
  private JButton browseButton;
  private JPanel panel;
  /**
   * Changes only when the browse dialog returns a class, so hand-typed text in the interface field
   * can disagree with it, and it stays null until a class is picked.
   */
  private PsiClass selectedClass;
  /**
   * When true the interface field shows the chosen class's fully qualified name, otherwise its
   * simple name.
   */
  private boolean qualified;
  /**
   * Fully qualified name that browse resolves to root the chooser's inheritance tree.
   */
  private String baseClassName;

  public JPanel getPanel() {
    return panel;
  }

  public JTextField getNameField() {
    return nameTextField;
  }

  public JTextField getInterfaceField() {
    return interfaceTextField;
  }

  public PsiClass getSelectedClass() {
    return selectedClass;
  }

  /**
   * Searches all scope of the default project; the chooser's result after showDialog may be null,
   * and the listener then keeps the previous selection.
   */
  private PsiClass browse() {
    Project project = StudioUtilities.getDefaultProject();
    GlobalSearchScope scope = GlobalSearchScope.allScope(project);
    TreeClassChooserFactory factory = TreeClassChooserFactoryImpl.getInstance(project);
    PsiClass base = JavaPsiFacade.getInstance(project).findClass(baseClassName, scope);
    TreeClassChooser chooser =
        factory.createInheritanceClassChooser(PluginsBundle.message("NewPluginForm.SelectPluginClass"),
            scope, base, null, new ClassFilter() {
          @Override
          public boolean isAccepted(PsiClass aClass) {
            return aClass.isInterface();
          }
        });
    chooser.showDialog();
    return chooser.getSelected();
  }

  public NewPluginPanel(String baseClassName, boolean qualified) {
    this.baseClassName = baseClassName;
    this.qualified = qualified;
    // setupUI creates browseButton, so it has to run before the listener is attached or the call
    // below would hit a null field.
    setupUI();
    browseButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        PsiClass clazz = browse();
        if (clazz != null) {
          selectedClass = clazz;
          // Reads the outer field through NewPluginPanel.this; for a class Foo in package p the
          // field shows "p.Foo" when qualified is true, otherwise "Foo".
          interfaceTextField.setText((NewPluginPanel.this.qualified) ? clazz.getQualifiedName() : clazz.getName());
        }
      }
    });
  }

  private void setupUI() {
    final JPanel rootPanel;
    rootPanel = new JPanel();
    this.panel = rootPanel;
    // Three rows by three columns: row 0 holds the name label and the name field spanning columns
    // 1 to 2, row 1 the interface label, field and browse button, row 2 a spacer.
    rootPanel.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JLabel nameLabel;
    nameLabel = new JLabel();
    loadLabelText(nameLabel, ResourceBundle.getBundle("messages/Plugins").getString("NewPluginForm.Name"));
    rootPanel.add(nameLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel interfaceLabel;
    interfaceLabel = new JLabel();
    loadLabelText(interfaceLabel, ResourceBundle.getBundle("messages/Plugins").getString("NewPluginForm.Interface"));
    rootPanel.add(interfaceLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    final JTextField nameField;
    nameField = new JTextField();
    this.nameTextField = nameField;
    // The Dimension is the preferred size, 150 pixels wide with -1 leaving the height at its
    // default.
    rootPanel.add(nameField, new GridConstraints(0, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JTextField interfaceField;
    interfaceField = new JTextField();
    this.interfaceTextField = interfaceField;
    rootPanel.add(interfaceField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JButton button;
    button = new JButton();
    this.browseButton = button;
    button.setText("...");
    rootPanel.add(button, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // This spacer grows vertically in the last row, taking any extra height so the fields stay at
    // the top.
    rootPanel.add(new Spacer(), new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
  }

  public JComponent $$$getRootComponent$$$() {
    return panel;
  }

  // Sets the label text, treating the first single '&' as a mnemonic marker and "&&" as a literal '&'.
  private void loadLabelText(JLabel label, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    // Examples: "Plugin &Name" shows "Plugin Name" with mnemonic 'N' at index 7; "A&&B" shows
    // "A&B" with no mnemonic.
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        // A lone '&' at the end of the text is dropped rather than shown.
        if (i == text.length()) break;
        // Only the first marker sets the mnemonic; a later single '&' is still removed and the
        // character after it is shown plainly.
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          // Index is taken in the displayed text, after earlier markers were removed, not in the
          // raw string.
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    label.setText(result.toString());
    if (haveMnemonic) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

}

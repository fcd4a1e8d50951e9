/*
 * An abstract dialog that asks for a single new value for something named by a label. The
 * constructor stores the label, the starting text and an optional length limit, then builds the
 * UI. Building places a prompt and a WorkflowTextField in a grid panel and sets a title ending in
 * the label. Callers read the entered text with getRenamedValue, and subclasses can use
 * checkEmptyValue to warn about blank input.
 */
package com.elnovio.configcenter.workflow.dialog;

import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.panels.WorkflowTextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

public abstract class RenameDialog extends NewAbstractWorkflowDialog {
  protected JComponent createCenterPanel() {

    // The scroll pane shown by the dialog is found as an ancestor of this panel, so the panel must
    // already sit inside a JScrollPane.
    JPanel panel = createScrollingPanel();
    JPanel centerPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    panel.add(centerPanel, BorderLayout.CENTER);

    addValueField( centerPanel, c );


    // The title is set while the panel is built, so it uses whatever label the constructor stored.
    setTitle(WorkflowBundle.message("RenameDialog.Rename_") + label);

    // The dialog shows the scroll pane that holds the panel.
    return (JComponent) SwingUtilities.getAncestorOfClass(JScrollPane.class, panel);
  }

  protected void setInitialSize() {
    this.setSize(250, 150);
  }

  String label;

  public RenameDialog(WorkflowProcessController controller, String label, String initialValue) {
    // Passes -1, the same value the maxLength field starts with.
    this( controller, label, initialValue, -1);
  }

  public RenameDialog(WorkflowProcessController controller, String label, String initialValue, int maxLength) {
    super(controller, WorkflowBundle.message("RenameDialog.Rename_Dialog"));
    // The UI-building methods below read label, initialValue and maxLength, so all three are
    // assigned before configUi.
    this.label = label;
    this.initialValue = initialValue;
    this.maxLength = maxLength;
    configUi();
  }

  JOptionPane pane = null;
  private JTextField idField;
  private String initialValue;
  private int maxLength = -1;

  protected void addValueField(JPanel centerPanel, GridBagConstraints c) {
    // The field is created only here, so getRenamedValue and checkEmptyValue need the UI to have
    // been built first.
    idField = new WorkflowTextField(maxLength);
    idField.setText( initialValue );
    addPromptAndText( idField, c, WorkflowBundle.message( "RenameDialog.Enter_a_new_" ) + label + ":", centerPanel );
  }


  /*======================================================================
  * UI Initalization methods
  *======================================================================*/

  protected void addPromptAndText(JComponent component, GridBagConstraints c, String prompt, JPanel centerPanel) {
    addLabel(prompt, c, 0, 0, centerPanel);
    addComponent(c, component, 0, 1, centerPanel);
  }


  /*======================================================================
   * Accessor methods
   *======================================================================*/

  /**
   * Returns the text entered for the new ID value.
   */
  public String getRenamedValue() {
    return idField.getText();
  }

  /**
   * Checks if the value in the idField is blank, displaying a
   * warning message if it is.
   *
   * @return true if it is not blank, false otherwise.
   */
  protected boolean checkEmptyValue() {
    // StringUtils.isEmpty treats both null and "" as empty, but whitespace such as "  " counts as
    // a value and passes.
    if (StringUtils.isEmpty(getRenamedValue())) {
      // The warning ends with the label, so the prompt names what is being renamed.
      MessageDisplay.displayWarning(WorkflowBundle.message("RenameDialog.Please_enter_a_") + label);
      return false;
    }
    else {
      return true;
    }
  }
}

/*
 * Modal dialog that asks for a rule-set category name in an identifier-restricted text field. Its
 * OK handler rejects an empty name, and any name for which a type "rules.<name>" already resolves
 * in the global module. In either case it shows a warning and keeps the dialog open. The action
 * reads the accepted name through getRuleSetCategoryName.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.util.IdentifierTextField;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewRuleSetCategoryDialog extends AbstractOkCancelDialog {

  private IdentifierTextField _name;

  public NewRuleSetCategoryDialog(Frame owner) throws HeadlessException {
    super(owner, RulesBundle.message("NewRuleSetCategoryDialog.Title"), true);
    configUi();
  }

  /**
   * Two rows in a grid-bag layout: the label at row 0 keeps its natural size, and the name field
   * at row 1 spans the remaining columns and stretches horizontally (weightx 1.0) as the dialog
   * resizes.
   */
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    GridBagConstraints c = new GridBagConstraints();
    JLabel labelId = new JLabel(RulesBundle.message("NewRuleSetDialog.Name"));
    _name = new IdentifierTextField();

    int iY = 0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(2, 2, 0, 0);
    panel.add(labelId, c);

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0;
    c.insets = new Insets(2, 2, 0, 0);
    panel.add(_name, c);

    return panel;
  }

  /**
   * Returning false keeps the dialog open; the base class is asked to accept only after both
   * checks pass.
   */
  public boolean setOk( boolean bOk ) {
    String name = _name.getText();
    if (name == null || name.length() == 0) {
      MessageDisplay.displayWarning(RulesBundle.message("NewRuleSetCategoryDialog.Empty") + name + ".");
      return false;
    }

    if (!isUnique(name)) {
      MessageDisplay.displayWarning(RulesBundle.message("NewRuleSetCategoryDialog.Duplicate", name));
      return false;
    }

    return super.setOk(bOk);
  }

  /**
   * For input "claims" this looks up "rules.claims", and any valid type found counts as a
   * duplicate; the lookup is always rooted at "rules", whichever folder is selected.
   */
  private boolean isUnique(String name) {
    IType duplicateType = TypeSystem.getByFullNameIfValid("rules." + name, TypeSystem.getGlobalModule());
    return duplicateType == null;
  }

  public String getRuleSetCategoryName() {
    return _name.getText();
  }
}

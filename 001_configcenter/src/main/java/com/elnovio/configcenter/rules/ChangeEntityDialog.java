/*
 * Modal OK/Cancel dialog that asks for the name of an entity to use as a rule set's entity. The
 * field is built in createCenterPanel, and setOk refuses to close the dialog until the name
 * resolves to a valid type. Callers read the accepted name through getNewEntityName afterwards.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.commons.entity.type.EntityUtil;
import com.elnovio.configcenter.util.IdentifierTextField;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.util.UIUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChangeEntityDialog extends AbstractOkCancelDialog
{
  /**
   * Created in createCenterPanel, so it is null until the base dialog has built its center panel.
   */
  private IdentifierTextField _entityName;

  public ChangeEntityDialog() throws HeadlessException
  {
    super(UIUtil.getFrame(null), RulesBundle.message("ChangeEntityDialog.Change_Ruleset_Entity"), true);
    configUi();
  }

  @Override
  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    GridBagConstraints constraints = new GridBagConstraints();

    int row = 0;

    // Label on grid row 0 and text field on row 1; the field spans the rest of the row and has
    // weightx 1, so it stretches horizontally while the label keeps its natural size.
    JLabel labelId = new JLabel(RulesBundle.message("ChangeEntityDialog.Entity_Name"));
    _entityName = new IdentifierTextField();
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridx = 0;
    constraints.gridy = row++;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.insets = new Insets(2, 2, 0, 0);
    panel.add(labelId, constraints);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridx = 0;
    constraints.gridy = row++;
    constraints.gridwidth = GridBagConstraints.REMAINDER; //end row
    constraints.gridheight = 1;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.insets = new Insets(2, 2, 0, 0);
    panel.add(_entityName, constraints);
    return panel;
  }

  /**
   * Keeps the height the base dialog picked but fixes the width at 400 pixels.
   */
  protected void setInitialSize()
  {
    super.setInitialSize();
    this.setSize(400, getHeight());
  }

  /**
   * Validation gate for the OK path: an empty name returns false without any message, and a name
   * whose entity type name does not resolve to a valid type shows a warning and returns false.
   * Only a resolvable name reaches the base class.
   */
  public boolean setOk(boolean bOk)
  {
    String entityName = _entityName.getText();
    if (entityName == null || entityName.length() == 0)
    {
      return false;
    }
    // getByFullNameIfValid yields null for an unknown or invalid type, which is what the check
    // below relies on.
    IType type = TypeSystem.getByFullNameIfValid(EntityUtil.getEntityTypeName(entityName));
    if (type == null)
    {
      MessageDisplay.displayWarning(RulesBundle.message("ChangeEntityDialog.No_Such_Entity", entityName));
      return false;
    }
    return super.setOk(bOk);
  }

  public String getNewEntityName()
  {
    return _entityName.getText();
  }
}

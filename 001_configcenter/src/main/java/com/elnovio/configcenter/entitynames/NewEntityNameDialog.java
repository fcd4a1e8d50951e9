/*
 * Modal OK/Cancel dialog that asks for an entity name in a given directory. createCenterPanel
 * builds a label and the identifier field. setOk reads that field to reject empty names and names
 * that already have a .en file in the directory. getEntityName returns the same text after the
 * dialog closes, and the caller reads it.
 */
package com.elnovio.configcenter.entitynames;

import com.elnovio.configcenter.util.IdentifierTextField;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.reflect.module.IModule;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewEntityNameDialog extends AbstractOkCancelDialog {
  private IdentifierTextField _name;
  private VirtualFile _directory;
  private IModule _module;

  public NewEntityNameDialog(Frame owner, VirtualFile directory, IModule module) throws HeadlessException {
    super(owner, EntityNamesBundle.message("NewEntityNameDialog.New_Entity_Name"), true);
    // The directory is assigned before configUi, so it is already set by the time UI setup runs.
    _directory = directory;
    _module = module;
    configUi();
  }

  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    GridBagConstraints c = new GridBagConstraints();

    JLabel labelId = new JLabel(EntityNamesBundle.message("NewEntityNameDialog.Entity"));
    _name = new IdentifierTextField();

    // Rows count up, so the label sits on row 0 and the field on row 1; the field spans the
    // remaining columns and stretches horizontally because weightx is 1.0.
    int row = 0;

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = row++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(2, 2, 0, 0);
    panel.add(labelId, c);

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = row++;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0;
    c.insets = new Insets(2, 2, 0, 0);
    panel.add(_name, c);

    return panel;
  }

  /**
   * Needs _name, so createCenterPanel must have run first. An empty name is refused silently and a
   * duplicate with a warning; the checks apply whatever bOk is, and only names that pass reach
   * super.setOk.
   */
  public boolean setOk(boolean bOk) {
    String name = _name.getText();
    if (name == null || name.length() == 0) {
      return false;
    }
    if (!isUnique(name)) {
      MessageDisplay.displayWarning(EntityNamesBundle.message("NewEntityNameDialog.Entity_name_already_defined", name));
      return false;
    }
    return super.setOk(bOk);
  }

  private boolean isUnique(String entity) {
    // For "Claim" this checks for Claim.en directly in the chosen directory, not in
    // subdirectories.
    return _directory.findChild(entity + ".en") == null;
  }

  public String getEntityName() {
    return _name.getText();
  }
}

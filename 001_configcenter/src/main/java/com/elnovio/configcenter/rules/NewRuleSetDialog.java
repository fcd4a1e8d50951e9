/*
 * Dialog that collects a name, a description and an entity type for a new rule set placed under a
 * selected folder. The type list holds every type name from the global module's entity type
 * loader. On OK it requires a non-empty name and a chosen type, and it refuses a name whose
 * qualified form already resolves to a type. The getters are read after the dialog closes.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.commons.entity.type2.CarbonEntityTypeLoader;
import com.elnovio.configcenter.dialog.TypeSelectionPane;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.pl.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewRuleSetDialog extends AbstractOkCancelDialog
{
  /**
   * Assigned in createCenterPanel; setOk and the getters dereference these fields, so they depend
   * on that panel having been built.
   */
  JTextField _nameField;
  JTextField _descField;
  TypeSelectionPane _typePane;
  private VirtualFile _selection;

  /**
   * The selected folder supplies the package prefix used by the duplicate check in setOk.
   */
  public NewRuleSetDialog(VirtualFile selection) {
    super(RulesBundle.message("NewRuleSetDialog.Title"));
    _selection = selection;
    configUi();
  }

  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());

    // Name and description are stacked top to bottom in the north area, while the type selector
    // sits in the center so that it takes any extra height.
    Box box = new Box(BoxLayout.PAGE_AXIS);
    JLabel label = new JLabel(RulesBundle.message("NewRuleSetDialog.Name"));
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(label);
    _nameField = new JTextField();
    _nameField.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(_nameField);
    label = new JLabel(RulesBundle.message("NewRuleSetDialog.Desc"));
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(label);
    _descField = new JTextField();
    _descField.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(_descField);
    panel.add(box, BorderLayout.NORTH);

    box = new Box(BoxLayout.PAGE_AXIS);
    label = new JLabel(RulesBundle.message("NewRuleSetDialog.Type"));
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(label);
    _typePane = new TypeSelectionPane(((CarbonEntityTypeLoader) TypeSystem.getTypeLoader(CarbonEntityTypeLoader.class,
        TypeSystem.getGlobalModule())).getAllTypeNames(), false);
    _typePane.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(_typePane);
    panel.add(box, BorderLayout.CENTER);

    return panel;
  }

  protected void setInitialSize() {
    super.setInitialSize();
    // Keeps the height computed by the base class but fixes the width at 400 pixels.
    setSize(400, getHeight());
  }

  protected boolean setOk( boolean bOk ) {
    // Each failed check shows an error and returns false, which keeps the dialog open; the checks
    // run in order, so an empty name is reported before a missing type.
    if (_nameField.getText().length() == 0) {
      MessageDisplay.displayError(RulesBundle.message("NewRuleSetDialog.Empty", _nameField.getText()));
      return false;
    }
    if (_typePane.getType() == null) {
      MessageDisplay.displayError(RulesBundle.message("NewRuleSetDialog.NoType", _nameField.getText()));
      return false;
    }
    // Built from the folder's qualified name, a dot, and the typed name converted by
    // makeIdentifier, so the duplicate check sees the identifier form while getRuleSetName returns
    // the raw text.
    String strQualifiedName = RuleEditorUtil.getQualifiedName(_selection) + "." + StringUtil.makeIdentifier(_nameField.getText());
    IType duplicateType = TypeSystem.getByFullNameIfValid(strQualifiedName, TypeSystem.getGlobalModule());
    if (duplicateType != null) {
      MessageDisplay.displayError(RulesBundle.message("NewRuleSetDialog.Duplicate", _nameField.getText()));
      return false;
    }

    return super.setOk(bOk);
  }

  public String getRuleSetName() {
    return _nameField.getText();
  }

  public String getDescription() {
    return _descField.getText();
  }

  /**
   * Meaningful after a successful OK, since setOk has then confirmed that a type was chosen;
   * before that getType can be null.
   */
  public String getTypeName() {
    return _typePane.getType().getName();
  }
}

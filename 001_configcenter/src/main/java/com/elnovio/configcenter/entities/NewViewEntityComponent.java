/*
 * Builds the dialog fields for defining a new view entity and turns their values into a
 * ViewEntityNode. createControls must run first, because it creates the fields that validate and
 * createEntityNode later read. The primary-entity picker offers only keyable entities. The
 * supertype picker offers only non-final view entities whose primary entity equals the text
 * currently in the primary-entity field, so the primary entity should be chosen before the
 * supertype. validate checks the inputs, then createEntityNode writes each non-empty value as an
 * attribute.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.commons.entity.type2.IEntityTypeInternal;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityNode;
import com.elnovio.configcenter.util.IdentifierTextField;
import com.elnovio.pl.system.internal.InternalMethods;

import gw.entity.IEntityType;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.UIUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;

public class NewViewEntityComponent extends AbstractNewEntityComponent {

  /**
   * These fields stay null until createControls assigns them, and both validate and
   * createEntityNode dereference them.
   */
  private JTextField _entityDescField;
  private IdentifierTextField _primaryEntityField;
  private IdentifierTextField _supertypeEntityField;
  private JCheckBox _extendableCheckBox;
  private JCheckBox _exportableCheckBox;
  private JCheckBox _finalCheckBox;

  public NewViewEntityComponent(IModule module, NewEntityDialog dialog) {
    super(module, dialog);
  }

  public void createControls(Box box) {
    // Relabels the name label owned by the dialog for an entity name; the name itself is read
    // later from _dialog._nameField in createEntityNode.
    _dialog._nameLabel.setText(EntityBundle.message("NewEntityDialog.Entity"));

    JLabel label = new JLabel(EntityBundle.message("NewEntityDialog.Desc"));
    label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    box.add(label);
    _entityDescField = new JTextField();
    _entityDescField.setAlignmentX(JTextField.LEFT_ALIGNMENT);
    box.add(_entityDescField);

    label = new JLabel(EntityBundle.message("NewEntityDialog.Primary_Entity"));
    label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    box.add(label);
    // A horizontal sub-box keeps the text field and its "..." browse button on one row.
    Box subBox = new Box(BoxLayout.LINE_AXIS);
    subBox.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    _primaryEntityField = new IdentifierTextField(true);
    _primaryEntityField.setAlignmentX(JTextField.LEFT_ALIGNMENT);
    subBox.add(_primaryEntityField);
    JButton button = new JButton("...");
    button.setAlignmentX(JButton.RIGHT_ALIGNMENT);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The selection dialog lists only "entity" elements; only the chosen name is copied into
        // the field, and cancelling leaves the field unchanged.
        EntitySelectionDialog dlg = new EntitySelectionDialog(EntityBundle.message("NewEntityDialog.Primary_Entity"),
                UIUtil.getFrame(null),
                NewViewEntityComponent.this._module,
                "entity") {
          @Override
          protected boolean checkEntity(IEntityType entity) {
            // Narrows the base filter to entities whose internal type reports itself keyable.
            return super.checkEntity(entity) && InternalMethods.asIEntityTypeInternal(entity).isKeyable();
          }
        };
        dlg.setVisible(true);
        if (dlg.isOk()) {
          _primaryEntityField.setText(dlg.getInputName());
        }
      }
    });
    subBox.add(button);
    box.add(subBox);

    label = new JLabel(EntityBundle.message("NewEntityDialog.Supertype_Entity"));
    label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    box.add(label);
    subBox = new Box(BoxLayout.LINE_AXIS);
    subBox.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    _supertypeEntityField = new IdentifierTextField(true);
    _supertypeEntityField.setAlignmentX(JTextField.LEFT_ALIGNMENT);
    subBox.add(_supertypeEntityField);
    button = new JButton("...");
    button.setAlignmentX(JButton.RIGHT_ALIGNMENT);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Candidates for the supertype come from "viewEntity" elements.
        EntitySelectionDialog dlg = new EntitySelectionDialog(EntityBundle.message("NewEntityDialog.Supertype_Entity"),
                UIUtil.getFrame(null),
                NewViewEntityComponent.this._module,
                "viewEntity") {
          @Override
          protected boolean checkEntity(IEntityType entity) {
            // A candidate is accepted only when all of these hold: the base filter passes, its
            // metadata node is a ViewEntityNode, the node is not final, and its primary entity
            // exactly equals the current primary-entity text. A candidate whose primary entity is
            // null never matches, because the comparison calls equals on the field text.
            if (super.checkEntity(entity) && entity instanceof IEntityTypeInternal) {
              EntityNodeBase entityNode = ((IEntityTypeInternal) entity).getMetadataNode();
              if (entityNode instanceof ViewEntityNode) {
                String primaryEntity = _primaryEntityField.getText();
                if (!entityNode.isFinal() && primaryEntity.equals(((ViewEntityNode) entityNode).getPrimaryEntity())) {
                  return true;
                }
              }
            }
            return false;
          }
        };
        dlg.setVisible(true);
        if (dlg.isOk()) {
          _supertypeEntityField.setText(dlg.getInputName());
        }
      }
    });
    subBox.add(button);
    box.add(subBox);

    _extendableCheckBox = new JCheckBox(EntityBundle.message("NewEntityDialog.Extendable"));
    _extendableCheckBox.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
    // Each checkbox starts from the default declared by its ViewEntityNode attribute, parsed with
    // Boolean.parseBoolean. Any default other than "true" (ignoring case), including null,
    // therefore starts unchecked.
    _extendableCheckBox.setSelected(Boolean.parseBoolean(ViewEntityNode.EXTENDABLE.getDefault()));
    box.add(_extendableCheckBox);
    _exportableCheckBox = new JCheckBox(EntityBundle.message("NewEntityDialog.Exportable"));
    _exportableCheckBox.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
    _exportableCheckBox.setSelected(Boolean.parseBoolean(ViewEntityNode.EXPORTABLE.getDefault()));
    box.add(_exportableCheckBox);
    _finalCheckBox = new JCheckBox(EntityBundle.message("NewEntityDialog.Final"));
    _finalCheckBox.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
    _finalCheckBox.setSelected(Boolean.parseBoolean(ViewEntityNode.FINAL.getDefault()));
    box.add(_finalCheckBox);
  }

  public EntityNodeBase createEntityNode() {
    ViewEntityNode node = new ViewEntityNode();
    // The element is placed in the datamodel namespace under the node's default element name.
    node.setQName(new QName("http://elnovio.com/datamodel", node.getDefaultElementName()));
    // The entity name is always written, even when empty, while the description, primary entity
    // and supertype below are left out when their fields are empty.
    node.setAttributeValue(ViewEntityNode.ENTITY, _dialog._nameField.getText());
    if (!"".equals(_entityDescField.getText())) {
      node.setAttributeValue(ViewEntityNode.DESC, _entityDescField.getText());
    }
    if (!"".equals(_primaryEntityField.getText())) {
      node.setAttributeValue(ViewEntityNode.PRIMARY_ENTITY, _primaryEntityField.getText());
    }
    if (!"".equals(_supertypeEntityField.getText())) {
      node.setAttributeValue(ViewEntityNode.SUPERTYPE_ENTITY, _supertypeEntityField.getText());
    }
    // The three flags are always written as "true" or "false", even when they match the defaults.
    node.setAttributeValue(ViewEntityNode.EXTENDABLE, Boolean.toString(_extendableCheckBox.isSelected()));
    node.setAttributeValue(ViewEntityNode.EXPORTABLE, Boolean.toString(_exportableCheckBox.isSelected()));
    node.setAttributeValue(ViewEntityNode.FINAL, Boolean.toString(_finalCheckBox.isSelected()));
    node.setText("\n");
    return node;
  }

  @Override
  public String validate() {
    // The base-class checks run first and their message wins. Checks run in order, the first
    // failure's message is returned, and null means every check passed.
    String message = super.validate();
    if (message != null) {
      return message;
    }
    String primaryEntity = _primaryEntityField.getText();
    if (StringUtils.isEmpty(primaryEntity)) {
      return EntityBundle.message("NewEntityDialog.Primary_entity_required");
    }
    // The primary entity is rejected when isUnique reports true for its text. The supertype gets
    // the same test only when it is non-empty, since it is optional.
    if (isUnique(primaryEntity)) {
      return EntityBundle.message("NewEntityDialog.Primary_entity_invalid", primaryEntity);
    }
    String supertype = _supertypeEntityField.getText();
    if (!"".equals(supertype) && isUnique(supertype)) {
      return EntityBundle.message("NewEntityDialog.Supertype_invalid", supertype);
    }
    return null;
  }
}

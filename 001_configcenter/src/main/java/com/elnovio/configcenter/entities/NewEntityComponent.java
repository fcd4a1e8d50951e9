/*
 * Builds the form section for a plain persistent entity and turns its inputs into an EntityNode.
 * The owning NewEntityDialog supplies the name field and label. createControls adds description,
 * table, type and flag controls below them, validate checks the table name, and createEntityNode
 * reads every control into a new node. createControls must run before createEntityNode or
 * validate, because both read fields that are only assigned there.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.commons.metadata.internal.validator.entity.base.TableNameIsValid;
import com.elnovio.commons.metadata.schema.dm2.EntityNode;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.commons.metadata.schema.dm2.InternalEntityType;
import com.elnovio.commons.metadata.schema.dm2.TableBaseNode;
import com.elnovio.configcenter.init.StudioApplication;
import com.elnovio.configcenter.util.IdentifierTextField;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.project.Project;

import gw.lang.reflect.module.IModule;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.xml.namespace.QName;

public class NewEntityComponent extends AbstractNewEntityComponent {

	private JTextField _entityDescField;
	private IdentifierTextField _entityTableField;
	private JComboBox _typeCombo;
	private JCheckBox _extendableCheckBox;
	private JCheckBox _exportableCheckBox;
	private JCheckBox _finalCheckBox;
	
	/**
	 * After each key release in the dialog's name field, copies the lowercased entity name into
	 * the table field. Typing "OrderLine" fills the table field with "orderline" and overwrites
	 * any table name typed earlier. It does nothing while the table field is null or its isValid()
	 * reports false.
	 */
	private KeyListener _entityTableNameChangeListener = new KeyAdapter() {
	      public void keyReleased(KeyEvent e) {
	        if ((_entityTableField == null) || !_entityTableField.isValid())
	          return;
	        _entityTableField.setText(_dialog._nameField.getText().toLowerCase());
	      }
	    };

	public NewEntityComponent(IModule module, NewEntityDialog dialog) {
		super(module,dialog);
	}
	
	public void createControls( Box box ) {
	    JLabel label;
	    
	    _dialog._nameLabel.setText(EntityBundle.message("NewEntityDialog.Entity")); 

	    label = new JLabel(EntityBundle.message("NewEntityDialog.Desc")); 
	    label.setAlignmentX( Component.LEFT_ALIGNMENT );
	    box.add(label);
	    _entityDescField = new JTextField();
	    _entityDescField.setAlignmentX(Component.LEFT_ALIGNMENT);
	    box.add(_entityDescField);

	    label = new JLabel(EntityBundle.message("NewEntityDialog.Table")); 
	    label.setAlignmentX( Component.LEFT_ALIGNMENT );
	    box.add(label);
	    _entityTableField = new IdentifierTextField();
	    // createControls runs again each time this type is reselected, so the listener is removed
	    // first. Without that, one more copy would be attached on every rebuild.
	    _dialog._nameField.removeKeyListener(_entityTableNameChangeListener);
	    _dialog._nameField.addKeyListener(_entityTableNameChangeListener);
	    _entityTableField.setAlignmentX(Component.LEFT_ALIGNMENT);
	    box.add(_entityTableField);
	    
	    label = new JLabel(EntityBundle.message("NewEntityDialog.Type")); 
	    label.setAlignmentX( Component.LEFT_ALIGNMENT );
	    box.add(label);
	    // The list is a mutable copy of every InternalEntityType value, so the removals below
	    // change only this list.
	    Vector<InternalEntityType> entityTypes = new Vector<InternalEntityType>(Arrays.asList(InternalEntityType.values()));
	    Project project = StudioUtilities.getDefaultProject();
	    String appCode = (String) project.getUserData(StudioApplication.GW_APPCODE);
	    // The three effdated types are kept only when the project's app code is "pc" and the
	    // module name starts with "pc". If either test fails, they are dropped from the choices.
	    if (!"pc".equals(appCode) || !_module.getName().startsWith("pc")) {
	      entityTypes.remove(InternalEntityType.effdated);
	      entityTypes.remove(InternalEntityType.effdatedbranch);
	      entityTypes.remove(InternalEntityType.effdatedcontainer);
	    }
	    _typeCombo = new JComboBox(entityTypes);
	    _typeCombo.setSelectedItem(InternalEntityType.retireable);
	    _typeCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
	    box.add(_typeCombo);
	    
	    _extendableCheckBox = new JCheckBox(EntityBundle.message("NewEntityDialog.Extendable")); 
	    _extendableCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	    // Each check box starts from the schema attribute's default string, and
	    // Boolean.parseBoolean yields true only for "true", ignoring case.
	    _extendableCheckBox.setSelected(Boolean.parseBoolean(TableBaseNode.EXTENDABLE.getDefault()));
	    box.add(_extendableCheckBox);
	    _exportableCheckBox = new JCheckBox(EntityBundle.message("NewEntityDialog.Exportable")); 
	    _exportableCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	    _exportableCheckBox.setSelected(Boolean.parseBoolean(TableBaseNode.EXPORTABLE.getDefault()));
	    box.add(_exportableCheckBox);
	    _finalCheckBox = new JCheckBox(EntityBundle.message("NewEntityDialog.Final")); 
	    _finalCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	    _finalCheckBox.setSelected(Boolean.parseBoolean(TableBaseNode.FINAL.getDefault()));
	    box.add(_finalCheckBox);
	}
	
	/**
	 * Empty description and table fields are left out of the node, while the name is always
	 * written. The type is written when a non-empty item is selected, and the three flags are
	 * always written as "true" or "false".
	 */
	public EntityNodeBase createEntityNode() {
		EntityNode retVal = new EntityNode();
		retVal.setQName( new QName( "http://elnovio.com/datamodel", retVal.getDefaultElementName() ) );
		retVal.setAttributeValue(TableBaseNode.ENTITY, _dialog._nameField.getText());
		if(!"".equals(_entityDescField.getText())) {
			retVal.setAttributeValue(TableBaseNode.DESC, _entityDescField.getText());
		}
		if(!"".equals(_entityTableField.getText())) {
			retVal.setAttributeValue(EntityNode.TABLE, _entityTableField.getText());
		}
		Object selectedType = _typeCombo.getSelectedItem();
		if( selectedType != null && !"".equals(selectedType.toString())) {
			retVal.setAttributeValue(EntityNode.TYPE, selectedType.toString());
		}
		retVal.setAttributeValue(TableBaseNode.EXTENDABLE, Boolean.toString(_extendableCheckBox.isSelected()));
		retVal.setAttributeValue(TableBaseNode.EXPORTABLE, Boolean.toString(_exportableCheckBox.isSelected()));
		retVal.setAttributeValue(TableBaseNode.FINAL, Boolean.toString(_finalCheckBox.isSelected()));

        retVal.setText("\n");
		
		return retVal;
	}
	
	public String validate() {
		String retVal = super.validate();
		if(retVal != null) {
			return retVal;
		}
	    String tableName = _entityTableField.getText();
	    // An empty table name skips both checks. Otherwise the name must match
	    // TableNameIsValid.VALID_NAME and be at most 30 minus 5, that is 25, characters: a
	    // 25-character name passes and a 26-character one is rejected.
	    if (!"".equals(tableName)) {
	        if (!TableNameIsValid.VALID_NAME.matcher(tableName).matches())
	          return EntityBundle.message("NewEntityDialog.Table_name_contains"); 

	        int suffixLength = 5;
	        if (tableName.length() > 30 - suffixLength)
	          return EntityBundle.message("NewEntityDialog.Table_name_exceeds", Integer.toString(30 - suffixLength)); 
	      }
		return null;
	}
}

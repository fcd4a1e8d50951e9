/*
 * Builds the form section for a non-persistent entity and turns its inputs into a
 * NonPersistentEntityNode. Unlike the persistent form it has no table name or type, only a
 * description and the extendable, exportable and final flags. Its validate adds no checks beyond
 * the inherited one. createControls must run before createEntityNode, which reads the controls it
 * assigns.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.commons.metadata.schema.dm2.NonPersistentEntityNode;
import com.elnovio.commons.metadata.schema.dm2.TableBaseNode;

import gw.lang.reflect.module.IModule;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.xml.namespace.QName;

public class NewNonPersistentEntityComponent extends AbstractNewEntityComponent {

	private JTextField _entityDescField;
	private JCheckBox _extendableCheckBox;
	private JCheckBox _exportableCheckBox;
	private JCheckBox _finalCheckBox;
	
	public NewNonPersistentEntityComponent(IModule module, NewEntityDialog dialog) {
		super(module,dialog);
	}
	
	public void createControls( Box box ) {
	    JLabel label;
	    
	    // The dialog's shared name label is relabelled on each rebuild, since the same label
	    // serves every entity type.
	    _dialog._nameLabel.setText(EntityBundle.message("NewEntityDialog.Entity")); 

	    label = new JLabel(EntityBundle.message("NewEntityDialog.Desc")); 
	    label.setAlignmentX( Component.LEFT_ALIGNMENT );
	    box.add(label);
	    _entityDescField = new JTextField();
	    _entityDescField.setAlignmentX(Component.LEFT_ALIGNMENT);
	    box.add(_entityDescField);

	    _extendableCheckBox = new JCheckBox(EntityBundle.message("NewEntityDialog.Extendable")); 
	    _extendableCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	    // Initial check states are parsed from NonPersistentEntityNode's attribute defaults, and
	    // only the string "true", in any case, selects a box.
	    _extendableCheckBox.setSelected(Boolean.parseBoolean(NonPersistentEntityNode.EXTENDABLE.getDefault()));
	    box.add(_extendableCheckBox);
	    _exportableCheckBox = new JCheckBox(EntityBundle.message("NewEntityDialog.Exportable")); 
	    _exportableCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	    _exportableCheckBox.setSelected(Boolean.parseBoolean(NonPersistentEntityNode.EXPORTABLE.getDefault()));
	    box.add(_exportableCheckBox);
	    _finalCheckBox = new JCheckBox(EntityBundle.message("NewEntityDialog.Final")); 
	    _finalCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	    _finalCheckBox.setSelected(Boolean.parseBoolean(NonPersistentEntityNode.FINAL.getDefault()));
	    box.add(_finalCheckBox);
	}
	
	/**
	 * The name is always written and the description only when non-empty. Each flag is always
	 * written as "true" or "false".
	 */
	public EntityNodeBase createEntityNode() {
		NonPersistentEntityNode retVal = new NonPersistentEntityNode();
		retVal.setQName( new QName( "http://elnovio.com/datamodel", retVal.getDefaultElementName() ) );
		retVal.setAttributeValue(TableBaseNode.ENTITY, _dialog._nameField.getText());
		if(!"".equals(_entityDescField.getText())) {
			retVal.setAttributeValue(NonPersistentEntityNode.DESC, _entityDescField.getText());
		}
		retVal.setAttributeValue(NonPersistentEntityNode.EXTENDABLE, Boolean.toString(_extendableCheckBox.isSelected()));
		retVal.setAttributeValue(NonPersistentEntityNode.EXPORTABLE, Boolean.toString(_exportableCheckBox.isSelected()));
		retVal.setAttributeValue(NonPersistentEntityNode.FINAL, Boolean.toString(_finalCheckBox.isSelected()));

        retVal.setText("\n");
		
		return retVal;
	}
	
	/**
	 * Returns the inherited message when there is one and null otherwise, so a non-persistent
	 * entity is accepted on the inherited checks alone.
	 */
	public String validate() {
		String retVal = super.validate();
		if(retVal != null) {
			return retVal;
		}
	   
		return null;
	}
}

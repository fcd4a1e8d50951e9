/*
 * Builds the form section for a subtype entity and turns its inputs into a SubtypeNode that names
 * its supertype. The supertype can be typed or picked through a selection dialog opened by the
 * "..." button, which offers only entities that pass the base check and are not final. validate
 * insists on a supertype and rejects it through isUnique, and createEntityNode copies the controls
 * into the node.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.commons.metadata.schema.dm2.SubtypeNode;
import com.elnovio.configcenter.util.IdentifierTextField;

import gw.entity.IEntityType;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.UIUtil;

import java.awt.Component;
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

public class NewSubtypeComponent extends AbstractNewEntityComponent {

	protected JTextField _entityDescField;
	protected IdentifierTextField _supertypeField;
	protected JButton _supertypeButton;
	protected JCheckBox _finalCheckBox;
	
	public NewSubtypeComponent(IModule module, NewEntityDialog dialog) {
		super(module,dialog);
	}

	/**
	 * Wraps the base selection check: an entity is offered only when super.checkEntity accepts it
	 * and it is not final, so a final entity cannot be picked as supertype.
	 */
	protected EntitySelectionDialog createEntitySelectionDialog() {
		return new EntitySelectionDialog(EntityBundle.message("NewEntityDialog.Supertype"), UIUtil.getFrame(null), _module, null) {
	        protected boolean checkEntity(IEntityType entity) {
	          if (super.checkEntity(entity))
	            return !entity.isFinal();
	          return false;
	        }
	      };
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
	    
	    label = new JLabel(EntityBundle.message("NewEntityDialog.Supertype")); 
	    label.setAlignmentX( Component.LEFT_ALIGNMENT );
	    box.add(label);
	    // The supertype field and its button share one horizontal row inside the vertical form.
	    Box subBox = new Box(BoxLayout.LINE_AXIS);
	    subBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	    _supertypeField = new IdentifierTextField(true);
	    _supertypeField.setAlignmentX(Component.LEFT_ALIGNMENT);
	    subBox.add(_supertypeField);
	    _supertypeButton = new JButton("...");
	    _supertypeButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
	    // The field is overwritten only when the selection dialog ends with OK; cancelling leaves
	    // the current text.
	    _supertypeButton.addActionListener(new ActionListener() {
	      public void actionPerformed( ActionEvent actionEvent ) {
	        EntitySelectionDialog dlg = createEntitySelectionDialog();
	        dlg.setVisible(true);
	        if (dlg.isOk())
	          _supertypeField.setText(dlg.getInputName());
	      }
	    });
	    subBox.add(_supertypeButton);
	    box.add(subBox);
	    
	    _finalCheckBox = new JCheckBox(EntityBundle.message("NewEntityDialog.Final")); 
	    _finalCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	    // Starts from SubtypeNode's FINAL default, and only the string "true", in any case,
	    // selects the box.
	    _finalCheckBox.setSelected(Boolean.parseBoolean(SubtypeNode.FINAL.getDefault()));
	    box.add(_finalCheckBox);
	    
	}
	
	/**
	 * Description and supertype are written only when non-empty. The name and the final flag, as
	 * "true" or "false", are always set.
	 */
	public EntityNodeBase createEntityNode() {
		SubtypeNode retVal = new SubtypeNode();
		retVal.setQName( new QName( "http://elnovio.com/datamodel", retVal.getDefaultElementName() ) );
		retVal.setAttributeValue(SubtypeNode.ENTITY, _dialog._nameField.getText());
		if(!"".equals(_entityDescField.getText())) {
			retVal.setAttributeValue(SubtypeNode.DESC, _entityDescField.getText());
		}
		if(!"".equals(_supertypeField.getText())) {
			retVal.setAttributeValue(SubtypeNode.SUPERTYPE, _supertypeField.getText());
		}		
		retVal.setAttributeValue(SubtypeNode.FINAL, Boolean.toString(_finalCheckBox.isSelected()));
        retVal.setText("\n");
		
		return retVal;
	}
	
	public String validate() {
		String retVal = super.validate();
		if(retVal != null) {
			return retVal;
		}
	   
	    final String supertype = _supertypeField.getText();
	    // StringUtils.isEmpty is true for null or "", so a blank supertype gives the required
	    // message before isUnique is reached.
	    if (StringUtils.isEmpty(supertype))
	      return EntityBundle.message("NewEntityDialog.Subtype_supertype_required"); 

	    // A non-empty supertype for which isUnique returns true is rejected with a message naming
	    // it; otherwise validation passes.
	    if (isUnique(supertype))
	        return EntityBundle.message("NewEntityDialog.Supertype_invalid",supertype);
		return null;
	}
}

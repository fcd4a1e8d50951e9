/*
 * Supplies the delegate-specific part of the new-entity dialog. createControls relabels the
 * dialog's name label and adds an Extendable check box preset from the schema default, and
 * createEntityNode then builds a DelegateNode from the dialog's name field and that box, so
 * createControls must run first.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.commons.metadata.schema.dm2.DelegateNode;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;

import gw.lang.reflect.module.IModule;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.xml.namespace.QName;

public class NewDelegateComponent extends AbstractNewEntityComponent
{
  private JCheckBox _extendableCheckBox;

  public NewDelegateComponent( IModule module, NewEntityDialog dialog )
  {
    super( module, dialog );
  }

  public void createControls( Box box )
  {
    _dialog._nameLabel.setText( EntityBundle.message( "NewEntityDialog.Name" ) );
    _extendableCheckBox = new JCheckBox( EntityBundle.message( "NewEntityDialog.Extendable" ) );
    _extendableCheckBox.setAlignmentX( JComponent.LEFT_ALIGNMENT );
    // The schema default is a string, parsed here, and any value other than "true" leaves the box
    // unchecked.
    _extendableCheckBox.setSelected( Boolean.parseBoolean( DelegateNode.EXTENDABLE.getDefault() ) );
    box.add( _extendableCheckBox );
  }

  public EntityNodeBase createEntityNode()
  {
    DelegateNode node = new DelegateNode();
    // Names the element in the datamodel namespace using the node's default element name.
    node.setQName( new QName( "http://elnovio.com/datamodel", node.getDefaultElementName() ) );
    node.setAttributeValue( DelegateNode.NAME, _dialog._nameField.getText() );
    node.setAttributeValue( DelegateNode.EXTENDABLE, Boolean.toString( _extendableCheckBox.isSelected() ) );
    node.setText( "\n" );
    return node;
  }
}

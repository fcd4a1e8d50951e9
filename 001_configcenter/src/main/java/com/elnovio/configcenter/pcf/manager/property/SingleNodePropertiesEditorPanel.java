/*
 * Edits one optional child node of a given class under an XMLNodePanel. A bold checkbox, labelled
 * by the caller, adds or removes that child, and a properties editor below it edits the child
 * through its properties owner. Toggling writes to the owner and then rebuilds the editor if the
 * owner's child properties owner has changed. From construction until dispose the panel listens
 * for owner changes, and dispose unregisters that listener before it tears down the editor.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanelChangeListener;
import com.elnovio.configcenter.property.DefaultPropertiesEditorPanel;
import com.elnovio.configcenter.property.IPropertiesOwner;
import com.elnovio.configcenter.property.IPropertyEditor;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

import gw.lang.reflect.IPropertyInfo;
import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

public class SingleNodePropertiesEditorPanel extends PropertiesEditorPanel
{
  private XMLNodePanel owner;
  private JCheckBox enableCheckbox;
  private Box childNodePropertiesBox;
  private DefaultPropertiesEditorPanel childNodeProps;
  private ExternalChangePropertyChangeListener _externalChangeListener;
  private Class<? extends AbstractPCFXMLNode> childClazz;

  public SingleNodePropertiesEditorPanel( XMLNodePanel owner, Class<? extends AbstractPCFXMLNode> childClazz, String name )
  {
    super( owner );

    this.owner = owner;
    this.childClazz = childClazz;
    // With no owner, no components or listener are made and childNodeProps stays null, so refresh
    // and dispose skip it.
    if (this.owner != null) {
      setLayout(new BorderLayout());
      childNodePropertiesBox = new Box( BoxLayout.PAGE_AXIS );

      IPropertiesOwner childNodePropertiesOwner = getChildNodePropertiesOwner();
      // Starts checked when the owner currently returns a properties owner for the child class.
      enableCheckbox = new JCheckBox(name, childNodePropertiesOwner != null);
      enableCheckbox.setFont( enableCheckbox.getFont().deriveFont( Font.BOLD ) );
      enableCheckbox.setAlignmentX( Component.LEFT_ALIGNMENT );
      enableCheckbox.addActionListener(new EnableCheckboxListener());
      childNodePropertiesBox.add(enableCheckbox);

      childNodeProps = new DefaultPropertiesEditorPanel(childNodePropertiesOwner);
      childNodeProps.setAlignmentX(Component.LEFT_ALIGNMENT);
      childNodePropertiesBox.add(childNodeProps);

      add(childNodePropertiesBox);

      _externalChangeListener = new ExternalChangePropertyChangeListener();
      // Registered here and removed in dispose; the listener only revalidates and repaints.
      this.owner.addChangeListener( _externalChangeListener );
    }
  }

  public IPropertiesOwner getChildNodePropertiesOwner()
  {
    return owner.getChildPropertiesOwner(childClazz);
  }

  public void setChildNode( boolean enabled )
  {
    owner.setChildNode( enabled, childClazz );
  }

  public void dispose()
  {
    if( owner != null )
    {
      // Unregistering first stops owner changes from reaching this panel while it is being
      // disposed.
      owner.removeChangeListener( _externalChangeListener );
    }
    super.dispose();
    if( childNodeProps != null )
    {
      childNodeProps.dispose();
    }
  }

  private class EnableCheckboxListener implements ActionListener
  {
    public void actionPerformed( ActionEvent actionEvent )
    {
      toggleChildNodeEnabled();
    }
  }

  /**
   * Writes the checkbox state to the owner, then compares the editor's first object with the
   * current properties owner. A newly added child, a removed child or a different child object
   * each lead to a new editor at index 1, right under the checkbox. If openForEdit refuses, the
   * click is undone by flipping the checkbox back.
   */
  private void toggleChildNodeEnabled()
  {
    if (openForEdit()) {
      setChildNode( enableCheckbox.isSelected() );

      List<?> objs = childNodeProps.getObjects();
      IPropertiesOwner propertiesOwner = getChildNodePropertiesOwner();
      if ((objs.isEmpty() && propertiesOwner != null) ||
          (!objs.isEmpty() && propertiesOwner == null) ||
          (!objs.isEmpty()) && !objs.get(0).equals(propertiesOwner)) {
        childNodePropertiesBox.remove(childNodeProps);
        if( childNodeProps != null )
        {
          childNodeProps.dispose();
        }
        childNodeProps = new DefaultPropertiesEditorPanel(propertiesOwner);
        childNodeProps.setAlignmentX(Component.LEFT_ALIGNMENT);
        childNodePropertiesBox.add(childNodeProps, 1);
      }
    }
    else {
      enableCheckbox.setSelected( !enableCheckbox.isSelected() );
    }
  }

  public void refresh()
  {
    if( childNodeProps != null )
    {
      childNodeProps.refresh();
    }
  }

  public IPropertyEditor makePropertyEditorActive( PLXMLNode node, IPropertyInfo propertyInfo, int startSelection, int selectionEnd )
  {
    // Forwards to the current child editor, which may have been replaced by a toggle since
    // construction.
    return childNodeProps.makePropertyEditorActive( node, propertyInfo,  startSelection, selectionEnd );
  }

  @Override
  public void makePropertyEditorVisible( IPropertyInfo propertyInfo )
  {
    childNodeProps.makePropertyEditorVisible( propertyInfo );
  }

  private class ExternalChangePropertyChangeListener implements XMLNodePanelChangeListener
  {
    public void nodeChanged( XMLNodePanel node )
    {
      revalidate();
      repaint();
    }
  }
}

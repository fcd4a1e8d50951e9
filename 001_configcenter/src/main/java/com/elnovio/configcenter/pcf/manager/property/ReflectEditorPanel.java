/*
 * Edits the reflection settings of a PCF node. A bold checkbox adds or removes the owner's
 * ReflectNode child, and a properties editor under it edits that ReflectNode. The inherited
 * children table and child properties list the ReflectConditionNode entries kept inside the
 * ReflectNode. The constructor takes the two inherited panels out of the base layout and places
 * them, under the checkbox box, in one scrollable panel. Adding and removing conditions goes
 * through the owner's reflect-child methods, and the condition controls are shown only while a
 * ReflectNode exists.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanelChangeListener;
import com.elnovio.configcenter.property.DefaultPropertiesEditorPanel;
import com.elnovio.configcenter.property.IPropertiesOwner;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.ReflectConditionNode;
import com.elnovio.pl.web.schema.current.ReflectNode;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.panels.NonOpaquePanel;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class ReflectEditorPanel extends ChildListEditorPanel
{
  /**
   * Editor bound to the ReflectNode's properties owner; toggleReflectEnabled replaces it when that
   * owner changes, so it may be a different instance after a toggle.
   */
  private DefaultPropertiesEditorPanel _reflectNodeProps;
  private JCheckBox _enableCheckbox;
  /**
   * Vertical box holding, in order, the checkbox (index 0), the ReflectNode editor (index 1) and
   * the conditions label (index 2); toggleReflectEnabled relies on this order when it reinserts
   * the editor.
   */
  private Box _reflectNodePropertiesBox;
  private JLabel _childrenLabel;
  /**
   * Holds the children table (WEST), the child properties (CENTER) and the reflect box (NORTH); it
   * stays null when the owner is null, which refreshChildProps checks.
   */
  private NonOpaquePanel _content;

  public ReflectEditorPanel( XMLNodePanel owner, List<XMLFieldDeclaration> childTypes )
  {
    super( owner, childTypes );
    // With no owner nothing is rebuilt and the fields declared here stay null, so refresh and
    // dispose skip the reflect editor.
    if( _owner != null )
    {
      // The inherited panels are detached here so they can be placed inside the scrollable content
      // panel instead.
      remove( _childrenPanel );
      remove( _childProps );

      // Create main content panel to hold all normal child controls (children table, child props, enable reflection checkbox)
      _content = new NonOpaquePanel();
      _content.setLayout( new BorderLayout() );
      _content.add( _childrenPanel, BorderLayout.WEST );
      _content.add( _childProps, BorderLayout.CENTER );

      JBScrollPane scroll = new JBScrollPane( _content );

      add( scroll );
      
      _reflectNodePropertiesBox = new Box( BoxLayout.PAGE_AXIS );

      // Starts checked only when the owner already has a ReflectNode child.
      _enableCheckbox = new JCheckBox( PCFBundle.message( "ReflectEditorPanel.Enable_client_reflection" ), _owner.hasChildNode( ReflectNode.class ) );
      _enableCheckbox.setFont( _enableCheckbox.getFont().deriveFont( Font.BOLD ) );
      _enableCheckbox.setAlignmentX( Component.LEFT_ALIGNMENT );
      _enableCheckbox.addActionListener( new EnableCheckboxListener() );
      _reflectNodePropertiesBox.add( _enableCheckbox );

      _reflectNodeProps = new DefaultPropertiesEditorPanel( _owner.getChildPropertiesOwner( ReflectNode.class ) );
      _reflectNodeProps.setAlignmentX( Component.LEFT_ALIGNMENT );
      _reflectNodePropertiesBox.add( _reflectNodeProps );

      _childrenLabel = new JLabel( PCFBundle.message( "ReflectEditorPanel.Reflect_conditions_" ) );
      _childrenLabel.setFont( _childrenLabel.getFont().deriveFont( Font.BOLD ) );
      _childrenLabel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
      _reflectNodePropertiesBox.add( _childrenLabel );

      _content.add( _reflectNodePropertiesBox, BorderLayout.NORTH );

      // Hides the condition controls at once when reflection starts off.
      refreshChildPanelVisibility();
    }
  }

  /**
   * The children table, child properties and conditions label are shown only while the owner has a
   * ReflectNode, because without one there are no conditions to list.
   */
  private void refreshChildPanelVisibility()
  {
    boolean hasReflect = _owner.hasChildNode( ReflectNode.class );
    _childrenPanel.setVisible( hasReflect );
    _childProps.setVisible( hasReflect );
    _childrenLabel.setVisible( hasReflect );
  }
  
  /**
   * Swaps in a new child properties editor: the old one is removed and disposed through Disposer,
   * and the new one takes the CENTER slot. When _content is null the new editor is only stored,
   * not laid out.
   */
  protected void refreshChildProps( PropertiesEditorPanel newChildProps )
  {
    if( _content != null )
    {
      _content.remove( _childProps );
      Disposer.dispose( _childProps );
    }
    _childProps = newChildProps;
    if( _content != null )
    {
      _content.add( _childProps, BorderLayout.CENTER );
    }
  }

  @Override
  protected XMLNodePanelChangeListener createPropertyChangeListener()
  {
    return new ExternalPropertyChangeListener();
  }

  /**
   * New conditions go under the ReflectNode through the owner's addReflectChild, not directly
   * under the owner node.
   */
  protected PLXMLNode callAddChildOnOwner( XMLFieldDeclaration childType )
  {
    return _owner.addReflectChild( (XMLChildListDeclaration)childType, true );
  }

  /**
   * Puts an existing node into the ReflectNode's REFLECT_CONDITIONS list.
   */
  protected void callAddChildOnOwner( AbstractPCFXMLNode child )
  {
    _owner.addReflectChild( ReflectNode.REFLECT_CONDITIONS, child, true );
  }

  protected void callRemoveChildOnOwner( AbstractPCFXMLNode child )
  {
    _owner.removeReflectChild( child, true );
  }

  protected boolean canAdd( PLXMLNode node )
  {
    return node instanceof ReflectConditionNode;
  }

  /**
   * Returns an empty list while no ReflectNode exists, for example before reflection is enabled;
   * otherwise returns the ReflectNode's children of the configured child types.
   */
  protected List getChildren()
  {
    ReflectNode reflectNode = (ReflectNode)_owner.getNode().getChildElement( ReflectNode.class );
    if( reflectNode == null )
    {
      return Collections.EMPTY_LIST;
    }
    return reflectNode.getChildList( getChildTypes(), false );
  }

  /**
   * Writes the checkbox state to the model, then rebuilds the ReflectNode editor if it no longer
   * matches the current properties owner. Enabling leaves an empty editor beside a non-null owner,
   * disabling leaves a filled editor beside a null owner, and a replaced node gives a different
   * first object.
   */
  private void toggleReflectEnabled()
  {
    if( openForEdit() )
    {
      _owner.setChildNode( _enableCheckbox.isSelected(), ReflectNode.class );

      List<?> objs = _reflectNodeProps.getObjects();
      IPropertiesOwner propertiesOwner = _owner.getChildPropertiesOwner( ReflectNode.class );
      if( (objs.isEmpty() && propertiesOwner != null) ||
          (!objs.isEmpty() && propertiesOwner == null) ||
          (!objs.isEmpty() && !objs.get( 0 ).equals( propertiesOwner )) )
      {
        _reflectNodePropertiesBox.remove( _reflectNodeProps );
        _reflectNodeProps.dispose();
        _reflectNodeProps = new DefaultPropertiesEditorPanel( propertiesOwner );
        _reflectNodeProps.setAlignmentX( Component.LEFT_ALIGNMENT );
        // Index 1 puts the new editor back between the checkbox and the label.
        _reflectNodePropertiesBox.add( _reflectNodeProps, 1 );
      }
    }
    else
    {
      // When openForEdit refuses, the checkbox is flipped back so it still matches the model.
      _enableCheckbox.setSelected( !_enableCheckbox.isSelected() );
    }
  }

  public void refresh()
  {
    // The reflect editor sits outside the inherited panels, so it is refreshed here as well; it is
    // null when there was no owner.
    super.refresh();
    if( _reflectNodeProps != null )
    {
      _reflectNodeProps.refresh();
    }
  }

  public void dispose()
  {
    // The reflect editor is disposed here as well, since the base disposal does not cover it.
    super.dispose();
    if( _reflectNodeProps != null )
    {
      _reflectNodeProps.dispose();
    }
  }

  private class EnableCheckboxListener implements ActionListener
  {
    public void actionPerformed( ActionEvent actionEvent )
    {
      toggleReflectEnabled();
    }
  }

  private class ExternalPropertyChangeListener extends ExternalChildChangeListener
  {
    /**
     * Visibility is recomputed before the base listener runs, and revalidate and repaint follow
     * because showing or hiding panels changes the layout.
     */
    public void nodeChanged( XMLNodePanel node )
    {
      refreshChildPanelVisibility();
      super.nodeChanged( node );
      revalidate();
      repaint();
    }
  }
}

/*
 * A modal dialog that lists the replacement element types the rendering kit reports as valid for a
 * PCF node, sorted, and lets the user pick one. Each time the selection changes, the dialog makes
 * a throwaway instance of the chosen type's managed class to read its type info. It then writes
 * into a feedback area the node's children whose classes the new type does not allow, and the
 * node's attributes that the new type does not declare. OK records the choice only when something
 * is selected, and both buttons hide and dispose the dialog. Once the dialog closes, callers read
 * isOk and then getSelectedConfigManager.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.ui.components.JBScrollPane;

import gw.internal.ext.org.apache.commons.collections.CollectionUtils;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lets the user pick a new element type for a PCF node, showing which children
 * and attributes would be removed by the change.
 */
public class PCFChangeElementTypeDialog extends JDialog
{
   /**
    * The node whose type would change; the dialog only reads its attributes and children.
    */
   private PLXMLNode _node;
   /**
    * Set only by OK with a selection; Cancel leaves it false.
    */
   private boolean _ok;
   /**
    * Rewritten on every selection change and null when the selection is cleared; Cancel does not
    * reset it, so callers must check isOk before trusting it.
    */
   private StudioPCFConfigManager _selectedConfigManager;
   private JList _nodeList;
   private JButton _okButton;
   private JTextArea _feedbackPanel;

   public PCFChangeElementTypeDialog( Frame owner, final PLXMLNode node )
   {
      // The true argument makes the dialog modal.
      super( owner, PCFBundle.message( "PCFChangeElementTypeDialog.Select_new_element_type" ), true );
      _node = node;
      getContentPane().setLayout( new BorderLayout() );

      Box mainContent = new Box( BoxLayout.PAGE_AXIS );
      // The replacements are copied into a list so they can be sorted; the order comes from
      // StudioPCFConfigManager's own comparison.
      ArrayList<StudioPCFConfigManager> options = new ArrayList( StudioPCFRenderingKit.instance().getValidReplacements( node ) );
      Collections.sort( options );
      _nodeList = new JList( options.toArray() );
      // Single selection, so getSelectedValue always names the one chosen type.
      _nodeList.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

      DefaultListCellRenderer cellRenderer = new PCFElementListCellRenderer();
      _nodeList.setCellRenderer( cellRenderer );
      _nodeList.addListSelectionListener(
        new ListSelectionListener()
        {
           @Override
           public void valueChanged( ListSelectionEvent event )
           {
              // _okButton and _feedbackPanel are assigned later in this constructor, before any
              // user selection can fire this listener.
              _selectedConfigManager = (StudioPCFConfigManager)_nodeList.getSelectedValue();
              _okButton.setEnabled( _selectedConfigManager != null );

              // Nothing to compare against once the selection is cleared
              if( _selectedConfigManager == null )
              {
                 _feedbackPanel.setText( "" );
                 return;
              }

              // The attribute names currently on the node, which are compared against what the new
              // type declares.
              Set<String> attributes = _node.getAttributes().keySet();
              try
              {
                 StringBuilder feedbackText = new StringBuilder();
                 // Needs an accessible no-arg constructor on the managed class; any instantiation
                 // failure reaches the catch below.
                 XMLNodeInstanceTypeInfo typeInfo = ((PLXMLNode)_selectedConfigManager.getManagedClass().newInstance()).getTypeInfo();

                 ArrayList<PLXMLNode> invalidChildren = new ArrayList<PLXMLNode>();
                 for( PLXMLNode child : node.getChildren() )
                 {
                    // Matching is by exact class, so a child counts as legal only if its own class
                    // appears in the new type's legal children.
                    if( !typeInfo.getLegalChildren().contains( child.getClass() ) )
                    {
                       invalidChildren.add( child );
                    }
                 }

                 if( !invalidChildren.isEmpty() )
                 {
                    feedbackText.append( PCFBundle.message( "PCFChangeElementTypeDialog.The_following_children" ) );
                    for( PLXMLNode invalidChild : invalidChildren )
                    {
                       String id = invalidChild.getAttributeValue( "id" );
                       // Falls back to the element name for children that have no id.
                       feedbackText.append( id == null ? invalidChild.getElementName() : id ).append( "\n" );
                    }
                 }

                 Set<String> validAttributes = typeInfo.getAttributeMap().keySet();
                 // Names on the node but not in the new type; e.g. node {id, label, foo} against
                 // declared {id, label} leaves {foo}.
                 Collection invalidAttributes = CollectionUtils.subtract( attributes, validAttributes );

                 if( !invalidAttributes.isEmpty() )
                 {
                    // A blank line separates the attribute list from the child list, but only when
                    // the child section has already written text.
                    if( feedbackText.length() > 1 )
                    {
                       feedbackText.append( "\n" );
                    }
                    feedbackText.append( PCFBundle.message( "PCFChangeElementTypeDialog.The_following_attribute" ) );
                    for( Object s : invalidAttributes )
                    {
                       feedbackText.append( s ).append( "\n" );
                    }
                 }

                 // Empty text means the new type keeps every child and attribute.
                 if( feedbackText.length() > 0 )
                 {
                    _feedbackPanel.setText( feedbackText.toString() );
                    // Moves the caret to the start so the feedback scrolls back to the top.
                    _feedbackPanel.setCaretPosition( 0 );
                 }
                 else
                 {
                    _feedbackPanel.setText( "" );
                 }
              }
              catch( Exception e )
              {
                 // Rethrown unchecked because valueChanged cannot declare checked exceptions.
                 throw new RuntimeException( e );
              }
           }
        } );
      JBScrollPane scroll = new JBScrollPane( _nodeList );
      scroll.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 5 ) );
      mainContent.add( scroll );

      _feedbackPanel = new JTextArea( 5, 30 );
      // Borrows a JLabel's font so the feedback matches the dialog's other text.
      _feedbackPanel.setFont( new JLabel().getFont() );

      JBScrollPane _feedbackPanelScroll = new JBScrollPane( _feedbackPanel );
      _feedbackPanelScroll.setBorder( BorderFactory.createEmptyBorder( 5, 5, 0, 5 ) );
      _feedbackPanelScroll.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
      mainContent.add( _feedbackPanelScroll );
      getContentPane().add( mainContent, BorderLayout.CENTER );

      _okButton = new JButton( PCFBundle.message( "PCFChangeElementTypeDialog.OK" ) );
      // Stays disabled until the listener sees a non-null selection.
      _okButton.setEnabled( false );
      _okButton.addActionListener(
        new ActionListener()
        {
           public void actionPerformed( ActionEvent e )
           {
              if( _selectedConfigManager != null )
              {
                 _ok = true;
              }

              close();
           }
        } );
      JButton cancelButton = new JButton( PCFBundle.message( "PCFChangeElementTypeDialog.Cancel" ) );
      cancelButton.addActionListener(
        new ActionListener()
        {
           @Override
           public void actionPerformed( ActionEvent e )
           {
              close();
           }
        } );
      
      // Enter triggers OK, which does nothing while the button is disabled.
      getRootPane().setDefaultButton( _okButton );
      JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT, 2, 0 ) );
      buttons.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
      buttons.add( _okButton );
      buttons.add( cancelButton );
      getContentPane().add( buttons, BorderLayout.SOUTH );

      setSize( 400, 300 );
      StudioUtilities.centerWindowInFrame( this, owner );
   }

   /**
    * Hiding the dialog lets the modal show call return; dispose then frees its native resources.
    */
   private void close()
   {
      setVisible( false );
      dispose();
   }

   public boolean isOk()
   {
      return _ok;
   }

   public StudioPCFConfigManager getSelectedConfigManager()
   {
      return _selectedConfigManager;
   }

   /**
    * The renderer is shared by all cells; each call stores that cell's value, and the overridden
    * getters supply the widget name and icon in place of the toString text the superclass sets.
    */
   private class PCFElementListCellRenderer extends DefaultListCellRenderer
   {
      private StudioPCFConfigManager _configMgr;

      public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
      {
         // Assigned before the super call so the getters already see this cell's manager while the
         // superclass configures the label.
         _configMgr = (StudioPCFConfigManager)value;
         return super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
      }

      @Override
      public Icon getIcon()
      {
         return _configMgr == null ? null : _configMgr.getIcon();
      }

      @Override
      public String getText()
      {
         return _configMgr == null ? "" : _configMgr.getWidgetName();
      }
   }
}

/*
 * Row header that pairs a property label with a clear button and picks its background from focus.
 * It uses selection colors while the editor holds focus, the information color for required rows,
 * and the list background otherwise. The clear button is hidden until the editor gains focus,
 * because it is registered as a focus listener on the editor. Clicking it sends the "clear" action
 * command to the cell editor.
 */
package com.elnovio.configcenter.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.util.XPToolBarButton;
import com.intellij.codeInsight.hint.HintUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class PropertyLabelContainer extends JPanel
{
  private PropertyLabel _label;
  private ClearButton _clear;
  private boolean _required;

  public PropertyLabelContainer( PropertyCellEditor cellEditor, String strLabel, String toolTip, boolean isRequired, DefaultPropertiesEditorPanel parent )
  {
    // Required properties get a trailing asterisk in addition to the bold font that PropertyLabel
    // applies.
    _label = new PropertyLabel( cellEditor, 
      (isRequired 
        ? strLabel + "*" 
        : strLabel), 
      toolTip,
      isRequired,
      parent );
    _required = isRequired;

    setLayout( new BorderLayout() );
    setBorder( BorderFactory.createEmptyBorder( 1, 3, 1, 3 ) );

    setBackground( UIUtil.getListBackground() );

    add( _label, BorderLayout.CENTER );
    
    _clear = new ClearButton( StudioIcons.CLEAR_BUTTON );
    _clear.setVisible( false );
    _clear.setActionCommand( "clear" );
    _clear.addActionListener( cellEditor );
    _clear.setBackground( UIManager.getColor( "textHighlight" ) );
    // Makes the button appear when the editor gains focus and hide when the editor loses it.
    cellEditor.addFocusListenerToEditor( _clear );
    add( _clear, BorderLayout.EAST );
  }
  
  public PropertyLabel getLabel()
  {
    return _label;
  }
  
  public Dimension getPreferredSize()
  {
    Dimension labelSize = _label.getPreferredSize();
    // The button's width is added even while it is hidden, so the row width stays the same when
    // the button shows; the height comes from the layout.
    labelSize.width += _clear.getPreferredSize().width;
    labelSize.height = super.getPreferredSize().height;
    return labelSize;
  }
  
  protected void paintComponent( Graphics g )
  {
    // Colors are recomputed at each paint from where focus is at that moment.
    if( StudioUtilities.containsFocus( _label.getLabelFor() ) )
    {
      setBackground( UIUtil.getListSelectionBackground() );
      _label.setForeground( UIUtil.getListSelectionForeground() );
    }
    else
    {
      setBackground( _required 
                     ? HintUtil.INFORMATION_COLOR 
                     : UIUtil.getListBackground() );
      _label.setForeground( UIUtil.getListForeground() );
    }
    super.paintComponent( g );
  }
  
  private class ClearButton extends XPToolBarButton implements FocusListener
  {
    public ClearButton( Icon icon )
    {
      super( icon );
    }
  
    public void focusGained( FocusEvent focusEvent )
    {
      setVisible( true );
    }
  
    public void focusLost( FocusEvent focusEvent )
    {
      setVisible( false );
    }
  }
}

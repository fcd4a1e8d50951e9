/*
 * Label for one property row that focuses its editor when clicked and shares one width with its
 * sibling labels. Each label widens the parent's preferred label width to fit itself, and every
 * label then reports that shared width, so the labels line up.
 */
package com.elnovio.configcenter.property;

import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.util.ui.UIUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class PropertyLabel extends JLabel
{
  int MAX_TOOLTIP_LINE_LENGTH = 50;
  private DefaultPropertiesEditorPanel _parent;
  private PropertyCellEditor _cellEditor;

  public PropertyLabel( PropertyCellEditor cellEditor, String strLabel, String toolTip, boolean isRequired, DefaultPropertiesEditorPanel parent )
  {
    super( strLabel );
    if( toolTip != null )
    {
      // The tooltip is wrapped in HTML, with line breaks inserted by insertLineBreaks at
      // MAX_TOOLTIP_LINE_LENGTH, so long descriptions span several lines.
      setToolTipText( "<html>" + StudioUtilities.insertLineBreaks( toolTip, MAX_TOOLTIP_LINE_LENGTH ) + "</html>" );
    }
    _parent = parent;
    _cellEditor = cellEditor;

    configUi( isRequired );
  }


  private void configUi( boolean isRequired )
  {
    setLabelFor( _cellEditor );
    setBackground( UIUtil.getLabelBackground() );
    addMouseListener( new MouseHandler() );
    // super.getPreferredSize gives the label's natural width, not the shared one; e.g. natural
    // widths 80 and 120 leave the parent at 130, which both labels then report.
    _parent.setPreferredLabelWidth( Math.max( super.getPreferredSize().width + 10, _parent.getPreferredLabelWidth() ) );
    
    if( isRequired )
    {
      setFont( getFont().deriveFont( Font.BOLD ) );
    }
  }

  public Dimension getMinimumSize()
  {
    Dimension dim = super.getMinimumSize();
    dim.width = _parent.getPreferredLabelWidth();
    return dim;
  }
  
  public Dimension getPreferredSize()
  {
    Dimension dim = super.getPreferredSize();
    // Makes the labels line up nicely
    dim.width = _parent.getPreferredLabelWidth();
    return dim;
  }

  private class MouseHandler extends MouseAdapter
  {
    public void mouseReleased( MouseEvent e )
    {
      // The label-for target is the cell editor set in configUi.
      getLabelFor().requestFocus();
    }
  }
}

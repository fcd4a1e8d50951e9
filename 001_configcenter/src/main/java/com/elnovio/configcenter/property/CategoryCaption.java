/*
 * Builds the header row of one property category: the category name in bold in the center, and on
 * the west side an arrow icon taken from the look-and-feel tree icons. Callers switch the arrow
 * between open and closed with setClosed, and getOpenCloseWidth reports how much room the arrow
 * takes.
 */
package com.elnovio.configcenter.property;

import com.elnovio.configcenter.util.DesktopProperties;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class CategoryCaption extends JPanel
{
  private JLabel _labelOpenClose;

  public CategoryCaption( String strCategory )
  {
    configUi( strCategory );
  }

  private void configUi( String strCategory )
  {
    setLayout( new BorderLayout() );
    setBackground( DesktopProperties.CONTROL_BACKGROUND.get() );
    JLabel label = new JLabel( strCategory );
    label.setFocusable( true );
    label.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
    label.setFont( label.getFont().deriveFont( Font.BOLD ) );
    label.setForeground( DesktopProperties.CONTROL_DARKSHADOW.get() );
    add( label, BorderLayout.CENTER );

    _labelOpenClose = new JLabel( ( Icon )UIManager.get( "Tree.expandedIcon" ) );
    _labelOpenClose.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
    add( _labelOpenClose, BorderLayout.WEST );
  }

  public void setClosed( boolean bClosed )
  {
    // Switches between the collapsed and expanded tree icons of the look-and-feel, then calls
    // revalidate so the layout follows if the two icons differ in size.
    _labelOpenClose.setIcon( bClosed ? ( Icon )UIManager.get( "Tree.collapsedIcon") : ( Icon )UIManager.get( "Tree.expandedIcon" ) );
    revalidate();
  }

  public int getOpenCloseWidth()
  {
    // Gives the arrow label's preferred width, which includes its 4-pixel empty border on each
    // side.
    return _labelOpenClose.getPreferredSize().width;
  }
}

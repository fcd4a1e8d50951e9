/*
 * Builds the body of an input widget preview: a window-colored panel with 2-pixel padding that
 * holds a fake text box in the center and, for currency-formatted nodes, a dollar label on the
 * left. The layout is fixed at construction, and only the text box is exposed, so callers can
 * register it for refresh.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.util.DesktopColor;
import com.elnovio.pl.web.schema.current.InputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InputWidgetContentPanel extends JPanel
{
  private FakeTextBox _fakeTextBox;

  public InputWidgetContentPanel( PLXMLNode node )
  {
    configUi( node );
  }

  private void configUi( PLXMLNode node )
  {
    this.setBackground( DesktopColor.window() );

    this.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
    this.setLayout( new BorderLayout() );

    // Only the exact value "currency" adds the label; a missing attribute just fails the
    // comparison, because the literal is the receiver of equals.
    if( "currency".equals( node.getAttributeValue( InputNode.FORMAT_TYPE ) ) )
    {
      JLabel label = new JLabel( "$" );
      this.add( label, BorderLayout.WEST );
    }

    _fakeTextBox = StudioPCFConfigManager.makeFakeTextbox( node, 25 );
    this.add( _fakeTextBox, BorderLayout.CENTER );
  }

  public FakeTextBox getFakeTextBox()
  {
    return _fakeTextBox;
  }
}

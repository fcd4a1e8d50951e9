/*
 * Shows a rule set description as HTML in a borderless scroll pane that takes no focus. setText
 * and getText pass straight to the viewer.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.util.DesktopProperties;
import com.elnovio.configcenter.util.HtmlViewer;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

@SuppressWarnings( {"AccessToStaticFieldLockedOnInstance"} )
class RuleSetDescriptionPanel extends JPanel
{
  //--------------------------------------------------------------------------------------------------
  // Instance variables
  //
  HtmlViewer _viewer;


  //--------------------------------------------------------------------------------------------------
  // Methods
  //
  RuleSetDescriptionPanel()
  {
    setLayout( new BorderLayout() );
    // Border on the left, right and bottom only (top width 0), in the desktop control-shadow
    // color.
    setBorder( BorderFactory.createMatteBorder( 0, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get() ) );
    _viewer = new HtmlViewer();
    JBScrollPane scroller = new JBScrollPane( _viewer );
    // Only the scroll pane is made unfocusable; the viewer keeps its own focus setting.
    scroller.setFocusable( false );
    scroller.setBorder( null );
    add( scroller, BorderLayout.CENTER );
  }

  void setText( String strText )
  {
    _viewer.setText( strText );
  }

  String getText()
  {
    return _viewer.getText();
  }
}

package com.elnovio.configcenter.util;

import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Flat tool bar button: no border or background until the mouse is over it, and it never takes
 * the keyboard focus.
 */
public class XPToolBarButton extends JButton {
  private static final int DEFAULT_MARGIN = 2;

  public XPToolBarButton() {
    init( DEFAULT_MARGIN );
  }

  public XPToolBarButton( Action action ) {
    super( action );
    init( DEFAULT_MARGIN );
  }

  public XPToolBarButton( Icon icon ) {
    super( icon );
    init( DEFAULT_MARGIN );
  }

  /**
   * @param margin the space, in pixels, around the icon
   */
  public XPToolBarButton( Icon icon, int margin ) {
    super( icon );
    init( margin );
  }

  private void init( int margin ) {
    setMargin( new Insets( margin, margin, margin, margin ) );
    setFocusable( false );
    setRolloverEnabled( true );
    setContentAreaFilled( false );
    setBorderPainted( false );
    addMouseListener( new MouseAdapter() {
      @Override
      public void mouseEntered( MouseEvent e ) {
        if( isEnabled() ) {
          setContentAreaFilled( true );
          setBorderPainted( true );
        }
      }

      @Override
      public void mouseExited( MouseEvent e ) {
        setContentAreaFilled( false );
        setBorderPainted( false );
      }
    } );
  }
}

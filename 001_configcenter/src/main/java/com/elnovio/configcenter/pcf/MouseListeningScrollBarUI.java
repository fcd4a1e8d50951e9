/*
 * A Windows scroll bar UI that attaches a caller-supplied mouse listener to the decrease and
 * increase arrow buttons as they are created, so the caller receives mouse events on the arrows.
 * The listener must be given to the constructor because the buttons are built when the UI is
 * installed.
 */
package com.elnovio.configcenter.pcf;

import com.sun.java.swing.plaf.windows.WindowsScrollBarUI;

import java.awt.event.MouseListener;

import javax.swing.JButton;

public class MouseListeningScrollBarUI extends WindowsScrollBarUI
{
  private MouseListener _listener;

  public MouseListeningScrollBarUI( MouseListener listener )
  {
    super();
    _listener = listener;
  }

  protected JButton createDecreaseButton( int orientation )
  {
    JButton decreaseButton = super.createDecreaseButton( orientation );
    decreaseButton.addMouseListener( _listener );
    return decreaseButton;
  }

  protected JButton createIncreaseButton( int orientation )
  {
    JButton increaseButton = super.createIncreaseButton( orientation );
    increaseButton.addMouseListener( _listener );
    return increaseButton;
  }
}

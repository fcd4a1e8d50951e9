package com.elnovio.configcenter.rpce;

import javax.swing.JToolBar;

/**
 * Fixed horizontal tool bar of the end point editor: it cannot be dragged off and shows its
 * buttons flat until the mouse is over them.
 */
public class ToolBar extends JToolBar
{
  public ToolBar()
  {
    setFloatable( false );
    setRollover( true );
    setBorderPainted( false );
  }
}

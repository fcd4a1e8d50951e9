/*
 * A popup handler for PCFBuilderView that selects the node under a right-click before the
 * inherited handler shows the context menu.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.intellitext.IContextMenuHandler;
import com.elnovio.configcenter.intellitext.PopupHandler;

import java.awt.Component;
import java.awt.Point;

import javax.swing.SwingUtilities;

public class PCFBuilderPopupHandler extends PopupHandler<PCFBuilderView>
{
  public PCFBuilderPopupHandler( PCFBuilderView editor, IContextMenuHandler<PCFBuilderView> contextMenuHandler )
  {
    super( editor, contextMenuHandler );
  }

  protected void handleRightClick( final int x, final int y, final Component component )
  {
    _owner.selectNodeAt( new Point( x, y), true);
    // The inherited handling is queued behind events already on the Swing event queue, so it runs
    // after the selection made above.
    SwingUtilities.invokeLater( new Runnable()
    {
      public void run()  { PCFBuilderPopupHandler.super.handleRightClick( x, y, component ); }
    });
  }
}

package com.elnovio.configcenter.intellitext;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that shows the owner's context menu on the platform's popup trigger.
 *
 * @param <T> the kind of editor the menu is for
 */
public class PopupHandler<T> extends MouseAdapter {
  protected final T _owner;
  private final IContextMenuHandler<T> _contextMenuHandler;

  public PopupHandler( T owner, IContextMenuHandler<T> contextMenuHandler ) {
    _owner = owner;
    _contextMenuHandler = contextMenuHandler;
  }

  @Override
  public void mousePressed( MouseEvent e ) {
    maybeShowMenu( e );
  }

  @Override
  public void mouseReleased( MouseEvent e ) {
    maybeShowMenu( e );
  }

  private void maybeShowMenu( MouseEvent e ) {
    if( e.isPopupTrigger() ) {
      handleRightClick( e.getX(), e.getY(), e.getComponent() );
      e.consume();
    }
  }

  /**
   * Shows the context menu at the point, given in the coordinates of the component.
   */
  protected void handleRightClick( int x, int y, Component component ) {
    _contextMenuHandler.displayContextMenu( _owner, x, y, component );
  }
}

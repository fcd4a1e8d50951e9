package com.elnovio.configcenter.metadata;

import gw.xml.parser2.PLXMLNode;

/**
 * Notifies if underlying editor Node is overridden and what's the override node.
 */
public interface IOverrideNotifier
{

  /**
   * Listener for override notifications.
   */
  public interface IOverrideListener
  {
    public void showOverridden( PLXMLNode originalNode, PLXMLNode newNode, int messageType );

    public void hideOverridden( PLXMLNode originalNode );
  }

  /**
   * Takes the same arguments as IOverrideListener.showOverridden.
   */
  public void fireShowOverridden( PLXMLNode originalNode, PLXMLNode newNode, int messageType );

  /**
   * Takes the same argument as IOverrideListener.hideOverridden.
   */
  public void fireHideOverridden( PLXMLNode originalNode );

  public void addOverrideListener( IOverrideListener listener );

  public void removeOverrideListener( IOverrideListener listener );
}

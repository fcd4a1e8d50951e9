/*
 * Shows HTML that the user cannot edit and opens each activated link in the desktop's default
 * browser. Any failure is reported through MessageDisplay.
 */
package com.elnovio.configcenter.util;

import java.awt.Desktop;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Read-only HTML view. Activated links open in the system browser.
 */
public class HtmlViewer extends JEditorPane {

  public HtmlViewer() {
    setContentType( "text/html" );
    setEditable( false );
    addHyperlinkListener( new HyperlinkListener() {
      public void hyperlinkUpdate( HyperlinkEvent e ) {
        if( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED ) {
          openLink( e.getURL() );
        }
      }
    } );
  }

  private static void openLink( URL url ) {
    // Links without a URL, and platforms without Desktop support, are ignored silently.
    if( url == null || !Desktop.isDesktopSupported() ) {
      return;
    }
    // A URISyntaxException from toURI or an IOException from browse is shown as an error dialog
    // rather than thrown.
    try {
      Desktop.getDesktop().browse( url.toURI() );
    }
    catch( Exception e ) {
      MessageDisplay.displayError( e );
    }
  }
}

/*
 * Swing view holding three stacked panels, header, main and footer, each laid out across the
 * container's own direction. setLayoutDirection must be called before any add or remove method,
 * since it creates the three panels. Header and footer become visible when something is added and
 * hide again when their last component is removed, while main stays visible. Every add or remove
 * on an inner panel clears the outer view's cached sizes and revalidates, so the three
 * BaseSpacedLayout caches stay current.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;

import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.ArrayUtils;

public class HeaderFooterWidgetContainerPanelView extends PCFWidgetContainerPanelView {
  JPanel _header;
  JPanel _footer;
  JPanel _main;

  public HeaderFooterWidgetContainerPanelView( XMLNodePanel controller ) {
    super( controller );
  }

  private JPanel createPanel( Direction parentDirection ) {
    // Overriding addImpl catches every add overload, since Container routes them all through it.
    // Only remove(Component) is hooked, so other removal forms skip the refresh.
    JPanel panel = new JPanel() {
      protected void addImpl( Component comp, Object constraints, int index ) {
        super.addImpl( comp, constraints, index );

        HeaderFooterWidgetContainerPanelView.this.clearCachedSize();
        HeaderFooterWidgetContainerPanelView.this.revalidate();
        HeaderFooterWidgetContainerPanelView.this.repaint();
      }

      public void remove( Component comp ) {
        super.remove( comp );

        HeaderFooterWidgetContainerPanelView.this.clearCachedSize();
        HeaderFooterWidgetContainerPanelView.this.revalidate();
        HeaderFooterWidgetContainerPanelView.this.repaint();
      }
    };
    panel.setBorder( BorderFactory.createEmptyBorder() );
    panel.setOpaque( false );
    panel.setLayout( BaseSpacedLayout.createPerpendicularLayout( parentDirection, panel ) );
    return panel;
  }

  /**
   * The outer layout follows layoutDirection, and each inner panel lays its children out
   * perpendicular to it.
   */
  public void setLayoutDirection( Direction layoutDirection ) {
    setLayout( BaseSpacedLayout.createLayout( layoutDirection, this ) );

    _header = createPanel( layoutDirection );
    _header.setVisible( false );  // only visible once something is added to it.
    _main = createPanel( layoutDirection );
    _footer = createPanel( layoutDirection );
    _footer.setVisible( false ); // only visible once something is added to it.

    add( _header );
    add( _main );
    add( _footer );
  }

  public void addToHeader( Component c, int i ) {
    _header.add( c, i );

    // the header is shown as soon as it has content.
    _header.setVisible( true );
  }

  public void addToFooter( Component c, int i ) {
    _footer.add( c, i );

    // the footer is shown as soon as it has content.
    _footer.setVisible( true );
  }

  /**
   * Only the upper bound is clamped. With 3 components an index of 10 becomes 3, which appends.
   */
  public void addToMain( Component c, int i ) {
    if( i > _main.getComponents().length ) {
      i = _main.getComponents().length;
    }
    _main.add( c, i );
  }

  public void addToHeader( Component c ) {
    _header.add( c );
    _header.setVisible( true );
  }

  public void addToFooter( Component c ) {
    _footer.add( c );
    _footer.setVisible( true );
  }

  public void addToMain( Component c ) {
    _main.add( c );
  }

  public void removeFromHeader( Component c ) {
    _header.remove( c );
    if( _header.getComponents().length == 0 ) {
      _header.setVisible( false );  // hide when empty
    }
  }

  public void removeFromFooter( Component c ) {
    _footer.remove( c );
    if( _footer.getComponents().length == 0 ) {
      _footer.setVisible( false );  // hide when empty
    }
  }

  public void removeFromMain( Component c ) {
    _main.remove( c );
  }

  /**
   * Returns -1 when c is not a direct child of main.
   */
  public int indexInMain( Component c ) {
    return ArrayUtils.indexOf( _main.getComponents(), c );
  }

  /**
   * Routes the removal to whichever area contains the view. Anything not under header or footer is
   * removed from main.
   */
  public void removeDropTarget( WidgetDropTargetView view ) {
    if( SwingUtilities.isDescendingFrom( view, _header ) ) {
      removeFromHeader( view );
    }
    else if( SwingUtilities.isDescendingFrom( view, _footer ) ) {
      removeFromFooter( view );
    }
    else {
      removeFromMain( view );
    }
  }

  /**
   * These drop-target methods only ever add to main.
   */
  public void addDropTarget( WidgetDropTargetView view, int index ) {
    addToMain( view, index );
  }

  /**
   * If toAddAfter is not a direct child of main, for example a footer widget, indexOf gives -1 and
   * the target goes in at position 0.
   */
  public void addDropTargetAfter( WidgetDropTargetView view, XMLNodePanelView toAddAfter ) {
    if( toAddAfter == null || SwingUtilities.isDescendingFrom( toAddAfter, _header ) ) {
      _main.add( view, 0 ); // nothing to follow in main, or following the header: add at the start of main
    }
    else {
      int index = ArrayUtils.indexOf( _main.getComponents(), toAddAfter );
      _main.add( view, index + 1 );
    }
  }

  public void addDropTarget( WidgetDropTargetView view ) {
      addToMain( view );
  }

  public Container getMain() {
    return _main;
  }

  public Container getFooter() {
    return _footer;
  }

  public Container getHeader() {
    return _header;
  }

  /**
   * Casts each inner panel's layout, so setLayoutDirection must have run before this is called.
   */
  protected void clearCachedSize() {
    super.clearCachedSize();
    BaseSpacedLayout layoutHeader = ((BaseSpacedLayout) _header.getLayout());
    layoutHeader.clearCachedSize();
    BaseSpacedLayout layoutMain = ((BaseSpacedLayout) _main.getLayout());
    layoutMain.clearCachedSize();
    BaseSpacedLayout layoutFooter = ((BaseSpacedLayout) _footer.getLayout());
    layoutFooter.clearCachedSize();
  }
}

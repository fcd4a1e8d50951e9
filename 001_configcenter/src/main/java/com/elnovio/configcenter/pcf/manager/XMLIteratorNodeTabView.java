/*
 * Draws an iterator tab as four overlapping cards, each a panel with a partial line border and the
 * same localized label. A private layout places each card 10 pixels right of and 2 pixels below
 * the previous one. Selecting or unselecting recolours all four cards together. The view shows no
 * menu dropdown and is not opaque.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFContentDropdown;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanelView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class XMLIteratorNodeTabView extends XMLNodePanelView implements IXMLNodeTabView
{
  /**
   * A single border instance is shared by every card of every view.
   */
  private static final Border OUTER_BORDER = new PartialLineBorder( 13 );

  /**
   * Kept in insertion order. The layout sizes itself from index 0, and the recolouring code
   * expects each label to be component 0 of its card.
   */
  private ArrayList<JPanel> _tabs;

  public XMLIteratorNodeTabView( XMLIteratorNodeTab controller )
  {
    super( controller );

    setLayout( new XMLIteratorNodeTabLayout() );

    _tabs = new ArrayList<JPanel>();
    // Four identical cards give the stacked look; each is added both to the view and to _tabs.
    for( int i = 0; i < 4; i++ )
    {
      JPanel tab = new JPanel();
      tab.setBorder( OUTER_BORDER );
      JLabel label = new JLabel( PCFBundle.message( "XMLIteratorNodeTabView.Card_Iterator___" ) );
      tab.add( label );
      add( tab );
      _tabs.add( tab );
    }
    setOpaque( false );
  }

  /**
   * Overridden to do nothing, so this view never shows a menu dropdown.
   */
  protected void setMenuDropdown( PCFContentDropdown dropdown )
  {
    // No-op
  }

  public void unselectTab()
  {
    for( JPanel tab : _tabs )
    {
      tab.setBackground( Color.WHITE );
      // The cast holds because the constructor adds a JLabel as each card's only child.
      JLabel label = (JLabel) tab.getComponent( 0 );
      label.setForeground( Color.BLACK );
    }
  }

  public void selectTab()
  {
    for( JPanel tab : _tabs )
    {
      // Selected cards take the shared selected colour from XMLNodeTab, with white text.
      tab.setBackground( XMLNodeTab.SELECTED_CARD_COLOR );
      JLabel label = (JLabel) tab.getComponent( 0 );
      label.setForeground( Color.WHITE );
    }
  }

  private class XMLIteratorNodeTabLayout implements LayoutManager
  {
    /**
     * The set of cards is fixed at construction, so add and remove notifications need no
     * bookkeeping.
     */
    public void addLayoutComponent( String name, Component comp )
    {
    }

    public void removeLayoutComponent( Component comp )
    {
    }

    public Dimension preferredLayoutSize( Container parent )
    {
      return getSize();
    }

    private Dimension getSize()
    {
      // The size is taken from the first card only, plus 35 pixels of width. For example, a card
      // preferring 120 by 30 gives 155 by 30, while the last card starts 30 pixels right of the
      // first.
      Dimension dimension = _tabs.get( 0 ).getPreferredSize();
      dimension.setSize( dimension.getWidth() + 35, dimension.getHeight() );
      return dimension;
    }

    public Dimension minimumLayoutSize( Container parent )
    {
      return getSize();
    }

    public void layoutContainer( Container parent )
    {
      // Cards are placed at (1,2), (11,4), (21,6) and (31,8): each step adds 10 to x and 2 to y.
      int xOffset = 1;
      int yOffset = 2;
      for( JPanel tab : _tabs )
      {
        tab.setLocation( xOffset, yOffset );
        // Each card gets its own preferred size; the parent's actual size is not consulted.
        tab.setSize( tab.getPreferredSize() );
        xOffset += 10;
        yOffset += 2;
      }
    }
  }
}

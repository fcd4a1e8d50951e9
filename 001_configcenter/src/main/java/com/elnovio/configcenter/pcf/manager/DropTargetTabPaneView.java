package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanelView;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetDropTargetView;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.configcenter.util.StudioUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.apache.commons.lang.ArrayUtils;

/**
 * This is the view. It extends PCFWidgetContainerPanelView.
 * This class is mainly responsible for positioning the components responsible for
 * displaying tabs as well as the card content. The layout is very simple.
 */
public class DropTargetTabPaneView extends PCFWidgetContainerPanelView
{
  private JPanel _tabContainer;
  private JPanel _contentPanel;

  public DropTargetTabPaneView( XMLNodePanel controller )
  {
    super( controller );

    // A custom layout stacks the tab strip on top with the content panel below it.
    setLayout( new DropTargetTabLayout() );

    //set up a container to put select buttons (tabs) In
    {
      _tabContainer = new JPanel();
      _tabContainer.setBorder( BorderFactory.createEmptyBorder() );
      _tabContainer.setLayout( BaseSpacedLayout.createLayout( Direction.HORIZONTAL, _tabContainer ) );
      _tabContainer.setOpaque( false );

      add( _tabContainer );
    }

    addEmptyContentPanel();
  }

  /**
   * The 400x75 minimum is the content size the layout reserves while no card is shown.
   */
  private void addEmptyContentPanel()
  {
    // ensure an empty content panel
    _contentPanel = new JPanel();
    _contentPanel.setMinimumSize( new Dimension( 400, 75 ) );
    _contentPanel.setBackground( Color.WHITE );
    _contentPanel.setBorder( new LineBorder( XMLNodeTab.SELECTED_CARD_COLOR ) );
    add( _contentPanel );
  }

  /**
   * The layout sizes the content from its minimum size, not its preferred size, whether it is the
   * empty panel or a card's view.
   */
  private Dimension getContentSize()
  {
    Dimension maxContentSize = _contentPanel.getMinimumSize();
    return maxContentSize;
  }

  //replaces the content panel; a null panel puts an empty one in its place.
  //the new view is reparented through its controller so that each parent
  //keeps track of its children.
  void setContentPanel( XMLNodePanelView contentPanel )
  {
    // The old panel is removed first so only one content panel is ever a child. The "Center"
    // constraint is ignored by DropTargetTabLayout.
    if( _contentPanel != null )
    {
      remove( _contentPanel );
    }
    if( contentPanel != null )
    {
      _contentPanel = contentPanel;
      contentPanel.getController().reparentView( this, "Center" );
    }
    else
    {
      addEmptyContentPanel();
    }

    // Redraw the whole panel hierarchy at the next available chance.
    JRootPane pane = StudioUtilities.rootPaneForComponent( this );
    // The root pane is null until this view is inside a shown window; then nothing is redrawn
    // here.
    if( pane != null )
    {
      pane.validate();
      pane.repaint();
    }
  }

  public void addTab( XMLNodePanel tab )
  {
    tab.reparentView( _tabContainer, null );
  }

  public void removeTab( XMLNodePanel node )
  {
    node.reparentView( null, null );
  }

  public void addDropTarget( WidgetDropTargetView view, int index )
  {
    _tabContainer.add( view, index );
  }

  public void addDropTargetAfter( WidgetDropTargetView view, XMLNodePanelView toAddAfter )
  {
    // If toAddAfter is not in the strip, indexOf gives -1, so the target goes in at index 0.
    _tabContainer.add( view, ArrayUtils.indexOf( _tabContainer.getComponents(), toAddAfter ) + 1 );
  }

  public void addDropTarget( WidgetDropTargetView view )
  {
    _tabContainer.add( view );
  }

  public void removeDropTarget( WidgetDropTargetView view )
  {
    _tabContainer.remove( view );
  }

  public void replaceTab( IXMLNodeTabView oldTab, IXMLNodeTabView newTab )
  {
    // The index is read before removal so the new tab keeps the old slot. If oldTab is absent,
    // index -1 makes add() append at the end.
    int index = ArrayUtils.indexOf( _tabContainer.getComponents(), oldTab );
    _tabContainer.remove( (XMLNodePanelView) oldTab );
    _tabContainer.add( (XMLNodePanelView) newTab, index );
  }

  public Rectangle getBounds()
  {
    Rectangle bounds = super.getBounds();
    if( bounds.getHeight() == 0 )
    {
      int i = 0;
    }
    return bounds;
  }

  /**
   * The tab strip's layout is cleared too so the strip is measured again. This cast requires the
   * strip to keep its BaseSpacedLayout.
   */
  protected void clearCachedSize()
  {
    super.clearCachedSize();
    ( (BaseSpacedLayout) _tabContainer.getLayout() ).clearCachedSize();
  }

  /* =======================
   * LAYOUT MANAGER
   * ======================*/
  private class DropTargetTabLayout implements LayoutManager
  {
    public void addLayoutComponent( String name, Component comp )
    {
    }

    public void removeLayoutComponent( Component comp )
    {
    }

    public Dimension preferredLayoutSize( Container parent )
    {
      return getLayoutSize();
    }

    public Dimension minimumLayoutSize( Container parent )
    {
      return getLayoutSize();
    }

    /**
     * Preferred and minimum size are equal. For example, a 300x30 strip, 400x75 content and 2 px
     * insets give width max(300, 400) + 4 = 404 and height 30 + 75 + 4 = 109.
     */
    private Dimension getLayoutSize()
    {
      int height = 0;
      int width = 0;
      //get border insets to consider in size calculation
      Insets insets = getBorderInsets();
      //the minimum size of the current content panel
      Dimension contentSize = getContentSize();

      //set the height and width to fit everything
      height += _tabContainer.getPreferredSize().height;
      height += contentSize.height;
      height += insets.top + insets.bottom;
      width = Math.max( _tabContainer.getPreferredSize().width, contentSize.width ) + insets.left + insets.right;
      return new Dimension( width, height );
    }

    private Insets getBorderInsets()
    {
      Border brdr = DropTargetTabPaneView.this.getBorder();
      Insets insets;
      if( brdr != null )
      {
        insets = brdr.getBorderInsets( DropTargetTabPaneView.this );
      }
      else
      {
        insets = new Insets( 0, 0, 0, 0 );
      }
      return insets;
    }

    /**
     * The strip gets the full inner width at its preferred height, and the content gets what is
     * left. contentHeight goes negative if the parent is shorter than the strip plus insets.
     */
    public void layoutContainer( Container parent )
    {
      Insets borderInsets = getBorderInsets();
      int innerWidth = parent.getWidth() - borderInsets.left - borderInsets.right;
      int tabContainerHeight = _tabContainer.getPreferredSize().height;
      _tabContainer.setBounds( borderInsets.left, borderInsets.top, innerWidth, tabContainerHeight );
      //give the rest of the height of the parent to the content panel
      int contentHeight = parent.getHeight() - borderInsets.top - borderInsets.bottom - tabContainerHeight;
      _contentPanel.setBounds( borderInsets.left, borderInsets.top + tabContainerHeight, innerWidth, contentHeight );
    }
  }

}

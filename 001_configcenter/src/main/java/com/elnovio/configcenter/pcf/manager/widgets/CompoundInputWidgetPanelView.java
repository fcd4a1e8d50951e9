/*
 * Lays out a stack of right-aligned label and content rows inside an input widget view.
 * addContentPanel adds both components and records the pair in an insertion-ordered map, and the
 * nested InputWidgetLayout walks that map to size and place the rows. The label column width is
 * shared: the layout takes the widest label among all sibling IInputWidgetPanelView components in
 * the parent container, so labels line up across sibling views. getLayoutSize must run before
 * layoutContainer, because it sets the shared width that layoutContainer reads.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.manager.RefreshableLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class CompoundInputWidgetPanelView extends XMLNodePanelView implements IInputWidgetPanelView {
  /**
   * Insertion order fixes the top-to-bottom row order that the layout uses.
   */
  LinkedHashMap<JLabel, JComponent> _labelComponentPairs = new LinkedHashMap<JLabel, JComponent>();

  public CompoundInputWidgetPanelView( XMLNodePanel controller ) {
    super( controller );
    setInnerBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
    setLayout( new InputWidgetLayout( this ) );
  }

  public void addContentPanel( RefreshableLabel label, JComponent panel ) {
    label.setHorizontalAlignment( JLabel.RIGHT );
    add( label );
    addRefreshable( label );
    add( panel );

    _labelComponentPairs.put( label, panel );
    // validate lays the new row out at once instead of waiting for a later layout pass.
    validate();
  }

  private LinkedHashMap<JLabel, JComponent> getLabelComponentPairs() {
    return _labelComponentPairs;
  }

  /**
   * Returns the widest label's preferred width, or 0 when there are no rows; sibling layouts take
   * the maximum of this value to align their label columns.
   */
  public int getLabelWidth() {
    Set<JLabel> jLabels = _labelComponentPairs.keySet();
    int rtn = 0;
    for( JLabel jLabel : jLabels ) {
      rtn = Math.max( jLabel.getPreferredSize().width, rtn );
    }

    return rtn;
  }

  /**
   * Returns the widest content component's preferred width, or 0 when there are no rows.
   */
  public int getContentWidth() {
    Collection<JComponent> values = _labelComponentPairs.values();
    int rtn = 0;
    for( JComponent jLabel : values ) {
      rtn = Math.max( jLabel.getPreferredSize().width, rtn );
    }

    return rtn;
  }

  public static class InputWidgetLayout implements LayoutManager {

    private CompoundInputWidgetPanelView _panel;
    private int _maxLabelWidth;
    private final static int VERTICAL_PADDING = 2;

    public InputWidgetLayout( CompoundInputWidgetPanelView panel ) {
      _panel = panel;
    }

    public void addLayoutComponent( String name, Component comp ) {
    }

    public void removeLayoutComponent( Component comp ) {
    }

    public Dimension preferredLayoutSize( Container parent ) {
      return getLayoutSize();
    }

    public Dimension minimumLayoutSize( Container parent ) {
      return getLayoutSize();
    }

    /**
     * Serves as both the preferred and the minimum size. As a side effect it refreshes
     * _maxLabelWidth for layoutContainer. The panel needs a parent and a border. Example: insets 2
     * and 2, a shared label width of 60 and content 100 wide give 164, unless the minimum border
     * width is larger.
     */
    private Dimension getLayoutSize() {
      Container container = _panel.getParent();
      Component[] components = container.getComponents();
      _maxLabelWidth = 0;
      for( Component component : components ) {
        if( component instanceof IInputWidgetPanelView ) {
          _maxLabelWidth = Math.max( ((IInputWidgetPanelView) component).getLabelWidth(), _maxLabelWidth );
        }
      }

      Insets borderInsets = _panel.getBorder().getBorderInsets( _panel );
      Dimension minimiumBorderSize = _panel.getMinimumBorderSize();
      LinkedHashMap<JLabel, JComponent> componentPairs = _panel.getLabelComponentPairs();
      Set<JLabel> labels = componentPairs.keySet();
      int width = minimiumBorderSize.width;
      int height = 0;
      for( JLabel l : labels ) {
        final JComponent contentPanel = componentPairs.get( l );
        Dimension panelSize = contentPanel.getPreferredSize();

        int calculatedWidth = borderInsets.left + borderInsets.right + _maxLabelWidth + panelSize.width;

        width = Math.max( width, calculatedWidth );

        height += Math.max( l.getPreferredSize().height, contentPanel.getPreferredSize().height ) + VERTICAL_PADDING;
      }
      // Adds one more padding below the last row. With rows 20 and 24 high, the height is 22 + 26
      // + 2 = 50.
      height += VERTICAL_PADDING;  // the extra
      return new Dimension( width, height );
    }

    /**
     * Reads the label width cached by the last getLayoutSize call, so each label is stretched to
     * the widest sibling label. Content sits just right of the label at its preferred size.
     */
    public void layoutContainer( Container parent ) {
      Insets insets = _panel.getBorder().getBorderInsets( _panel );
      LinkedHashMap<JLabel, JComponent> componentPairs = _panel.getLabelComponentPairs();
      Set<JLabel> labels = componentPairs.keySet();
      int verticalOffset = insets.top;
      for( JLabel l : labels ) {
        final JComponent contentPanel = componentPairs.get( l );
        l.setSize( _maxLabelWidth, l.getPreferredSize().height );
        l.setLocation( insets.left, verticalOffset );
        contentPanel.setSize( contentPanel.getPreferredSize() );
        contentPanel.setLocation( insets.left + l.getWidth(), verticalOffset );

        // Advances by the taller of label and content, the same rule the size calculation uses.
        verticalOffset += Math.max( contentPanel.getHeight(), l.getHeight() ) + VERTICAL_PADDING;
      }

    }
  }
}

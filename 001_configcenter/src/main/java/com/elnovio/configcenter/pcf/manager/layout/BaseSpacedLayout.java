/*
 * Base for the spaced Swing layout managers: subclasses compute the container size in getSize, and
 * this class caches that result as both preferred and minimum size until clearCachedSize is
 * called. Clearing the cache also climbs to the nearest ancestor that uses a BaseSpacedLayout and
 * clears it too, so a size change travels up the chain. Factory methods map a Direction to a
 * concrete layout, and a side bit mask lets callers zero chosen border insets before sizing and
 * layout.
 */
package com.elnovio.configcenter.pcf.manager.layout;

import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanelView;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.configcenter.util.StudioUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.List;

import javax.swing.JPanel;

public abstract class BaseSpacedLayout implements LayoutManager
{
  private static final Dimension ZERO_DIM = new Dimension(0, 0);

  protected JPanel _panel;
  /**
   * Bit mask of sides whose border insets are zeroed, using the side bits listed above
   * processBorderInsets.
   */
  protected int _borderInsetsToIgnore = 0;
  private Dimension _cachedSize;
  /**
   * Gaps between children, 1 pixel by default; the horizontal layout adds the horizontal gap after
   * every visible child, the last one included.
   */
  private int _verticalPadding = 1;
  private int _horizontalPadding = 1;
  public static final int MINIMUM_SIZE = 20;
  public static final int DROP_TARGET_SIZE = 2;

  public BaseSpacedLayout(JPanel panel)
  {
    _panel = panel;
  }

  /**
   * Bits are ORed in, so calls accumulate and no side is ever cleared again; for example
   * ignoreBorderInsets(1, 4) gives mask 5, zeroing top and left.
   */
  public void ignoreBorderInsets(int... sides)
  {
    for (int side : sides)
    {
      _borderInsetsToIgnore |= side;
    }
  }

  // side bits: 1 = top, 2 = bottom, 4 = left, 8 = right
  public void processBorderInsets(Insets insets)
  {
    // The given Insets is changed in place; with mask 6, bottom and left become 0 while top and
    // right are kept.
    if ((_borderInsetsToIgnore & 4) != 0)
      insets.left = 0;
    if ((_borderInsetsToIgnore & 8) != 0)
      insets.right = 0;
    if ((_borderInsetsToIgnore & 1) != 0)
      insets.top = 0;
    if ((_borderInsetsToIgnore & 2) != 0)
      insets.bottom = 0;
  }

  /**
   * Children are not tracked here; each pass reads the panel's components directly.
   */
  public void addLayoutComponent(String string, Component component)
  {
  }

  public void removeLayoutComponent(Component component)
  {
  }

  @Override
  public Dimension preferredLayoutSize(Container parent)
  {
    // The parent argument is ignored in favour of _panel, and the size is computed once; subclass
    // getSize calls also update the state their layoutContainer reads, which stays as is until
    // clearCachedSize.
    if (_cachedSize == null)
      _cachedSize = getSize();
    return _cachedSize;
  }

  public void clearCachedSize()
  {
    _cachedSize = null;
    Container parentContainer = _panel.getParent();
    // Containers with other layout managers are skipped, so only the nearest spaced-layout
    // ancestor is cleared directly and it recurses from there.
    while (parentContainer != null && !(parentContainer.getLayout() instanceof BaseSpacedLayout))
      parentContainer = parentContainer.getParent();
    if (parentContainer != null)
      ((BaseSpacedLayout) parentContainer.getLayout()).clearCachedSize();
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    // The reported minimum always equals the preferred size.
    return preferredLayoutSize(parent);
  }

  protected abstract Dimension getSize();

  protected Dimension getBoundSize(Component comp)
  {
    return StudioUtilities.boundDimensionWithin(comp.getPreferredSize(), comp.getMinimumSize(), comp.getMaximumSize());
  }

  public abstract Direction getDirection();

  /**
   * Only PCFWidgetContainerPanelView panels supply a minimum border size; every other panel gets a
   * zero dimension.
   */
  protected Dimension getMinimumBorderSize()
  {
    if (_panel instanceof PCFWidgetContainerPanelView)
    {
      return ((PCFWidgetContainerPanelView) _panel).getMinimumBorderSize();
    }
    else
    {
      return ZERO_DIM;
    }
  }

  public static BaseSpacedLayout createLayout(Direction direction, JPanel jpanel)
  {
    // LISTVIEW_ROW built here searches up from the panel itself for its enclosing list view
    // layout.
    switch (direction)
    {
      case HORIZONTAL:
        return new HorizontallySpacedLayout(jpanel);
      case VERTICAL:
        return new VerticallySpacedLayout(jpanel);
      case LISTVIEW:
        return new ListViewLayout(jpanel);
      case LISTVIEW_ROW:
        return new ListViewRowLayout(jpanel);
      default:
        throw new IllegalArgumentException("Invalid direction passed to createLayout");
    }
  }

  public static BaseSpacedLayout createPerpendicularLayout(Direction direction, JPanel jpanel)
  {
    // Only HORIZONTAL and VERTICAL have a perpendicular; both list view directions throw.
    switch (direction)
    {
      case HORIZONTAL:
        return new VerticallySpacedLayout(jpanel);
      case VERTICAL:
        return new HorizontallySpacedLayout(jpanel);
      default:
        throw new IllegalArgumentException("Invalid direction passed to createPerpendicularLayout");
    }
  }

  public static BaseSpacedLayout createLayout(Direction direction, JPanel jpanel, PCFWidgetContainerPanel parentPCFWidgetContainerPanel)
  {
    // With an explicit parent container, the row layout begins its ListViewLayout search at that
    // container.
    if (direction == Direction.LISTVIEW_ROW)
    {
      return new ListViewRowLayout(jpanel, parentPCFWidgetContainerPanel);
    }
    else
    {
      return createLayout(direction, jpanel);
    }
  }

  protected static void findChildPanels(Component comp, List<XMLNodePanelView> found, Class classToFind)
  {
    if (comp instanceof XMLNodePanelView)
    {
      XMLNodePanelView nodePanel = (XMLNodePanelView) comp;
      // Matching is by the class of the view's model node, not the view's own class, and a
      // matching panel's children are still searched, so matches at any depth are collected.
      if (classToFind.isAssignableFrom(nodePanel.getController().getNode().getClass()))
        found.add(nodePanel);
    }
        
    if (comp instanceof Container)
    {
      Container container = (Container) comp;
      for (Component component : container.getComponents())
      {
        ListViewLayout.findChildPanels(component, found, classToFind);
      }
    }
  }

  public int getHorizontalPadding()
  {
    return _horizontalPadding;
  }

  public int getVerticalPadding()
  {
    return _verticalPadding;
  }

  public void setHorizontalPadding(int horizontalPadding)
  {
    _horizontalPadding = horizontalPadding;
  }

  public void setVerticalPadding(int verticalPadding)
  {
    _verticalPadding = verticalPadding;
  }
}

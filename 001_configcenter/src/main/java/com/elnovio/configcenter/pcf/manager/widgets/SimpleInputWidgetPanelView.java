/*
 * Swing view of a simple input widget, with a label at component index 0 and a content panel at
 * index 1, placed side by side by the nested InputWidgetLayout. The layout reads label and content
 * widths from every sibling IInputWidgetPanelView in the same parent, so labels line up in one
 * column. Label width and content size are cached, and setContentPanel, updateLabel and setBold
 * reset the matching cache.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.pl.web.schema.current.InputTypeNode;
import com.elnovio.pl.web.schema.current.LabelNode;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SimpleInputWidgetPanelView extends XMLNodePanelView implements IInputWidgetPanelView {
  /**
   * These fonts are shared by all instances: g_normalFont is the font of the first label to be
   * updated, and g_boldFont is derived from it once.
   */
  private static Font g_boldFont;
  private static Font g_normalFont;
  private JLabel _label;
  private JPanel _contentPanel;
  private float _alpha = 1.0f;
  private Integer _cachedLabelWidth = null;
  private Dimension _cachedContentSize = null;
  private static final int DROPDOWN_SPACE = 5;
  private boolean _limitContentWidth = true;

  public SimpleInputWidgetPanelView(SimpleInputWidgetPanel controller) {
    super(controller);
    setInnerBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    setLayout(new InputWidgetLayout(this));
    _label = new JLabel();
    _label.setHorizontalAlignment(JLabel.LEFT);
    add(_label);
  }

  public SimpleInputWidgetPanelView(SimpleInputWidgetPanel controller, boolean limitContentWidth) {
    this(controller);
    _limitContentWidth = limitContentWidth;
  }

  public void updateLabel() {
    _cachedLabelWidth = null;
    String label = StudioPCFConfigManager.evalExpr(getController().getNode().getAttributeValue("label"));
    if ("true".equals(getController().getNode().getAttributeValue("required"))) {
      // A required input gets a trailing marker, so the label Name becomes "Name * ".
      label = label + " * ";
    }
    _label.setText(label);
    if (g_normalFont == null) {
      g_normalFont = _label.getFont();
    }
    // A LabelNode, or a node whose bold-label attribute is "true", gets the shared bold font. Any
    // other node is reset to the normal font, which undoes an earlier setBold.
    if ((Object) getController().getNode() instanceof LabelNode || "true".equals(getController().getNode().getAttributeValue(InputTypeNode.BOLD_LABEL))) {
      if (g_boldFont == null) {
        g_boldFont = g_normalFont.deriveFont(Font.BOLD);
      }
      _label.setFont(g_boldFont);
    } else {
      _label.setFont(g_normalFont);
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    updateLabel();
  }

  public void setContentPanel(JPanel panel) {
    _cachedContentSize = null;
    // Index 1 is the content slot just after the label, and an old JPanel there is removed first.
    if (getComponent(1) instanceof JPanel) {
      remove(1);
    }
    _contentPanel = panel;
    // A node view is moved in through its controller rather than added at index 1.
    if (panel instanceof XMLNodePanelView) {
      ((XMLNodePanelView) panel).getController().reparentView(this, null);
    } else {
      add(panel, 1);
    }
    validate();
  }

  public int getLabelWidth() {
    if (_cachedLabelWidth == null) {
      // The width is capped at 150, so a label preferring 180 pixels reports 150 and one long
      // label cannot widen the whole column.
      _cachedLabelWidth = Math.min(150, _label.getPreferredSize().width);
    }
    return _cachedLabelWidth;
  }

  public void setBold(boolean bold) {
    _cachedLabelWidth = null;
    Font oldFont = _label.getFont();
    _label.setFont(oldFont.deriveFont(bold ? Font.BOLD : Font.PLAIN));
  }

  public Dimension getContentSize() {
    // The value stays cached until setContentPanel runs again.
    if (_cachedContentSize == null) {
      if (_contentPanel != null) {
        Dimension preferredSize = _contentPanel.getPreferredSize();
        int height = preferredSize.height;
        // Example: with the limit on, content preferring 300x20 plus a visible 16x22 dropdown
        // gives 250+16+5 = 271 wide and 22 high.
        int width = _limitContentWidth ? Math.min(250, preferredSize.width) : preferredSize.width;
        if (_contentDropdown.isVisible()) {
          height = Math.max(_contentDropdown.getPreferredSize().height, height);
          width += _contentDropdown.getPreferredSize().width + DROPDOWN_SPACE;
        }
        _cachedContentSize = new Dimension(width, height);
      } else {
        _cachedContentSize = new Dimension(50, 50);
      }
    }
    return _cachedContentSize;
  }

  public int getContentWidth() {
    return getContentSize().width;
  }

  public JLabel getLabel() {
    return _label;
  }

  public JPanel getContentPanel() {
    return _contentPanel;
  }

  public void setLabelVerticalAlignment(int alignment) {
    _label.setVerticalAlignment(alignment);
  }

  @Override
  protected void paintChildren(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    Composite oldComposite = g2.getComposite();
    // Only the children are faded, and the old composite is restored afterwards, so later painting
    // on the same Graphics is unaffected.
    if (_alpha < 1) {
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, _alpha));
    }
    super.paintChildren(g2);
    g2.setComposite(oldComposite);
  }

  public void setAlpha(float alpha) {
    _alpha = alpha;
  }

  public void setLimitContentWidth(boolean limitContentWidth) {
    _limitContentWidth = limitContentWidth;
  }

  public static class InputWidgetLayout implements LayoutManager {
    private SimpleInputWidgetPanelView _panel;
    private int _maxLabelWidth;
    private int _maxContentWidth;
    private Dimension _size;

    public InputWidgetLayout(SimpleInputWidgetPanelView panel) {
      _panel = panel;
    }

    /**
     * These are no-ops because the layout reaches the label and content through the view's
     * getters.
     */
    public void addLayoutComponent(String name, Component comp) {

    }

    public void removeLayoutComponent(Component comp) {

    }

    public Dimension preferredLayoutSize(Container parent) {
      if (_size == null) {
        _size = getLayoutSize();
      }
      return _size;
    }

    public Dimension minimumLayoutSize(Container parent) {
      if (_size == null) {
        _size = getLayoutSize();
      }
      return _size;
    }

    /**
     * Requires the view to have a parent, and every sibling implementing IInputWidgetPanelView
     * contributes its label and content width to the two maxima.
     */
    private Dimension getLayoutSize() {
      // Get all other sisters in the layout
      Container container = _panel.getParent();
      Component[] components = container.getComponents();
      _maxLabelWidth = 0;
      _maxContentWidth = 0;
      for (Component component : components) {
        if (component instanceof IInputWidgetPanelView) {
          _maxLabelWidth = Math.max(((IInputWidgetPanelView) component).getLabelWidth(), _maxLabelWidth);
          _maxContentWidth = Math.max(((IInputWidgetPanelView) component).getContentWidth(), _maxContentWidth);
        }
      }
      int calculatedWidth;
      int calculatedHeight;
      Insets borderInsets = _panel.getBorder().getBorderInsets(_panel);
      Dimension minimiumBorderSize = _panel.getMinimumBorderSize();
      Dimension labelSize = _panel.getLabel().getPreferredSize();
      Dimension panelSize = _panel.getContentSize();
      // The width uses the widest sibling label but only this view's own content width. With
      // insets of 2 and 2, sibling labels of 80 and 120, and content of 200, the width is
      // 2+2+120+200 = 324, raised to the minimum border size if that is larger.
      calculatedWidth = borderInsets.left + borderInsets.right + _maxLabelWidth + panelSize.width;
      calculatedHeight = borderInsets.top + borderInsets.bottom + Math.max(labelSize.height, panelSize.height);
      int width = Math.max(minimiumBorderSize.width, calculatedWidth);
      int height = Math.max(minimiumBorderSize.height, calculatedHeight);
      return new Dimension(width, height);
    }

    public void layoutContainer(Container parent) {
      // Clearing the cache makes the next size query rescan the siblings. The widths used below
      // come from the most recent getLayoutSize call.
      _size = null;
      // Layout components
      Insets insets = _panel.getBorder().getBorderInsets(_panel);
      JLabel label = _panel.getLabel();
      label.setSize(_maxLabelWidth, label.getPreferredSize().height);
      int verticalOffset = 0;
      // Label and content are always vertically centered, unless the label
      // had its vertical alignment set to TOP explicitly.
      if (label.getVerticalAlignment() != JLabel.TOP) {
        // Example: a panel height of 30 and a label height of 16 give an offset of 7.
        verticalOffset = (_panel.getHeight() - label.getHeight()) / 2;
      }
      label.setLocation(insets.left, verticalOffset);
      JPanel contentPanel = _panel.getContentPanel();
      if (contentPanel != null) {
        int dropdownWidth = 0;
        PCFContentDropdown dropdown = _panel.getMenuDropdown();
        if (dropdown.isShowing()) {
          // A showing dropdown takes its width plus 4 out of the shared content width, so the
          // content edges stay aligned across siblings.
          dropdownWidth = dropdown.getPreferredSize().width + 4;
        }
        contentPanel.setSize(_maxContentWidth - dropdownWidth, contentPanel.getPreferredSize().height);
        verticalOffset = (_panel.getHeight() - contentPanel.getHeight()) / 2;
        int contentX = insets.left + label.getWidth();
        contentPanel.setLocation(contentX, verticalOffset);
        PCFContentDropdown pcfContentDropdown = _panel.getMenuDropdown();
        if (pcfContentDropdown.isVisible()) {
          pcfContentDropdown.setSize(pcfContentDropdown.getPreferredSize());
          verticalOffset = (_panel.getHeight() - pcfContentDropdown.getHeight()) / 2;
          // The dropdown sits 5 pixels right of the content and is centered vertically on its own
          // height.
          pcfContentDropdown.setLocation(contentX + contentPanel.getWidth() + DROPDOWN_SPACE, verticalOffset);
        }
      }
    }
  }
}

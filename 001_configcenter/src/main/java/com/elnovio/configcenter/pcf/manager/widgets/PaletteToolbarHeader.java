/*
 * Renders a clickable header label for one widget category in a palette, showing or hiding an
 * associated component below it. Releasing the mouse on the header flips that component's
 * visibility, saves the new state in StudioSettings and swaps the expand or collapse icon.
 * refreshVisibility applies the saved state, and the constructor calls it so the initial state
 * matches the settings. Hovering switches the top color of the gradient background.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.manager.WidgetCategory;
import com.elnovio.configcenter.settings.StudioSettings;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class PaletteToolbarHeader extends JLabel {
  private static final int ICON_MARGIN = 5;
  private static final int ICON_TEXT_MARGIN = 7;

  private static final Color GRADIENT_TOP_OUT = UIManager.getColor("control");
  private static final Color GRADIENT_TOP_IN = UIManager.getColor("controlLtHighlight");
  private static final Color GRADIENT_BOTTOM = UIManager.getColor("controlShadow");

  /**
   * Shared by all headers and built once on first use from the look-and-feel tree icons.
   */
  private static Icon g_iconExpanded;
  private static Icon g_iconCollapsed;

  private JComponent _component;
  /**
   * True while the pointer is over the header; selects the lighter gradient top color.
   */
  private boolean _mouseIn;
  private int _indent;
  private static final int TOP_PADDING = 0;

  private WidgetCategory _category;

  public PaletteToolbarHeader(WidgetCategory category, JComponent component, int indent) {
    super(category.toString());

    _category = category;
    _component = component;

    setIconTextGap(ICON_TEXT_MARGIN);

    addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        _mouseIn = true;
        repaint();
      }

      public void mouseExited(MouseEvent e) {
        _mouseIn = false;
        repaint();
      }

      public void mouseReleased(MouseEvent e) {
        _component.setVisible(!_component.isVisible());
        StudioSettings.getInstance().setPCFEditorWidgetCategoryVisibility(_category, _component.isVisible());
        updateIcon(_component.isVisible());
      }
    });

    _indent = indent;
    // The outer matte paints a left strip of width indent in the control color, which
    // paintComponent leaves alone by starting its fill at the indent; three 1-pixel bottom lines
    // follow, in control, shadow and control colors from the outside in.
    setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(0, indent, 1, 0, UIManager.getColor("control")),
        BorderFactory.createCompoundBorder( BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("controlShadow")),BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("control")) )));

    refreshVisibility();
  }

  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    dim.height += TOP_PADDING + 2;
    return dim;
  }

  public void refreshVisibility() {
    boolean visible = StudioSettings.getInstance().getPCFEditorWidgetCategoryVisibility(_category);
    _component.setVisible(visible);
    updateIcon(visible);
  }

  /**
   * Unlike a mouse click, showComponent and hideComponent do not write the new state to
   * StudioSettings.
   */
  public void showComponent() {
    _component.setVisible(true);
    updateIcon(true);
  }

  public void hideComponent() {
    _component.setVisible(false);
    updateIcon(false);
  }

  private void updateIcon(boolean expanded) {
    // Only the expanded icon is tested because both are created together.
    if (g_iconExpanded == null) {
      g_iconExpanded = createIcon(ICON_MARGIN, (Icon)UIManager.get("Tree.expandedIcon"));
      g_iconCollapsed = createIcon(ICON_MARGIN, (Icon)UIManager.get("Tree.collapsedIcon"));
    }
    setIcon( expanded ? g_iconExpanded : g_iconCollapsed );
  }

  private Icon createIcon(int iMargin, Icon icon) {
    // The image is wider than the icon by the margin, and the icon is drawn at x = margin: a
    // 9-pixel icon gives a 14-pixel image with 5 transparent pixels on the left.
    BufferedImage image = new BufferedImage(iMargin + icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2D = image.createGraphics();

    g2D.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

    // first we clear the image by filling it with transparent white
    g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0.0f));
    Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, icon.getIconWidth() + iMargin, icon.getIconHeight());
    g2D.fill(rect);

    // now we paint the original icon with full opacity onto the offscreen image
    g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
    icon.paintIcon(this, g2D, iMargin, 0);

    // the graphics context of the offscreen image is no longer needed
    g2D.dispose();

    // the accessible image is returned as an imageIcon
    return new ImageIcon(image);
  }

  protected void paintComponent(Graphics graphics) {
    Graphics2D g2 = (Graphics2D) graphics;
    Paint oldPaint = g2.getPaint();
    // Vertical gradient from the top color at y = 0 to the shadow color at the bottom, filled from
    // the indent so the border's left strip stays visible.
    g2.setPaint(new GradientPaint(0, 0, _mouseIn ? GRADIENT_TOP_IN : GRADIENT_TOP_OUT, 0, getHeight(), GRADIENT_BOTTOM));
    g2.fillRect(_indent, TOP_PADDING, getWidth() - _indent, getHeight() - TOP_PADDING);
    g2.setPaint(UIManager.getColor("controlHighlight"));
    g2.drawLine(_indent, TOP_PADDING, getWidth(), TOP_PADDING);
    g2.setPaint(oldPaint);
    // The label's text and icon are painted last so they sit on top of the gradient.
    super.paintComponent(graphics);
  }

  public JComponent getComponent() {
    return _component;
  }
}

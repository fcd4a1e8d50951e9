/*
 * Draws a titled border whose title is followed by the panel's variable names, each in its own
 * color on a pale rounded box, and finds which name lies under a point. Painting and hit-testing
 * both go through doWithVarCoordsInformation, which fetches and joins the names, measures them
 * with the title font and passes the box, title width and text origin to a VariableNamesOperation
 * callback. paintBorder uses getVariableRectAt to highlight the hovered name, and both public
 * lookups share getVariableInfoAt, which returns its results through one-element arrays.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.PCFBuilderView;
import com.elnovio.configcenter.pcf.manager.IRefreshable;
import com.elnovio.pl.system.ObjectPair;
import com.intellij.ui.Gray;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.RoundRectangle2D;
import java.awt.print.PrinterGraphics;
import java.security.AccessController;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;

import sun.print.ProxyPrintGraphics;
import sun.security.action.GetPropertyAction;
import sun.swing.PrintColorUIResource;

public class TitledBorderWithVariables
  extends TitledBorder
  implements IRefreshable
{
  private PCFWidgetContainerPanelView _pcfWidgetContainerPanelView;
  public static final Color VAR_NAMES_COLOR = Gray._128;
  private static final Color VAR_NAMES_BG_COLOR = new Color(255, 255, 225);
  private static final Color VAR_NAMES_BG_HOVER_COLOR_1 = new Color(255, 253, 90);
  private static final Color VAR_NAMES_BG_HOVER_COLOR_2 = new Color(255, 253, 90, 0);

  public static final Color VAR_NAME_ERROR_COLOR = new Color(255, 0, 0);
  public static final Color VAR_NAME_WARNING_COLOR = new Color(195, 182, 16);

  public TitledBorderWithVariables(PCFWidgetContainerPanelView pcfWidgetContainerPanelView, String id) {
    // The title is left-justified (1) at the BELOW_TOP position (3) in the default titled-border
    // font at 10 points, and a null id gives an empty title. The empty border's insets of -3 are
    // also what doWithVarCoordsInformation reads when placing the names.
    super(BorderFactory.createEmptyBorder(-3, -3, -3, -3), id != null ? id : "", 1, 3, UIManager.getFont("TitledBorder.font").deriveFont(10.0F), new Color(150, 150, 230));

    this._pcfWidgetContainerPanelView = pcfWidgetContainerPanelView;
  }

  /**
   * TitledBorder draws the title first, then the names box is painted after it; with no variables
   * nothing extra is drawn.
   */
  public void paintBorder(Component c, Graphics g, final int x, final int y, int width, int height)
  {
    super.paintBorder(c, g, x, y, width, height);
    doWithVarCoordsInformation(c, g, x, y, width, height, new VariableNamesOperation() {
      void doOp(RoundRectangle2D rect, int stringWidth, Point textLoc, List<ObjectPair<String, Color>> vars, String varsString, FontMetrics fm) {
        if (!StringUtils.isEmpty(varsString)) {
          RoundRectangle2D highlightRect = null;
          // Hover highlighting only happens outside shared sections and while the builder view has
          // a window ancestor. The mouse position is converted from the view into the container
          // panel's coordinates before it is tested against the box.
          if ((!TitledBorderWithVariables.this._pcfWidgetContainerPanelView.getController().isSharedSection()) && (!TitledBorderWithVariables.this._pcfWidgetContainerPanelView.getController().isInSharedSection()))
          {
            final PCFBuilderView view = TitledBorderWithVariables.this._pcfWidgetContainerPanelView.getPCFBuilderViewPanel().getView();
            if (SwingUtilities.getAncestorOfClass(Window.class, view) != null)
            {
              Point mousePos = view.getMousePosition();
              if (mousePos != null)
              {
                mousePos = SwingUtilities.convertPoint(view, mousePos, TitledBorderWithVariables.this._pcfWidgetContainerPanelView);

                if (rect.contains(mousePos)) {
                  highlightRect = TitledBorderWithVariables.this.getVariableRectAt(mousePos, x, y);
                }
              }
            }
          }

          Color oldColor = g.getColor();
          g.setColor(TitledBorderWithVariables.VAR_NAMES_BG_COLOR);

          ((Graphics2D) g).fill(rect);

          if (highlightRect != null) {
            ((Graphics2D) g).setPaint(new GradientPaint(0.0F, (float) highlightRect.getHeight(), TitledBorderWithVariables.VAR_NAMES_BG_HOVER_COLOR_1, 0.0F, 0.0F, TitledBorderWithVariables.VAR_NAMES_BG_HOVER_COLOR_2));

            ((Graphics2D) g).fill(highlightRect);
          }

          // Text starts one pixel right of the box edge (box at title end + 4, text at + 5). Every
          // name but the last gets a trailing separator, and currX advances by the drawn width so
          // the next name follows directly.
          int currX = textLoc.x + stringWidth + 5;
          for (int i = 0; i < vars.size(); i++) {
            ObjectPair<String, Color> var = (ObjectPair<String, Color>) vars.get(i);
            g.setColor((Color) var.getSecond());
            String varString = (String) var.getFirst();
            if (i < vars.size() - 1) {
              varString = varString + ", ";
            }
            TitledBorderWithVariables.drawString((JComponent) c, g, varString, currX, textLoc.y);
            currX += g.getFontMetrics().stringWidth(varString);
          }
          g.setColor(oldColor);
        }
      }
    });
  }

  /**
   * Returns null when the point misses every name; x and y are the border origin, as passed to
   * paintBorder.
   */
  public String getVariableAt(Point point, int x, int y) {
    RoundRectangle2D[] rtnRect = new RoundRectangle2D[1];
    String[] rtnStr = new String[1];
    getVariableInfoAt(point, x, y, rtnRect, rtnStr);
    return rtnStr[0];
  }

  public RoundRectangle2D getVariableRectAt(Point point, int x, int y) {
    RoundRectangle2D[] rtnRect = new RoundRectangle2D[1];
    String[] rtnStr = new String[1];
    getVariableInfoAt(point, x, y, rtnRect, rtnStr);
    return rtnRect[0];
  }

  /**
   * A point below the descent line or left of the first name misses. Each name is measured with a
   * trailing comma-space and subtracted until the offset goes negative. Example: widths 20 and 25
   * with a click 30 px past startX give 30-20=10, then 10-25=-15, so the second name is returned
   * with a rect starting at startX+20 and 25 wide. An offset still positive after the last name
   * leaves both outputs null.
   */
  private void getVariableInfoAt(Point point, int cx, int cy, final RoundRectangle2D[] rtnRect, final String[] rtnStr) {
    final int x = point.x;
    final int y = point.y;
    doWithVarCoordsInformation(this._pcfWidgetContainerPanelView, cx, cy, new VariableNamesOperation() {
      void doOp(RoundRectangle2D rect, int stringWidth, Point textLoc, List<ObjectPair<String, Color>> vars, String varsString, FontMetrics fm) {
        int startX = textLoc.x + stringWidth + 5;
        int endX = textLoc.x + stringWidth + 5;

        if ((y > textLoc.y + fm.getDescent()) || (x < startX))
        {
          return;
        }
        int currX = x - startX;
        int varIndex = 0;
        do {
          startX = endX;
          int nextVarLength = fm.stringWidth((String) ((ObjectPair) vars.get(varIndex)).getFirst() + ", ");
          currX -= nextVarLength;
          endX += nextVarLength;
          ++varIndex;
        }

        while ((varIndex < vars.size()) && (currX >= 0));

        if (currX <= 0) {
          rtnRect[0] = new RoundRectangle2D.Double(startX, textLoc.y - fm.getAscent(), endX - startX, fm.getHeight(), 10.0D, 10.0D);

          rtnStr[0] = ((String) ((ObjectPair) vars.get(varIndex - 1)).getFirst());
        }
      }
    });
  }

  /**
   * Gets its own Graphics from the component and disposes it afterwards. When the component gives
   * no Graphics, the other overload does nothing.
   */
  private void doWithVarCoordsInformation(Component c, int x, int y, VariableNamesOperation operation) {
    Graphics g = c.getGraphics();
    try {
      doWithVarCoordsInformation(c, g, x, y, c.getWidth(), c.getHeight(), operation);
    } finally {
      if (g != null) {
        g.dispose();
      }
    }
  }

  private void doWithVarCoordsInformation(Component c, Graphics g, int x, int y, int width, int height, VariableNamesOperation operation)
  {
    if (g == null) {
      return;
    }

    // Names are joined with comma-space and the trailing separator is trimmed. An empty list
    // leaves an empty string, so the operation is never called.
    List<ObjectPair<String, Color>> vars = this._pcfWidgetContainerPanelView.getVariablesForCanvas();
    StringBuilder varsStringBuilder = new StringBuilder();
    for (ObjectPair<String, Color> var : vars) {
      varsStringBuilder.append((String) var.getFirst()).append(", ");
    }

    String varsString = "";
    if (varsStringBuilder.length() > 0) {
      varsString = varsStringBuilder.substring(0, varsStringBuilder.length() - 2);
    }

    Font font = getTitleFont();
    JComponent jc = (c instanceof JComponent) ? (JComponent) c : null;
    Font oldFont = g.getFont();
    g.setFont(font);
    FontMetrics fm = getFontMetrics(jc, g);
    int stringWidth = fm.stringWidth(getTitle());

    if (!StringUtils.isEmpty(varsString)) {
      int fontHeight = fm.getHeight();
      int descent = fm.getDescent();
      int ascent = fm.getAscent();
      Point textLoc = new Point();
      // With ascent 10, descent 3, origin (0,0) and insets of -3, diff is 5 and the groove y
      // becomes 7. That gives textLoc.y = 7 - 3 + (-3+10+3)/2 + 2 = 11 and textLoc.x = 2 + 5 - 3 =
      // 4.
      int diff = Math.max(0, ascent / 2 + 2 - 2);
      Insets insets = this.border.getBorderInsets(c);
      Rectangle grooveRect = new Rectangle(x + 2, y + 2, width - 4, height - 4);

      grooveRect.y += diff;
      grooveRect.height -= diff;
      textLoc.y = (grooveRect.y - descent + (insets.top + ascent + descent) / 2 + 2);

      textLoc.x = (grooveRect.x + 5 + insets.left);

      // The box is 2 px wider than the joined names, as tall as the font, and has 10 px corner
      // arcs.
      RoundRectangle2D.Double rect = new RoundRectangle2D.Double(textLoc.x + stringWidth + 4, textLoc.y - ascent, g.getFontMetrics(font).stringWidth(varsString) + 2, fontHeight, 10.0D, 10.0D);

      operation.doOp(rect, stringWidth, textLoc, vars, varsString, fm);
    }
    g.setFont(oldFont);
  }

  public void refresh() {
    String id = XMLNodePanel.getHumanFriendlyIDString(this._pcfWidgetContainerPanelView.getController().getNode());
    setTitle((id == null) ? "" : id);
  }

  /**
   * This is the callback for doWithVarCoordsInformation, and it runs only when at least one name
   * exists.
   */
  private abstract class VariableNamesOperation
  {
    private VariableNamesOperation()
    {
    }

    abstract void doOp(RoundRectangle2D paramRoundRectangle2D, int paramInt, Point paramPoint, List<ObjectPair<String, Color>> paramList, String paramString, FontMetrics paramFontMetrics);
  }

  private static FontMetrics getFontMetrics(JComponent c, Graphics g) {
    if (c != null)
    {
      return c.getFontMetrics(g.getFont());
    }
    return Toolkit.getDefaultToolkit().getFontMetrics(g.getFont());
  }

  /**
   * Null or empty text draws nothing. When printing, the text goes through a TextLayout, and a
   * PrintColorUIResource is swapped for its print color and restored afterwards. Otherwise
   * antialiasing is switched on only for this one draw.
   */
  private static void drawString(JComponent c, Graphics g, String text, int x, int y)
  {
    if ((text == null) || (text.length() <= 0)) {
      return;
    }
    if (isPrinting(g)) {
      Graphics2D g2d = getGraphics2D(g);
      if (g2d != null) {
        TextLayout layout = new TextLayout(text, g2d.getFont(), DEFAULT_FRC);

        Color col = g2d.getColor();
        if (col instanceof PrintColorUIResource) {
          g2d.setColor(((PrintColorUIResource) col).getPrintColor());
        }

        layout.draw(g2d, x, y);
        g2d.setColor(col);
        return;
      }
    }

    if ((!drawTextAntialiased(c)) || (!(g instanceof Graphics2D))) {
      g.drawString(text, x, y);
    }
    else {
      Graphics2D g2 = (Graphics2D) g;
      Object oldAAValue = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);

      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      g.drawString(text, x, y);
      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldAAValue);
    }
  }

  private static boolean isPrinting(Graphics g) {
    return ((g instanceof PrinterGraphics)) || ((g instanceof PrintGraphics));
  }

  private static final FontRenderContext DEFAULT_FRC = new FontRenderContext(null, false, false);
  private static final boolean AA_TEXT;
  private static final boolean AA_TEXT_DEFINED;
  private static final Object AA_TEXT_PROPERTY_KEY;

  /**
   * The swing.aatext property is read once at class load. When it is set, only the exact string
   * true enables antialiasing.
   */
  static
  {
    Object aa = AccessController.doPrivileged(new GetPropertyAction("swing.aatext"));

    AA_TEXT_DEFINED = aa != null;
    AA_TEXT = "true".equals(aa);
    AA_TEXT_PROPERTY_KEY = new StringBuffer("AATextPropertyKey");
  }

  private static Graphics2D getGraphics2D(Graphics g)
  {
    if ((g instanceof Graphics2D)) {
      return (Graphics2D) g;
    }
    // Print proxies are unwrapped to their underlying Graphics2D. Any other type gives null, which
    // sends drawString down the plain path.
    if ((g instanceof ProxyPrintGraphics)) {
      return (Graphics2D) ((ProxyPrintGraphics) g).getGraphics();
    }
    return null;
  }

  /**
   * Without the system property, the component's client property under AA_TEXT_PROPERTY_KEY
   * decides. A missing component or a missing property means no antialiasing.
   */
  private static boolean drawTextAntialiased(JComponent c) {
    if (!AA_TEXT_DEFINED) {
      if (c != null) {
        Object clientProperty = c.getClientProperty(AA_TEXT_PROPERTY_KEY);

        return (clientProperty != null) && (((Boolean) clientProperty).booleanValue());
      }
      return false;
    }

    return AA_TEXT;
  }
}

// Stand-in for the host's rich label: an icon followed by text fragments, each with its own colour and style.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;

public class SimpleColoredComponent extends JComponent {
    private static final int ICON_GAP = 2;

    private final List<String> myFragments = new ArrayList<>();
    private final List<SimpleTextAttributes> myAttributes = new ArrayList<>();
    /**
     * No code here ever assigns myIcon, so this stub never shows an icon; the platform component
     * sets it through setIcon.
     */
    private Icon myIcon;

    public SimpleColoredComponent() {
        setOpaque(true);
        setFont(UIManager.getFont("Label.font"));
    }

    public void append(String fragment, SimpleTextAttributes attributes) {
        myFragments.add(fragment == null ? "" : fragment);
        myAttributes.add(attributes == null ? SimpleTextAttributes.REGULAR_ATTRIBUTES : attributes);
        revalidate();
        repaint();
    }

    public void clear() {
        myFragments.clear();
        myAttributes.clear();
        myIcon = null;
        revalidate();
        repaint();
    }

    @Override
    public String toString() {
        return String.join("", myFragments);
    }

    private Font fontFor(SimpleTextAttributes attributes) {
        Font font = getFont() != null ? getFont() : new Font(Font.DIALOG, Font.PLAIN, 12);
        return font.deriveFont(attributes.getFontStyle());
    }

    @Override
    public Dimension getPreferredSize() {
        Insets in = getInsets();
        int width = myIcon != null ? myIcon.getIconWidth() + ICON_GAP : 0;
        int height = myIcon != null ? myIcon.getIconHeight() : 0;
        for (int i = 0; i < myFragments.size(); i++) {
            FontMetrics fm = getFontMetrics(fontFor(myAttributes.get(i)));
            width += fm.stringWidth(myFragments.get(i));
            height = Math.max(height, fm.getHeight());
        }
        if (myFragments.isEmpty()) {
            height = Math.max(height, getFontMetrics(getFont()).getHeight());
        }
        return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Insets in = getInsets();
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        int x = in.left;
        if (myIcon != null) {
            myIcon.paintIcon(this, g, x, (getHeight() - myIcon.getIconHeight()) / 2);
            x += myIcon.getIconWidth() + ICON_GAP;
        }
        for (int i = 0; i < myFragments.size(); i++) {
            SimpleTextAttributes attributes = myAttributes.get(i);
            Font font = fontFor(attributes);
            FontMetrics fm = g.getFontMetrics(font);
            int w = fm.stringWidth(myFragments.get(i));
            if (attributes.getBgColor() != null) {
                g.setColor(attributes.getBgColor());
                g.fillRect(x, 0, w, getHeight());
            }
            Color fg = attributes.getFgColor() != null ? attributes.getFgColor() : getForeground();
            g.setColor(isEnabled() ? fg : UIManager.getColor("Label.disabledForeground"));
            g.setFont(font);
            int y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();
            g.drawString(myFragments.get(i), x, y);
            // Only underline and strikeout are drawn in this stub; the platform component also
            // draws the waved, dotted and search-match styles of SimpleTextAttributes.
            if (attributes.isUnderline()) {
                g.drawLine(x, y + 1, x + w, y + 1);
            }
            if (attributes.isStrikeout()) {
                g.drawLine(x, y - fm.getAscent() / 3, x + w, y - fm.getAscent() / 3);
            }
            x += w;
        }
    }
}

/*
 * Shows a drop slot as a panel that is transparent when hidden, bright green when highlighted and
 * darker green when called out, and measures how far a point lies from it.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import java.awt.Color;
import java.awt.Point;

import javax.swing.JPanel;

public class WidgetDropTargetView extends JPanel {
    private WidgetDropTarget _controller;
    private static final Color HIGHLIGHT_COLOR = new Color(0, 255, 0);
    private static final Color EMPHASIZE_COLOR = new Color(0, 170, 0);

    public WidgetDropTargetView(WidgetDropTarget controller) {
        _controller = controller;
    }

    public void disappear() {
        setOpaque(false);
        repaint();
    }

    /**
     * This is the distance to the nearest point of the bounds in the parent's coordinates, and 0
     * inside them. Example: bounds x 10..60, y 0..20 and point (70, 24) give dx 10 and dy 4, so
     * about 10.77.
     */
    public double computeEdgeDistanceToPoint(Point point) {
        double x = point.getX();
        double y = point.getY();

        if (getLocation().getX() > x) {
            x = getLocation().getX() - x;
        } else if (x > getLocation().getX() + getWidth()) {
            x = x - (getLocation().getX() + getWidth());
        } else {
            x = 0.0D;
        }
        if (getLocation().getY() > y) {
            y = getLocation().getY() - y;
        } else if (y > getLocation().getY() + getHeight()) {
            y = y - (getLocation().getY() + getHeight());
        } else {
            y = 0.0D;
        }
        return Math.sqrt(x * x + y * y);
    }

    public void highlight() {
        setOpaque(true);
        setBackground(HIGHLIGHT_COLOR);
    }

    public void callOut() {
        setOpaque(true);
        setBackground(EMPHASIZE_COLOR);
    }

    public WidgetDropTarget getController() {
        return _controller;
    }
}

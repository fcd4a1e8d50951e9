// Stand-in for the host's colour picker field: a swatch that opens a colour chooser when clicked.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComponent;

public class ColorPanel extends JComponent {
    private Color mySelectedColor;

    public ColorPanel() {
        setBorder(BorderFactory.createLineBorder(Color.GRAY));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (isEnabled()) {
                    Color color = JColorChooser.showDialog(ColorPanel.this, "Choose Color", mySelectedColor);
                    if (color != null) {
                        setSelectedColor(color);
                    }
                }
            }
        });
    }

    public Color getSelectedColor() {
        return mySelectedColor;
    }

    public void setSelectedColor(Color color) {
        mySelectedColor = color;
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(30, 16);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (mySelectedColor != null) {
            g.setColor(mySelectedColor);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}

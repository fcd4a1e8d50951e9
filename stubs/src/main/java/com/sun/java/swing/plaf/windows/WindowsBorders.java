// Stand-in for the Windows look and feel's borders (only in Windows JDKs): the dashed line border.
package com.sun.java.swing.plaf.windows;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.border.LineBorder;

public class WindowsBorders {

    public static class DashedBorder extends LineBorder {
        /**
         * Unlike the JDK class, no thickness can be given: always one pixel.
         */
        public DashedBorder(Color color) {
            super(color);
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(getLineColor());
            g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{1, 1}, 0));
            g2.drawRect(x, y, width - 1, height - 1);
            g2.dispose();
        }
    }
}

// Stand-in for the form designer's spacer: an empty component that takes up the space its grid cell is given.
package com.intellij.uiDesigner.core;

import java.awt.Dimension;
import javax.swing.JComponent;

public class Spacer extends JComponent {
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(0, 0);
    }
}

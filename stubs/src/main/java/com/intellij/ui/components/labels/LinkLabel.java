// Stand-in for the host's link label: a label drawn as a link that tells its listener when clicked.
package com.intellij.ui.components.labels;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.Icon;
import javax.swing.JLabel;

public class LinkLabel<T> extends JLabel {
    private LinkListener<T> myListener;
    private T myLinkData;

    public LinkLabel(String text, Icon icon) {
        this(text, icon, null, null);
    }

    public LinkLabel(String text, Icon icon, LinkListener<T> listener, T linkData) {
        super(text, icon, LEFT);
        // This stub uses one fixed blue; the platform link label takes its link colours from the
        // current theme.
        setForeground(new Color(0x2A, 0x5D, 0xB0));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setListener(listener, linkData);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (isEnabled()) {
                    doClick();
                }
            }
        });
    }

    public void setListener(LinkListener<T> listener, T linkData) {
        myListener = listener;
        myLinkData = linkData;
    }

    public void doClick() {
        if (myListener != null) {
            myListener.linkSelected(this, myLinkData);
        }
    }
}

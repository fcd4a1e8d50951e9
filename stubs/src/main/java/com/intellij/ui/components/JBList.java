// Stand-in for the host's list component: a plain JList.
package com.intellij.ui.components;

import javax.swing.JList;

public class JBList<E> extends JList<E> {
    public JBList() {
    }
}

// Stand-in for the host's link label listener: told when a LinkLabel is clicked.
package com.intellij.ui.components.labels;

public interface LinkListener<T> {
    void linkSelected(LinkLabel aSource, T aLinkData);
}

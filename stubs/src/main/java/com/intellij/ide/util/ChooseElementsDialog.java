// Stand-in for the host's multi-choice list dialog: shows the items and returns those the user picked.
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class ChooseElementsDialog<T> extends DialogWrapper {
    private final String myDescription;
    private final JList<T> myList;

    @SuppressWarnings("unchecked")
    public ChooseElementsDialog(Project project, List<? extends T> items, String title, String description) {
        super(project, true);
        myDescription = description;
        myList = new JList<>((T[]) items.toArray());
        myList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            @SuppressWarnings("unchecked")
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                setText(getItemText((T) value));
                setIcon(getItemIcon((T) value));
                return this;
            }
        });
        if (!items.isEmpty()) {
            myList.setSelectedIndex(0);
        }
        setTitle(title);
        init();
    }

    protected abstract String getItemText(T item);

    protected abstract Icon getItemIcon(T item);

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        if (myDescription != null) {
            panel.add(new JLabel(myDescription), BorderLayout.NORTH);
        }
        panel.add(new JScrollPane(myList), BorderLayout.CENTER);
        return panel;
    }

    public List<T> getChosenElements() {
        return isOK() ? new ArrayList<>(myList.getSelectedValuesList()) : Collections.emptyList();
    }

    public List<T> showAndGetResult() {
        show();
        return getChosenElements();
    }
}

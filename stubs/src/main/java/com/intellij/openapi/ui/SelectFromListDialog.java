// Stand-in for the platform's dialog choosing items from a list; the chosen items come back from getSelection().
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.*;
import java.awt.*;

public class SelectFromListDialog extends DialogWrapper {
    private final ToStringAspect myToStringAspect;
    private final DefaultListModel<Object> myModel = new DefaultListModel<>();
    private final JList<Object> myList = new JList<>(myModel);
    private final JPanel myMainPanel = new JPanel(new BorderLayout());

    public SelectFromListDialog(Project project, Object[] objects, ToStringAspect toStringAspect, String title, int selectionMode) {
        super(project, true);
        myToStringAspect = toStringAspect;
        for (Object o : objects) {
            myModel.addElement(o);
        }
        myList.setSelectionMode(selectionMode);
        myList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                return super.getListCellRendererComponent(list, myToStringAspect.getToStirng(value), index, selected, focus);
            }
        });
        if (objects.length > 0) {
            myList.setSelectedIndex(0);
        }
        myMainPanel.add(new JScrollPane(myList), BorderLayout.CENTER);
        setTitle(title);
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        return myMainPanel;
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return myList;
    }

    public void addToDialog(JComponent component, String borderLayoutConstraints) {
        myMainPanel.add(component, borderLayoutConstraints);
    }

    public Object[] getSelection() {
        if (!isOK()) {
            return null;
        }
        return myList.getSelectedValuesList().toArray();
    }

    public interface ToStringAspect {
        String getToStirng(Object obj);
    }
}

// Stand-in for the host's member chooser dialog: a checkable list of class members.
package com.intellij.ide.util;

import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MemberChooser<T extends ClassMember> extends DialogWrapper {
    private final T[] myElements;
    private final JCheckBox[] myBoxes;

    /**
     * Both allow flags are ignored here, so any number of boxes may be ticked, none included,
     * while the host's chooser enforces them.
     */
    public MemberChooser(T[] elements, boolean allowEmptySelection, boolean allowMultiSelection, Project project) {
        super(project, true);
        myElements = elements;
        myBoxes = new JCheckBox[elements.length];
        for (int i = 0; i < elements.length; i++) {
            myBoxes[i] = new JCheckBox(elements[i].getText());
        }
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new GridLayout(0, 1));
        for (JCheckBox box : myBoxes) {
            panel.add(box);
        }
        return new JScrollPane(panel);
    }

    public void selectElements(ClassMember[] elements) {
        List<ClassMember> wanted = Arrays.asList(elements);
        for (int i = 0; i < myElements.length; i++) {
            myBoxes[i].setSelected(wanted.contains(myElements[i]));
        }
    }

    public List<T> getSelectedElements() {
        List<T> selected = new ArrayList<>();
        for (int i = 0; i < myElements.length; i++) {
            if (myBoxes[i].isSelected()) {
                selected.add(myElements[i]);
            }
        }
        return selected;
    }
}

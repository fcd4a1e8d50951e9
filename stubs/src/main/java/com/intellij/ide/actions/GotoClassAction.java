// Stand-in for the host's Navigate > Class... action: a chooser of the names every gotoClassContributor offers
// (those holding the typed text); the chosen name opens the item the contributors give for it.
package com.intellij.ide.actions;

import com.intellij.idea.HostChooser;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.DocumentAdapter;

import javax.swing.*;
import javax.swing.event.DocumentEvent;
import java.awt.*;
import java.util.*;
import java.util.List;

public class GotoClassAction extends AnAction {
    private static GotoClassContributor[] contributors() {
        return Extensions.getRootArea().<GotoClassContributor>getExtensionPoint("com.intellij.gotoClassContributor").getExtensions();
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getData(CommonDataKeys.PROJECT);
        Set<String> names = new TreeSet<>();
        Map<GotoClassContributor, Set<String>> namesByContributor = new LinkedHashMap<>();
        for (GotoClassContributor contributor : contributors()) {
            // Only project items are asked for; the IDE's chooser can also include non-project
            // items such as library classes.
            Set<String> own = new HashSet<>(Arrays.asList(contributor.getNames(project, false)));
            namesByContributor.put(contributor, own);
            names.addAll(own);
        }
        Chooser chooser = new Chooser(project, names);
        if (!chooser.showAndGet() || chooser.myList.getSelectedValue() == null) {
            return;
        }
        String name = chooser.myList.getSelectedValue();
        List<NavigationItem> items = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (GotoClassContributor contributor : namesByContributor.keySet()) {
            if (namesByContributor.get(contributor).contains(name)) {
                for (NavigationItem item : contributor.getItemsByName(name, chooser.myField.getText(), project, false)) {
                    if (item != null) {
                        items.add(item);
                        labels.add(contributor.getQualifiedName(item));
                    }
                }
            }
        }
        if (items.isEmpty()) {
            Messages.showInfoMessage(project, "Nothing to open for " + name + ".", "Go to Class");
            return;
        }
        int index = 0;
        if (items.size() > 1) {
            Object label = JOptionPane.showInputDialog(null, "Open:", "Go to Class", JOptionPane.QUESTION_MESSAGE,
                    null, labels.toArray(), labels.get(0));
            index = labels.indexOf(label);
        }
        if (index >= 0) {
            items.get(index).navigate(true);
        }
    }

    /** A field for the name's text and the list of the names holding it (any case). */
    private static final class Chooser extends DialogWrapper {
        final JTextField myField = new JTextField(30);
        final JList<String> myList = new JList<>();
        private final Set<String> myNames;

        Chooser(Project project, Set<String> names) {
            super(project);
            myNames = names;
            setTitle("Go to Class");
            init();
        }

        private void filter() {
            String text = myField.getText().toLowerCase(Locale.ROOT);
            DefaultListModel<String> model = new DefaultListModel<>();
            // A plain case-insensitive substring match; the IDE's chooser also matches camel-hump
            // abbreviations and wildcards.
            myNames.stream().filter(n -> n.toLowerCase(Locale.ROOT).contains(text)).forEach(model::addElement);
            myList.setModel(model);
            myList.setSelectedIndex(0);
        }

        @Override
        protected JComponent createCenterPanel() {
            myField.getDocument().addDocumentListener(new DocumentAdapter() {
                protected void textChanged(DocumentEvent e) {
                    filter();
                }
            });
            HostChooser.onDoubleClick(myList, name -> name != null, name -> doOKAction());
            filter();
            JPanel panel = new JPanel(new BorderLayout(0, 5));
            panel.add(new JLabel("Enter class name:"), BorderLayout.NORTH);
            panel.add(myField, BorderLayout.CENTER);
            JScrollPane scroll = new JScrollPane(myList);
            scroll.setPreferredSize(new Dimension(400, 300));
            panel.add(scroll, BorderLayout.SOUTH);
            return panel;
        }

        @Override
        public JComponent getPreferredFocusedComponent() {
            return myField;
        }
    }
}

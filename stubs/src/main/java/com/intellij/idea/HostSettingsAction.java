// The host's File > Settings... (the IDE's settings dialog): one page per applicationConfigurable extension, a
// composite's pages under it, each made when first shown; OK and Apply apply the modified pages, Cancel drops the changes.
package com.intellij.idea;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.ui.tree.TreeUtil;

import javax.swing.*;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import java.awt.*;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class HostSettingsAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
        List<Configurable> pages = new ArrayList<>();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        // Only applicationConfigurable extensions are listed, all at the top level; the platform's
        // dialog also shows projectConfigurable pages and nests pages by their parentId.
        for (Configurable configurable : Main.<Configurable>extensions("com.intellij.applicationConfigurable")) {
            root.add(page(configurable, pages));
        }
        new SettingsDialog(e.getData(CommonDataKeys.PROJECT), root, pages).show();
    }

    private static DefaultMutableTreeNode page(Configurable configurable, List<Configurable> pages) {
        pages.add(configurable);
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(configurable);
        if (configurable instanceof Configurable.Composite) {
            for (Configurable child : ((Configurable.Composite) configurable).getConfigurables()) {
                node.add(page(child, pages));
            }
        }
        return node;
    }

    private static final class SettingsDialog extends DialogWrapper {
        private final List<Configurable> myPages;
        private final JTree myTree;
        private final CardLayout myCards = new CardLayout();
        private final JPanel myPanel = new JPanel(myCards);
        private final Set<Configurable> myShown = new LinkedHashSet<>();

        SettingsDialog(com.intellij.openapi.project.Project project, DefaultMutableTreeNode root, List<Configurable> pages) {
            super(project);
            myPages = pages;
            myTree = new JTree(new DefaultTreeModel(root));
            setTitle("Settings");
            init();
        }

        /** Shows the page, making its panel the first time (a page not shown has nothing modified). */
        private void showPage(Configurable page) {
            String card = String.valueOf(myPages.indexOf(page));
            if (myShown.add(page)) {
                JComponent component = page.createComponent();
                page.reset();
                myPanel.add(new JScrollPane(component == null ? new JPanel() : component), card);
            }
            myCards.show(myPanel, card);
        }

        @Override
        protected JComponent createCenterPanel() {
            myTree.setRootVisible(false);
            myTree.setShowsRootHandles(true);
            TreeUtil.expandAll(myTree);
            myTree.setCellRenderer(new DefaultTreeCellRenderer() {
                public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                              boolean leaf, int row, boolean focus) {
                    Object page = ((DefaultMutableTreeNode) value).getUserObject();
                    String text = page instanceof Configurable ? ((Configurable) page).getDisplayName() : "";
                    return super.getTreeCellRendererComponent(tree, text, sel, expanded, leaf, row, focus);
                }
            });
            myTree.addTreeSelectionListener(e -> {
                showPage((Configurable) ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject());
            });
            myTree.setSelectionRow(0);
            JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(myTree), myPanel);
            split.setDividerLocation(200);
            split.setPreferredSize(new Dimension(800, 500));
            return split;
        }

        @Override
        protected Action[] createActions() {
            // Apply stays enabled and works at any time, while the platform's Apply button is
            // enabled only when a page is modified.
            return new Action[]{getOKAction(), getCancelAction(), new AbstractAction("Apply") {
                public void actionPerformed(ActionEvent e) {
                    apply();
                }
            }};
        }

        /** Applies each modified page; a page that refuses its input is shown with the reason. */
        private boolean apply() {
            for (Configurable page : myShown) {
                try {
                    if (page.isModified()) {
                        page.apply();
                    }
                } catch (ConfigurationException e) {
                    myTree.setSelectionRow(rowOf(page));
                    // A refused input is reported in a separate message dialog, whereas the
                    // platform's dialog shows the error inside the settings page.
                    Messages.showErrorDialog(myProject, e.getMessage(), page.getDisplayName());
                    return false;
                }
            }
            return true;
        }

        private int rowOf(Configurable page) {
            for (int row = 0; row < myTree.getRowCount(); row++) {
                if (((DefaultMutableTreeNode) myTree.getPathForRow(row).getLastPathComponent()).getUserObject() == page) {
                    return row;
                }
            }
            return 0;
        }

        @Override
        protected void doOKAction() {
            if (apply()) {
                super.doOKAction();
            }
        }

        @Override
        protected void dispose() {
            myShown.forEach(Configurable::disposeUIResources);
            super.dispose();
        }
    }
}

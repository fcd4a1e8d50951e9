// Stands in for the IDE's File > Project Structure...: the modules with their facets, Remove on a module (the
// removal applied on OK), each facet's editor tabs (applied on OK), and the project libraries: New Library of each
// registered library.type, then Choose Modules adding it to the modules picked (applied on OK), Remove on a library
// (it and its modules' entries go on OK), a library's roots and its type's properties editor.
package com.intellij.idea;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.ide.util.ChooseElementsDialog;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryProperties;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;
import com.intellij.openapi.roots.libraries.LibraryType;
import com.intellij.openapi.roots.libraries.NewLibraryConfiguration;
import com.intellij.openapi.roots.libraries.ui.LibraryEditorComponent;
import com.intellij.openapi.roots.libraries.ui.LibraryPropertiesEditor;
import com.intellij.openapi.roots.ui.configuration.ModulesConfigurator;
import com.intellij.openapi.roots.ui.configuration.libraryEditor.LibraryEditor;
import com.intellij.openapi.roots.ui.configuration.projectRoot.ModuleStructureConfigurable;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.tree.TreeUtil;

import javax.swing.*;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import java.awt.*;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HostProjectStructureAction extends AnAction {
    @Override
    public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(e.getProject() != null);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        new Settings(e.getProject()).show();
    }

    /** A tree entry: its text and the module, facet or library it stands for. */
    private static final class Entry {
        final String myText;
        final Object myValue;

        Entry(String text, Object value) {
            myText = text;
            myValue = value;
        }

        public String toString() {
            return myText;
        }
    }

    static final class Settings extends DialogWrapper {
        private final DefaultMutableTreeNode myRoot = new DefaultMutableTreeNode("Project Structure");
        private final DefaultMutableTreeNode myLibrariesNode = new DefaultMutableTreeNode(new Entry("Libraries", null));
        private final JTree myTree = new JTree(myRoot);
        private final JPanel myEditor = new JPanel(new BorderLayout());
        private final JButton myRemove = new JButton("Remove");
        private final LibraryTable.ModifiableModel myLibraries;
        private final Map<Facet, FacetEditorTab[]> myFacetTabs = new LinkedHashMap<>();
        private final Map<Facet, JComponent> myFacetPanels = new LinkedHashMap<>();
        private final Map<Library, LibraryPropertiesEditor> myLibraryEditors = new LinkedHashMap<>();
        private final Map<Library, JComponent> myLibraryPanels = new LinkedHashMap<>();

        Settings(Project project) {
            super(project);
            myLibraries = LibraryTablesRegistrar.getInstance().getLibraryTable(project).getModifiableModel();
            DefaultMutableTreeNode modules = new DefaultMutableTreeNode(new Entry("Modules", null));
            for (Module module : ModuleManager.getInstance(project).getModules()) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(new Entry(module.getName(), module));
                // Only modules, their facets and project libraries are listed here; the IDE's
                // dialog also offers project settings, SDKs, global libraries and artifacts.
                for (Facet facet : FacetManager.getInstance(module).getAllFacets()) {
                    node.add(new DefaultMutableTreeNode(new Entry(facet.getName() + " (" + module.getName() + ")", facet)));
                }
                modules.add(node);
            }
            myRoot.add(modules);
            for (Library library : myLibraries.getLibraries()) {
                myLibrariesNode.add(new DefaultMutableTreeNode(new Entry(library.getName(), library)));
            }
            myRoot.add(myLibrariesNode);
            ((DefaultTreeModel) myTree.getModel()).reload();
            myTree.setRootVisible(false);
            myTree.setShowsRootHandles(true);
            TreeUtil.expandAll(myTree);
            myTree.addTreeSelectionListener(e -> show(myTree.getSelectionPath()));
            setTitle("Project Structure");
            init();
        }

        @Override
        protected JComponent createCenterPanel() {
            JButton newLibrary = new JButton("New Library...");
            newLibrary.addActionListener(e -> {
                JPopupMenu menu = new JPopupMenu();
                for (LibraryType<?> type : LibraryType.EP_NAME.getExtensions()) {
                    if (type.getCreateActionName() != null) {
                        menu.add(new JMenuItem(type.getCreateActionName())).addActionListener(e2 -> newLibrary(type));
                    }
                }
                menu.show(newLibrary, 0, newLibrary.getHeight());
            });
            myRemove.setEnabled(false);
            myRemove.addActionListener(e -> {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) myTree.getSelectionPath().getLastPathComponent();
                Object value = ((Entry) node.getUserObject()).myValue;
                if (value instanceof Library) {
                    myLibraries.removeLibrary((Library) value);
                    myLibraryEditors.remove(value);
                    for (Module module : configurator().getModules()) {
                        if (Arrays.stream(configurator().getRootModel(module).getOrderEntries())
                                .anyMatch(o -> o instanceof LibraryOrderEntry && ((LibraryOrderEntry) o).getLibrary() == value)) {
                            ModifiableRootModel model = configurator().getModuleEditor(module).getModifiableRootModel();
                            model.removeOrderEntry(model.findLibraryOrderEntry((Library) value));
                        }
                    }
                    ((DefaultTreeModel) myTree.getModel()).removeNodeFromParent(node);
                    return;
                }
                Module module = (Module) value;
                if (configurator().deleteModule(module)) {
                    ((DefaultTreeModel) myTree.getModel()).removeNodeFromParent(node);
                    myFacetTabs.keySet().removeIf(facet -> facet.getModule() == module); // its facets' edits go with it
                }
            });
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
            buttons.add(newLibrary);
            buttons.add(myRemove);
            JPanel left = new JPanel(new BorderLayout(0, 4));
            left.add(buttons, BorderLayout.NORTH);
            left.add(new JScrollPane(myTree), BorderLayout.CENTER);
            left.setPreferredSize(new Dimension(260, 360));
            JPanel panel = new JPanel(new BorderLayout(8, 0));
            panel.add(left, BorderLayout.WEST);
            panel.add(myEditor, BorderLayout.CENTER);
            panel.setPreferredSize(new Dimension(820, 380));
            return panel;
        }

        /** The selected facet's editor tabs or library's roots and properties editor. */
        private void show(TreePath path) {
            Object value = path == null ? null : ((Entry) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()).myValue;
            myEditor.removeAll();
            // A selected module shows an empty editor here, with no sources, paths or dependencies
            // tabs as the IDE's dialog has.
            myRemove.setEnabled(value instanceof Module || value instanceof Library);
            if (value instanceof Facet) {
                myEditor.add(myFacetPanels.computeIfAbsent((Facet) value, this::facetPanel), BorderLayout.CENTER);
            } else if (value instanceof Library) {
                myEditor.add(myLibraryPanels.computeIfAbsent((Library) value, this::libraryPanel), BorderLayout.CENTER);
            }
            myEditor.revalidate();
            myEditor.repaint();
        }

        private JComponent facetPanel(Facet<?> facet) {
            // The validators manager passed in does nothing, so validators the tabs register are
            // never run or shown, unlike the IDE's facet editor.
            FacetEditorTab[] tabs = facet.getConfiguration().createEditorTabs(new FacetEditorContext() {
                public Project getProject() {
                    return myProject;
                }

                public Module getModule() {
                    return facet.getModule();
                }
            }, () -> {
            });
            myFacetTabs.put(facet, tabs);
            JTabbedPane pane = new JTabbedPane();
            for (FacetEditorTab tab : tabs) {
                pane.addTab(tab.getDisplayName(), tab.createComponent());
                tab.reset();
            }
            return pane;
        }

        /** The library's roots by kind, above the properties editor of its library type. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private JComponent libraryPanel(Library library) {
            LibraryEx.ModifiableModelEx model = ((LibraryEx) library).getModifiableModel();
            DefaultListModel<String> roots = new DefaultListModel<>();
            Runnable listRoots = () -> {
                roots.clear();
                for (OrderRootType type : HostModules.ROOT_TYPES) {
                    for (String url : model.getUrls(type)) {
                        roots.addElement(type.name() + ": " + url);
                    }
                }
            };
            listRoots.run();
            JPanel panel = new JPanel(new BorderLayout(0, 8));
            // The roots list is display-only, with no buttons to attach or remove roots as the
            // IDE's library editor has; it is refreshed only when the properties editor calls
            // updateRootsTree.
            panel.add(new JScrollPane(new JList<>(roots)), BorderLayout.CENTER);
            LibraryType type = typeOf((LibraryEx) library);
            LibraryEditor editor = editor(model);
            LibraryPropertiesEditor properties = type == null ? null : type.createPropertiesEditor(new LibraryEditorComponent() {
                public LibraryProperties getProperties() {
                    return model.getProperties();
                }

                public LibraryEditor getLibraryEditor() {
                    return editor;
                }

                public Project getProject() {
                    return myProject;
                }

                public boolean isNewLibrary() {
                    return false;
                }

                public void updateRootsTree() {
                    listRoots.run();
                }
            });
            if (properties != null) {
                myLibraryEditors.put(library, properties);
                panel.add(properties.createComponent(), BorderLayout.NORTH);
                properties.reset();
            }
            return panel;
        }

        private static LibraryType<?> typeOf(LibraryEx library) {
            for (LibraryType<?> type : LibraryType.EP_NAME.getExtensions()) {
                if (library.getKind() != null && type.getKind() == library.getKind()) {
                    return type;
                }
            }
            return null;
        }

        /** The platform's library editor over the library's modifiable model. */
        private static LibraryEditor editor(LibraryEx.ModifiableModelEx model) {
            return new LibraryEditor() {
                public String getName() {
                    return model.getName();
                }

                public void setName(String name) {
                    model.setName(name);
                }

                public String[] getUrls(OrderRootType rootType) {
                    return model.getUrls(rootType);
                }

                public void addRoot(VirtualFile file, OrderRootType rootType) {
                    model.addRoot(file, rootType);
                }

                public void addRoot(String url, OrderRootType rootType) {
                    model.addRoot(url, rootType);
                }

                public void removeRoot(String url, OrderRootType rootType) {
                    model.removeRoot(url, rootType);
                }

                public void removeAllRoots() {
                    for (OrderRootType type : HostModules.ROOT_TYPES) {
                        for (String url : model.getUrls(type)) {
                            model.removeRoot(url, type);
                        }
                    }
                }
            };
        }

        private ModulesConfigurator configurator() {
            return ModuleStructureConfigurable.getInstance(myProject).getContext().getModulesConfigurator();
        }

        /** A library of the type, as its createNewLibrary describes it, added to the project's libraries and to the
         *  modules chosen, and selected. */
        private void newLibrary(LibraryType<?> type) {
            NewLibraryConfiguration configuration = type.createNewLibrary(myTree, myProject.getBaseDir(), myProject);
            if (configuration == null) {
                return;
            }
            LibraryEx library = (LibraryEx) myLibraries.createLibrary(configuration.getDefaultLibraryName(), type.getKind());
            if (configuration.getProperties() != null) {
                library.getModifiableModel().setProperties(configuration.getProperties());
            }
            configuration.addRoots(editor(library.getModifiableModel()));
            library.getModifiableModel().commit();
            List<Module> chosen = new ChooseElementsDialog<Module>(myProject, Arrays.asList(configurator().getModules()),
                    "Choose Modules", "Library '" + library.getName() + "' will be added to the selected modules.") {
                protected String getItemText(Module item) {
                    return item.getName();
                }

                protected Icon getItemIcon(Module item) {
                    return null;
                }
            }.showAndGetResult();
            for (Module module : chosen) {
                configurator().getModuleEditor(module).getModifiableRootModel().addLibraryEntry(library);
            }
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(new Entry(library.getName(), library));
            myLibrariesNode.add(node);
            ((DefaultTreeModel) myTree.getModel()).nodeStructureChanged(myLibrariesNode);
            myTree.setSelectionPath(new TreePath(node.getPath()));
        }

        /** Applies the changed facet tabs and library properties (a refused change keeps the dialog open), then the libraries. */
        @Override
        protected void doOKAction() {
            try {
                for (FacetEditorTab[] tabs : myFacetTabs.values()) {
                    for (FacetEditorTab tab : tabs) {
                        if (tab.isModified()) {
                            tab.apply();
                        }
                    }
                }
            } catch (ConfigurationException e) {
                Messages.showErrorDialog(myProject, e.getMessage(), e.getTitle());
                return;
            }
            for (LibraryPropertiesEditor editor : myLibraryEditors.values()) {
                if (editor.isModified()) {
                    editor.apply();
                }
            }
            configurator().apply();
            myLibraries.commit();
            close(OK_EXIT_CODE);
        }

        /** Drops the modules' root edits that OK would commit. */
        @Override
        public void doCancelAction() {
            configurator().dispose();
            super.doCancelAction();
        }
    }
}

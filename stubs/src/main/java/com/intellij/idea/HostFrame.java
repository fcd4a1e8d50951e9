// The host's window: the project's file tree (tree structure providers applied; New group, Delete and project-view
// actions in its popup), editor tabs opened through the registered FileEditorProviders (titled by the tab title
// providers, again after a rename, each with its close button), the main menu and the tool windows. The VFS is
// refreshed when the frame is activated.
package com.intellij.idea;

import com.intellij.ide.DeleteProvider;
import com.intellij.ide.IdeView;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.EditorTabTitleProvider;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.wm.IdeaFrameTitleBuilder;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import javax.imageio.ImageIO;
import javax.swing.*;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import java.awt.*;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;
import java.util.List;

/**
 * Stands in for the platform's project frame with one plain JFrame. The project view is a Swing
 * JTree rooted at the project's base directory. Editor tabs share a single JTabbedPane with no
 * splitting. Each registered tool window becomes a tab of a second JTabbedPane on the right,
 * rather than a stripe button docked at a side of the frame as in the platform.
 */
final class HostFrame {
    static HostFrame current;

    private final Project myProject;
    private final HostActionManager myActions;
    private final JFrame myFrame;
    private final JTree myTree;
    private final JTabbedPane myTabs = new JTabbedPane();
    private final Map<VirtualFile, JComponent> myTabOf = new LinkedHashMap<>();

    HostFrame(Project project, HostActionManager actions) {
        current = this;
        myProject = project;
        myActions = actions;
        IdeaFrameTitleBuilder title = ServiceManager.getService(IdeaFrameTitleBuilder.class);
        myFrame = new JFrame(title != null ? title.getProjectTitle(project) : project.getName() + " - [" + project.getBasePath() + "]");
        myFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // an editor tab that its tab pane gives the focus to, on a change of tab, takes it itself and not its first
        // field, as the platform's editor window does; its editor's own focus follows (focusSelectedEditor)
        myFrame.setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() {
            public Component getComponentAfter(Container root, Component tab) {
                boolean editorTab = tab.getParent() == myTabs || myTabOf.containsValue(tab.getParent());
                if (editorTab && !tab.isFocusOwner()) {
                    focusSelectedEditorLater();
                    return null;
                }
                return super.getComponentAfter(root, tab);
            }
        });
        PsiDirectory baseDir = PsiManager.getInstance(project).findDirectory(project.getBaseDir());
        myTree = new JTree(new DefaultTreeModel(node(new PsiDirectoryNode(project, baseDir, ViewSettings.DEFAULT))));
        myTree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent event) {
                load((DefaultMutableTreeNode) event.getPath().getLastPathComponent());
            }

            public void treeWillCollapse(TreeExpansionEvent event) {
            }
        });
        myTree.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                          boolean leaf, int row, boolean focus) {
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
                Object user = ((DefaultMutableTreeNode) value).getUserObject();
                if (user instanceof AbstractTreeNode) {
                    AbstractTreeNode<?> n = (AbstractTreeNode<?>) user;
                    PresentationData data = presentation(n);
                    String text = data.getPresentableText();
                    setText(text != null ? text : String.valueOf(n.getValue()));
                    if (data.getIcon(false) != null) {
                        setIcon(data.getIcon(false));
                    }
                }
                return this;
            }
        });
        myTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    openSelected();
                }
            }

            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            public void mouseReleased(MouseEvent e) {
                popup(e);
            }
        });
        load((DefaultMutableTreeNode) myTree.getModel().getRoot());
        myTree.expandRow(0);
        // files and folders created, deleted, renamed or moved show in the tree; a changed file's node takes its new PSI
        com.intellij.openapi.vfs.VirtualFileManager.getInstance().addVirtualFileListener(new com.intellij.openapi.vfs.VirtualFileListener() {
            public void contentsChanged(com.intellij.openapi.vfs.VirtualFileEvent event) {
                refreshLater();
            }

            public void fileCreated(com.intellij.openapi.vfs.VirtualFileEvent event) {
                refreshLater();
            }

            public void fileDeleted(com.intellij.openapi.vfs.VirtualFileEvent event) {
                refreshLater();
            }

            // the tabs of a file about to be deleted, or of the files in a folder about to be deleted, close
            public void beforeFileDeletion(com.intellij.openapi.vfs.VirtualFileEvent event) {
                FileEditorManager editors = FileEditorManager.getInstance(myProject);
                for (VirtualFile open : editors.getOpenFiles()) {
                    if (com.intellij.openapi.vfs.VfsUtilCore.isAncestor(event.getFile(), open, false)) {
                        editors.closeFile(open);
                    }
                }
            }

            public void propertyChanged(com.intellij.openapi.vfs.VirtualFilePropertyEvent event) {
                refreshLater();
                retitle();
            }

            public void fileMoved(com.intellij.openapi.vfs.VirtualFileMoveEvent event) {
                refreshLater();
            }

            public void fileCopied(com.intellij.openapi.vfs.VirtualFileCopyEvent event) {
                refreshLater();
            }
        }, project);
        myFrame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window exits the whole application in this stub, where the
                // platform's frame closes its own project.
                com.intellij.openapi.application.ApplicationManager.getApplication().exit();
            }

            // files changed on disk by other programs show when the user comes back to the frame
            public void windowActivated(WindowEvent e) {
                if (e.getOppositeWindow() == null) {
                    // refresh(false) is synchronous, so it runs on the event thread before the
                    // activation is handled further; the platform's own sync on frame activation
                    // refreshes asynchronously.
                    Main.run("refresh", () -> com.intellij.openapi.vfs.LocalFileSystem.getInstance().refresh(false));
                }
            }
        });

        JMenuBar bar = new JMenuBar();
        AnAction main = actions.getAction("MainMenu");
        if (main instanceof ActionGroup) {
            for (AnAction child : ((ActionGroup) main).getChildren(null)) {
                if (child instanceof ActionGroup) {
                    bar.add(actions.menu((ActionGroup) child, "MainMenu", null)); // asks the focused component
                }
            }
        }
        myFrame.setJMenuBar(bar);

        JTabbedPane tools = new JTabbedPane();
        ToolWindowManager windows = ToolWindowManager.getInstance(project);
        Runnable followWindows = () -> { // windows registered later (Messages, Run) come in as tabs; an activated one shows
            for (String id : windows.getToolWindowIds()) {
                ToolWindow window = windows.getToolWindow(id);
                if (tools.indexOfComponent(window.getComponent()) < 0) {
                    tools.addTab(window.getTitle(), window.getIcon(), window.getComponent());
                    window.show(null);
                }
            }
            String active = windows.getActiveToolWindowId();
            if (active != null && windows.getToolWindow(active) != null) {
                tools.setSelectedComponent(windows.getToolWindow(active).getComponent());
            }
        };
        followWindows.run();
        windows.addToolWindowListener(() -> SwingUtilities.invokeLater(() -> {
            if (myFrame.isVisible()) { // a closed frame takes no window from an open one
                followWindows.run();
            }
        }));
        myTabs.addChangeListener(e -> selectTab());
        myTabs.addMouseListener(myTabClick);
        project.getMessageBus().connect().subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerListener() {
            public void fileOpened(FileEditorManager source, VirtualFile file) {
                addTab(file);
            }

            public void fileClosed(FileEditorManager source, VirtualFile file) {
                JComponent tab = myTabOf.remove(file);
                if (tab != null) {
                    myTabs.remove(tab);
                }
            }

            public void selectionChanged(FileEditorManagerEvent event) {
                JComponent tab = event.getNewFile() == null ? null : myTabOf.get(event.getNewFile());
                if (tab != null && myTabs.getSelectedComponent() != tab) {
                    myTabs.setSelectedComponent(tab);
                }
            }
        });
        JSplitPane right = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, myTabs, tools);
        right.setResizeWeight(0.75);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(myTree), right);
        split.setDividerLocation(260);
        myFrame.getContentPane().add(split);
        myFrame.setSize(1200, 800);
        com.intellij.ide.IdeEventQueue.getInstance().addDispatcher(this::ctrlClick, null);
    }

    private boolean myCtrlClickNavigated;

    /**
     * Ctrl+click goes to the declaration at the caret of the editor the clicked component offers (an editor that
     * follows the mouse, or a text editor's caret the press placed), before the component sees the click.
     */
    private boolean ctrlClick(AWTEvent event) {
        if (!(event instanceof MouseEvent) || !((MouseEvent) event).isControlDown() || ((MouseEvent) event).getButton() != MouseEvent.BUTTON1) {
            return false;
        }
        MouseEvent e = (MouseEvent) event;
        if (e.getID() == MouseEvent.MOUSE_CLICKED) {
            boolean navigated = myCtrlClickNavigated;
            myCtrlClickNavigated = false;
            return navigated; // the click of a press and release that navigated
        } else if (e.getID() != MouseEvent.MOUSE_RELEASED || e.getComponent() == null) {
            return false;
        }
        Component at = SwingUtilities.getDeepestComponentAt(e.getComponent(), e.getX(), e.getY());
        DataContext context = com.intellij.ide.DataManager.getInstance().getDataContext(at != null ? at : e.getComponent());
        com.intellij.openapi.editor.Editor editor = CommonDataKeys.EDITOR.getData(context);
        Project project = CommonDataKeys.PROJECT.getData(context);
        if (editor == null || project == null || at == null || !SwingUtilities.isDescendingFrom(at, editor.getContentComponent())) {
            return false; // only a click on the editor's own text goes to a declaration
        }
        PsiElement[] targets;
        try {
            targets = com.intellij.codeInsight.navigation.actions.GotoDeclarationAction.findAllTargetElements(project, editor,
                    editor.getCaretModel().getOffset());
        } catch (RuntimeException failed) {
            Main.log("no declaration at the ctrl+click: " + failed);
            return false;
        }
        com.intellij.pom.Navigatable target = com.intellij.codeInsight.navigation.actions.GotoDeclarationAction.navigatableTarget(targets);
        if (target == null) {
            return false;
        }
        Main.run("go to declaration", () -> target.navigate(true));
        myCtrlClickNavigated = true;
        return true;
    }

    JFrame frame() {
        return myFrame;
    }

    void show(List<VirtualFile> files) {
        myFrame.setVisible(true);
        for (VirtualFile file : files) {
            open(file);
        }
        String png = System.getProperty("host.screenshot");
        if (png != null) {
            new javax.swing.Timer(Integer.getInteger("host.screenshot.delay", 3000), e -> {
                BufferedImage image = new BufferedImage(myFrame.getWidth(), myFrame.getHeight(), BufferedImage.TYPE_INT_RGB);
                myFrame.paint(image.getGraphics());
                Main.run("screenshot", () -> ImageIO.write(image, "png", new File(png)));
                Main.log("screenshot written: " + png);
            }) {{
                setRepeats(false);
            }}.start();
        }
    }

    void open(VirtualFile file) {
        Main.run("open " + file.getPath(), () -> {
            if (FileEditorManager.getInstance(myProject).openFile(file, true).length == 0) {
                Main.log("no editor for " + file.getPath());
            }
        });
    }

    /** A click on an editor tab puts the focus into its editor, after the tab strip has taken it. */
    private final MouseAdapter myTabClick = new MouseAdapter() {
        public void mouseReleased(MouseEvent e) {
            if (((JTabbedPane) e.getSource()).indexAtLocation(e.getX(), e.getY()) >= 0) {
                focusSelectedEditorLater();
            }
        }
    };

    private void focusSelectedEditorLater() {
        SwingUtilities.invokeLater(((FileEditorManagerImpl) FileEditorManager.getInstance(myProject))::focusSelectedEditor);
    }

    private void addTab(VirtualFile file) {
        FileEditor[] editors = FileEditorManager.getInstance(myProject).getEditors(file);
        JComponent tab;
        if (editors.length == 1) {
            tab = editors[0].getComponent();
        } else {
            JTabbedPane inner = new JTabbedPane(JTabbedPane.BOTTOM);
            for (FileEditor editor : editors) {
                inner.addTab(editor.getName(), editor.getComponent());
            }
            inner.addChangeListener(e -> selectTab());
            inner.addMouseListener(myTabClick);
            tab = inner;
        }
        myTabOf.put(file, tab);
        String title = title(file);
        myTabs.addTab(title, tab);
        // the tab's own close button closes the file (its editors go, the file-closed listeners are told)
        JPanel head = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        head.setOpaque(false);
        head.add(new JLabel(title));
        JButton close = new JButton("\u00d7");
        close.setToolTipText("Close");
        close.setBorder(BorderFactory.createEmptyBorder());
        close.setContentAreaFilled(false);
        close.addActionListener(e -> Main.run("close " + file.getPath(), () -> FileEditorManager.getInstance(myProject).closeFile(file)));
        head.add(close);
        myTabs.setTabComponentAt(myTabs.indexOfComponent(tab), head);
        myTabs.setSelectedComponent(tab);
    }

    private String title(VirtualFile file) {
        for (EditorTabTitleProvider provider : EditorTabTitleProvider.EP_NAME.getExtensions()) {
            String given = provider.getEditorTabTitle(myProject, file);
            if (given != null) {
                return given;
            }
        }
        return file.getName();
    }

    /** Titles the open tabs afresh (after a rename). */
    private void retitle() {
        for (Map.Entry<VirtualFile, JComponent> entry : myTabOf.entrySet()) {
            int index = myTabs.indexOfComponent(entry.getValue());
            myTabs.setTitleAt(index, title(entry.getKey()));
            ((JLabel) ((JPanel) myTabs.getTabComponentAt(index)).getComponent(0)).setText(myTabs.getTitleAt(index));
        }
    }

    private void selectTab() {
        for (Map.Entry<VirtualFile, JComponent> entry : myTabOf.entrySet()) {
            if (entry.getValue() == myTabs.getSelectedComponent()) {
                FileEditor[] editors = FileEditorManager.getInstance(myProject).getEditors(entry.getKey());
                int index = entry.getValue() instanceof JTabbedPane && editors.length > 1
                        ? Math.max(0, ((JTabbedPane) entry.getValue()).getSelectedIndex()) : 0;
                if (editors.length > index) {
                    ((FileEditorManagerImpl) FileEditorManager.getInstance(myProject)).select(entry.getKey(), editors[index]);
                }
            }
        }
    }

    /** The node's presentation as the platform's update makes it (text, icon, status colour). */
    private static PresentationData presentation(AbstractTreeNode<?> node) {
        Main.run("presentation of " + node, node::update);
        return node.getPresentation();
    }

    private static DefaultMutableTreeNode node(AbstractTreeNode<?> node) {
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(node);
        result.add(new DefaultMutableTreeNode("..."));
        return result;
    }

    /** Fills a tree node with its children, as the tree structure providers have them. */
    @SuppressWarnings("unchecked")
    private void load(DefaultMutableTreeNode treeNode) {
        if (!(treeNode.getUserObject() instanceof AbstractTreeNode) || treeNode.getChildCount() != 1
                || !"...".equals(((DefaultMutableTreeNode) treeNode.getFirstChild()).getUserObject())) {
            return;
        }
        AbstractTreeNode<?> parent = (AbstractTreeNode<?>) treeNode.getUserObject();
        Collection<AbstractTreeNode> children = new ArrayList<>(parent.getChildren());
        for (TreeStructureProvider provider : Extensions.getArea(myProject)
                .<TreeStructureProvider>getExtensionPoint("com.intellij.treeStructureProvider").getExtensions()) {
            try {
                // Each provider gets ViewSettings.DEFAULT here rather than the settings of a
                // project view pane, as the platform passes, so view options never reach the
                // providers.
                children = provider.modify(parent, children, ViewSettings.DEFAULT);
            } catch (Throwable t) {
                Main.log(provider.getClass().getName() + " failed: " + t);
            }
        }
        treeNode.removeAllChildren();
        for (AbstractTreeNode child : children) {
            DefaultMutableTreeNode childNode = node(child);
            if (child.getValue() instanceof PsiFile || child.getChildren().isEmpty()) {
                childNode.removeAllChildren();
            }
            treeNode.add(childNode);
        }
        ((DefaultTreeModel) myTree.getModel()).nodeStructureChanged(treeNode);
    }

    private boolean myRefreshQueued;

    private void refreshLater() {
        if (!myRefreshQueued) {
            myRefreshQueued = true;
            SwingUtilities.invokeLater(() -> {
                myRefreshQueued = false;
                refresh();
            });
        }
    }

    /** Reads the tree's nodes afresh, keeping the expanded folders and the selection. */
    private void refresh() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) myTree.getModel().getRoot();
        List<Object[]> expanded = new ArrayList<>();
        Enumeration<TreePath> open = myTree.getExpandedDescendants(new TreePath(root));
        while (open != null && open.hasMoreElements()) {
            expanded.add(open.nextElement().getPath());
        }
        expanded.sort(Comparator.comparingInt(path -> path.length));
        TreePath selected = myTree.getSelectionPath();
        root.removeAllChildren();
        root.add(new DefaultMutableTreeNode("..."));
        load(root);
        for (Object[] path : expanded) {
            TreePath now = same(path);
            if (now != null) {
                myTree.expandPath(now);
            }
        }
        TreePath reselect = selected == null ? null : same(selected.getPath());
        if (reselect != null) {
            myTree.setSelectionPath(reselect);
        }
    }

    /** The tree's path now to the nodes of the same values as the old path's, or null when one is gone. */
    private TreePath same(Object[] old) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) myTree.getModel().getRoot();
        TreePath path = new TreePath(node);
        for (int i = 1; i < old.length && node != null; i++) {
            load(node);
            Object value = ((DefaultMutableTreeNode) old[i]).getUserObject();
            DefaultMutableTreeNode match = null;
            for (int c = 0; c < node.getChildCount() && match == null; c++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(c);
                match = value.equals(child.getUserObject()) ? child : null;
            }
            node = match;
            path = match == null ? null : path.pathByAddingChild(match);
        }
        return path;
    }

    private AbstractTreeNode<?> selectedNode() {
        TreePath path = myTree.getSelectionPath();
        Object user = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        return user instanceof AbstractTreeNode ? (AbstractTreeNode<?>) user : null;
    }

    private VirtualFile selectedFile() {
        AbstractTreeNode<?> node = selectedNode();
        Object value = node == null ? null : node.getValue();
        return value instanceof PsiFile ? ((PsiFile) value).getVirtualFile()
                : value instanceof PsiDirectory ? ((PsiDirectory) value).getVirtualFile()
                : value instanceof VirtualFile ? (VirtualFile) value : null;
    }

    private void openSelected() {
        VirtualFile file = selectedFile();
        AbstractTreeNode<?> node = selectedNode();
        if (file != null && !file.isDirectory()) {
            open(file);
        } else if (node != null && file == null && node.canNavigate()) {
            Main.run("navigate", () -> node.navigate(true));
        }
    }

    private void popup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        TreePath path = myTree.getPathForLocation(e.getX(), e.getY());
        if (path != null) {
            myTree.setSelectionPath(path);
        }
        AnAction group = myActions.getAction("ProjectViewPopupMenu");
        if (group instanceof ActionGroup) {
            ActionPopupMenu menu = myActions.createActionPopupMenu("ProjectViewPopup", (ActionGroup) group);
            menu.setTargetComponent(myTree);
            menu.getComponent().show(myTree, e.getX(), e.getY());
        }
    }

    private PsiDirectory selectedDirectory() {
        VirtualFile file = selectedFile();
        VirtualFile dir = file == null ? myProject.getBaseDir() : file.isDirectory() ? file : file.getParent();
        return PsiManager.getInstance(myProject).findDirectory(dir);
    }

    /**
     * The frame's data for a component (null: none focused): project, the file and PSI selected in the tree when
     * the component is the tree (or no editor is open), else the selected editor's; the selected editor, the "New" view.
     */
    Object getData(String dataId, Component component) {
        VirtualFile file = selectedFile();
        FileEditorManager editors = FileEditorManager.getInstance(myProject);
        FileEditor editor = editors.getSelectedEditors().length == 0 ? null : editors.getSelectedEditors()[0];
        boolean inTree = component != null && SwingUtilities.isDescendingFrom(component, myTree) || editor == null;
        if (CommonDataKeys.PROJECT.is(dataId)) {
            return myProject;
        } else if (CommonDataKeys.VIRTUAL_FILE.is(dataId)) {
            return inTree ? file : editors.getSelectedFiles().length == 0 ? null : editors.getSelectedFiles()[0];
        } else if (CommonDataKeys.VIRTUAL_FILE_ARRAY.is(dataId)) {
            VirtualFile one = (VirtualFile) getData(CommonDataKeys.VIRTUAL_FILE.getName(), component);
            return one == null ? null : new VirtualFile[]{one};
        } else if (CommonDataKeys.PSI_ELEMENT.is(dataId) || CommonDataKeys.NAVIGATABLE.is(dataId)) {
            AbstractTreeNode<?> node = inTree ? selectedNode() : null;
            // PSI_ELEMENT and NAVIGATABLE come only from the tree's selection in this stub, and
            // are null when an editor has the focus; in the platform a text editor gives the
            // element at its caret for these keys.
            return node != null && node.getValue() instanceof PsiElement ? node.getValue() : null;
        } else if (CommonDataKeys.PSI_FILE.is(dataId)) {
            VirtualFile one = (VirtualFile) getData(CommonDataKeys.VIRTUAL_FILE.getName(), component);
            return one == null || one.isDirectory() ? null : PsiManager.getInstance(myProject).findFile(one);
        } else if (PlatformDataKeys.DELETE_ELEMENT_PROVIDER.is(dataId) && file != null && component != null
                && SwingUtilities.isDescendingFrom(component, myTree)) {
            return new DeleteProvider() { // the selected file or folder, when the user confirms
                public void deleteElement(DataContext context) {
                    // Deletion here is a yes/no question followed by deleting the virtual file in
                    // a write action; unlike the platform's project-view delete, nothing offers a
                    // safe delete that searches for usages first.
                    String message = "Delete " + (file.isDirectory() ? "folder" : "file") + " \"" + file.getName() + "\"?";
                    if (Messages.showYesNoDialog(myProject, message, "Delete", Messages.getQuestionIcon()) == Messages.YES) {
                        Main.run("delete " + file.getPath(), () -> WriteAction.run(() -> file.delete(HostFrame.this)));
                    }
                }

                public boolean canDeleteElement(DataContext context) {
                    // Always true in this stub, whatever is selected; the platform's delete
                    // provider checks the selected elements before it enables deletion.
                    return true;
                }
            };
        } else if (PlatformDataKeys.FILE_EDITOR.is(dataId)) {
            return editor;
        } else if (CommonDataKeys.EDITOR.is(dataId)) {
            return editor instanceof TextEditor ? ((TextEditor) editor).getEditor() : null;
        } else if (LangDataKeys.MODULE.is(dataId)) {
            com.intellij.openapi.module.Module[] modules = ModuleManager.getInstance(myProject).getModules();
            return HostModules.moduleOf(myProject, (VirtualFile) getData(CommonDataKeys.VIRTUAL_FILE.getName(), component), modules);
        } else if (LangDataKeys.IDE_VIEW.is(dataId)) {
            return new IdeView() {
                public void selectElement(PsiElement element) { // a new file's or class's file opens, as in the platform
                    if (element.getContainingFile() != null) {
                        open(element.getContainingFile().getVirtualFile());
                    }
                }

                public PsiDirectory[] getDirectories() {
                    PsiDirectory dir = selectedDirectory();
                    return dir == null ? new PsiDirectory[0] : new PsiDirectory[]{dir};
                }

                public PsiDirectory getOrChooseDirectory() {
                    return selectedDirectory();
                }
            };
        }
        return null;
    }
}

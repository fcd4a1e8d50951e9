package com.elnovio.configcenter;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.intention.IntentionActionBean;
import com.intellij.ide.IdeView;
import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlText;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;

/** Starts the host on a copy of the sample project, as the README's start does, and opens its files; a test class
 *  extending it has the project started once, in a temporary folder, before its own set-up. */
public abstract class TestProject {
  @ClassRule
  public static final TemporaryFolder tmp = new TemporaryFolder();
  protected static Project project;
  protected static File dir;
  /** A page including a section no file defines (BrokenRefPage.pcf). */
  public static final String BROKEN_PCF = "<?xml version=\"1.0\"?>\n<PCF>\n  <Page id=\"BrokenRefPage\">\n"
      + "    <Screen id=\"BrokenRefScreen\">\n      <PanelRef def=\"NoSuchLV()\"/>\n    </Screen>\n  </Page>\n</PCF>\n";
  /** A workflow whose branch leads to an unknown step (ContactReview.3.xml). */
  public static final String BROKEN_WORKFLOW = "<?xml version=\"1.0\"?>\n<WorkflowProcess subtype=\"ContactReview\" version=\"3\">\n"
      + "  <Start firstStep=\"Review\"/>\n  <AutoStep id=\"Review\">\n    <Go id=\"Away\" to=\"Nowhere\"/>\n  </AutoStep>\n</WorkflowProcess>\n";
  /** An entity with a column without a name (Broken.eti). */
  public static final String BROKEN_ENTITY = "<?xml version=\"1.0\"?>\n<entity entity=\"Broken\" table=\"broken\" type=\"retireable\">\n"
      + "  <column type=\"varchar\" nullok=\"true\"/>\n</entity>\n";

  @BeforeClass
  public static void startProject() throws Exception {
    dir = tmp.newFolder("p");
    project = start(dir);
  }

  /** Starts the host on a copy of the sample in the folder, its settings ($APP_CONFIG$) in a folder beside it. */
  public static Project start(File dir) throws Exception {
    System.setProperty("idea.config.path", new File(dir.getParentFile(), "config").getPath());
    FileUtil.copyDir(new File("../stubs/sample"), dir);
    return Main.start(dir.getCanonicalFile());
  }

  /** Runs the class's main in a new JVM as this one runs (the host started again, on these settings); its output. */
  public static String restart(Class<?> main, String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().get()));
    command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
    command.addAll(List.of("-Didea.config.path=" + System.getProperty("idea.config.path"), "-cp", System.getProperty("java.class.path"), main.getName()));
    command.addAll(Arrays.asList(args));
    Process restart = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    String out = new String(restart.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(out, 0, restart.waitFor());
    return out;
  }

  /** Shows the host's frame for the project with the files open, as the start does. */
  public static JFrame showFrame(VirtualFile... files) throws Exception {
    JFrame[] frame = new JFrame[1];
    Ui.edt(() -> frame[0] = Main.showFrame(Arrays.asList(files)));
    return frame[0];
  }

  /** Writes the text into the file through the host's file system, in a write action on the event thread. */
  public static void setText(VirtualFile file, String text) throws Exception {
    Ui.edt(() -> WriteAction.run(() -> file.setBinaryContent(text.getBytes(StandardCharsets.UTF_8))));
  }

  /** Refactor > Rename... on the data context's element (or at its editor's caret), the new name typed; the messages it shows. */
  public static List<String> rename(Map<String, Object> data, String name) throws Exception {
    AnAction rename = ActionManager.getInstance().getAction("RenameElement");
    List<String> errors = new ArrayList<>();
    TestDialog old = Messages.setTestDialog(message -> {
      errors.add(message);
      return 0;
    });
    Messages.setTestInputDialog(message -> name);
    try {
      Ui.edt(() -> rename.actionPerformed(Ui.event(rename, data)));
    } finally {
      Messages.setTestInputDialog(null);
      Messages.setTestDialog(old);
    }
    return errors;
  }

  /** Edit > Find Usages on the file: the lines of its usages window, which is then closed ("No usages" fails). */
  public static List<String> findUsages(Project project, PsiFile file) throws Exception {
    AnAction find = ActionManager.getInstance().getAction("FindUsages");
    TestDialog old = Messages.setTestDialog(message -> {
      throw new AssertionError(message); // "No usages of ..."
    });
    try {
      Ui.edt(() -> find.actionPerformed(Ui.event(find, Map.of(CommonDataKeys.PSI_ELEMENT.getName(), file,
          CommonDataKeys.PROJECT.getName(), project))));
    } finally {
      Messages.setTestDialog(old);
    }
    JDialog usages = Ui.awaitDialog(JDialog.class, "Usages of " + file.getName());
    List<String> found = Ui.items(usages);
    Ui.edt(usages::dispose);
    return found;
  }

  /** The registered extension of the type at the extension point, or an assertion error. */
  public static <T> T extension(String ep, Class<? extends T> type) {
    for (Object e : Extensions.getRootArea().getExtensionPoint(ep).getExtensions()) {
      if (type.isInstance(e)) {
        return type.cast(e);
      }
    }
    throw new AssertionError(type.getName() + " not registered at " + ep);
  }

  /** The intention registered in plugin.xml under this class name. */
  public static IntentionAction intention(Class<?> type) throws Exception {
    for (Object bean : Extensions.getRootArea().getExtensionPoint("com.intellij.intentionAction").getExtensions()) {
      if (type.getName().equals(((IntentionActionBean) bean).className)) {
        return ((IntentionActionBean) bean).instantiate();
      }
    }
    throw new AssertionError(type + " is not registered");
  }

  /** The file at the path (relative to the project's copy), or an assertion error. */
  public static VirtualFile file(File dir, String path) {
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(dir, path));
    if (file == null) {
      throw new AssertionError("no file " + path);
    }
    return file;
  }

  /** Opens the file on the event thread as the frame does and returns its editor of the type. */
  public static <T extends FileEditor> T open(Project project, VirtualFile file, Class<T> type) throws Exception {
    Object[] found = new Object[1];
    Ui.edt(() -> {
      for (FileEditor editor : FileEditorManager.getInstance(project).openFile(file, true)) {
        if (type.isInstance(editor) && found[0] == null) {
          found[0] = editor;
        }
      }
    });
    if (found[0] == null) {
      throw new AssertionError("no " + type.getSimpleName() + " opened for " + file.getName());
    }
    return type.cast(found[0]);
  }

  /** The project view on the directory, as the New actions take it; the elements it is asked to select go to the list. */
  public static IdeView ideView(PsiDirectory dir, List<PsiElement> selected) {
    return new IdeView() {
      public void selectElement(PsiElement element) {
        selected.add(element);
      }

      public PsiDirectory[] getDirectories() {
        return new PsiDirectory[]{dir};
      }

      public PsiDirectory getOrChooseDirectory() {
        return dir;
      }
    };
  }

  /** A compile session as the build gives it: keeps each message as "CATEGORY file:line message". */
  public static CompileContext compileContext(Project project, List<String> messages) {
    return new CompileContext() {
      public Project getProject() {
        return project;
      }

      public void addMessage(CompilerMessageCategory category, String message, String url, int line, int column) {
        messages.add(category + " " + (url == null ? "" : url.substring(url.lastIndexOf('/') + 1)) + ":" + line + " " + message);
      }

      public void addMessage(CompilerMessageCategory category, String message, String url, int line, int column, Navigatable n) {
        addMessage(category, message, url, line, column);
      }

      public int getMessageCount(CompilerMessageCategory category) {
        return messages.size();
      }

      public Module getModuleByFile(VirtualFile f) {
        return ModuleUtilCore.findModuleForFile(f, project);
      }

      public ProgressIndicator getProgressIndicator() {
        return null;
      }
    };
  }

  /** What the registered injectors of the type (all, if null) inject into the file's XML values and texts, as "language:text". */
  public static List<String> injected(Project project, PsiFile file, Class<?> injectorType) {
    List<String> injected = new ArrayList<>();
    MultiHostRegistrar registrar = new MultiHostRegistrar() {
      String language;

      public MultiHostRegistrar startInjecting(Language language) {
        this.language = language.getID();
        return this;
      }

      public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange range) {
        injected.add(language + ":" + range.substring(host.getText()));
        return this;
      }

      public void doneInjecting() {
      }
    };
    List<PsiElement> hosts = new ArrayList<>(PsiTreeUtil.findChildrenOfType(file, XmlAttributeValue.class));
    hosts.addAll(PsiTreeUtil.findChildrenOfType(file, XmlText.class));
    for (MultiHostInjector injector : Extensions.getArea(project)
        .<MultiHostInjector>getExtensionPoint("com.intellij.multiHostInjector").getExtensions()) {
      if (injectorType == null || injectorType.isInstance(injector)) {
        for (PsiElement host : hosts) {
          injector.getLanguagesToInject(registrar, host);
        }
      }
    }
    return injected;
  }

  /** The folder's children in the project view: its node's children after every registered tree structure provider,
   *  asked on the event thread as the frame's tree asks them (a provider keeps its last result). */
  public static Collection<AbstractTreeNode> treeChildren(Project project, PsiDirectory folder) {
    if (!SwingUtilities.isEventDispatchThread()) {
      List<Collection<AbstractTreeNode>> nodes = new ArrayList<>();
      try {
        SwingUtilities.invokeAndWait(() -> nodes.add(treeChildren(project, folder)));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
      return nodes.get(0);
    }
    PsiDirectoryNode parent = new PsiDirectoryNode(project, folder, ViewSettings.DEFAULT);
    Collection<AbstractTreeNode> nodes = new ArrayList<>(parent.getChildren());
    for (TreeStructureProvider provider : Extensions.getArea(project)
        .<TreeStructureProvider>getExtensionPoint("com.intellij.treeStructureProvider").getExtensions()) {
      nodes = provider.modify(parent, nodes, ViewSettings.DEFAULT);
    }
    return nodes;
  }

  /** The same children by file or folder name. */
  public static Map<String, AbstractTreeNode<?>> treeChildren(Project project, File folder) {
    Map<String, AbstractTreeNode<?>> children = new TreeMap<>();
    PsiDirectory psi = PsiManager.getInstance(project).findDirectory(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(folder));
    for (AbstractTreeNode<?> node : treeChildren(project, psi)) {
      children.put(((PsiFileSystemItem) node.getValue()).getName(), node);
    }
    return children;
  }

  /** Right-clicks the file's row (a folder opened) in the frame's tree: the popup menu shown. */
  public static JPopupMenu popup(JFrame frame, JTree tree, VirtualFile file) throws Exception {
    Ui.edt(() -> {
      TreePath path = selectInTree(tree, file);
      tree.expandPath(path);
      Rectangle row = tree.getPathBounds(path);
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
    });
    return Ui.find(frame, JPopupMenu.class, JPopupMenu::isShowing);
  }

  /** The frame's project tree (the tree whose nodes are the project view's). */
  public static JTree projectTree(Component frame) {
    return Ui.find(frame, JTree.class, t -> t.getModel().getRoot() instanceof DefaultMutableTreeNode
        && ((DefaultMutableTreeNode) t.getModel().getRoot()).getUserObject() instanceof AbstractTreeNode);
  }

  /** Expands the project tree down to the file and selects its row (call on the event thread); null: no row for it. */
  public static TreePath selectInTree(JTree tree, VirtualFile file) {
    TreePath path = new TreePath(tree.getModel().getRoot());
    while (path != null) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      if (file.equals(((PsiFileSystemItem) ((AbstractTreeNode<?>) node.getUserObject()).getValue()).getVirtualFile())) {
        tree.setSelectionPath(path);
        return path;
      }
      tree.expandPath(path);
      TreePath next = null;
      for (int i = 0; i < node.getChildCount() && next == null; i++) {
        Object user = ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject();
        Object value = user instanceof AbstractTreeNode ? ((AbstractTreeNode<?>) user).getValue() : null;
        if (value instanceof PsiFileSystemItem && VfsUtilCore.isAncestor(((PsiFileSystemItem) value).getVirtualFile(), file, false)) {
          next = path.pathByAddingChild(node.getChildAt(i));
        }
      }
      path = next;
    }
    return null;
  }
}

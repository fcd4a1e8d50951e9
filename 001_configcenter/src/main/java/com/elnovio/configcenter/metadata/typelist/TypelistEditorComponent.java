/*
 * Builds the typelist editor from two bottom tabs: a tree table view with a localization panel
 * under it, and an XML text viewer. The validation errors panel sits under both tabs. createUI
 * calls createTypelistPanel, which calls createFileViewComponent; that method creates the
 * controller, view and view component in order, each from the one before. The localization model
 * is then given to the view and to the panel, and tree selection drives the panel. Navigation
 * switches to the first tab before delegating, and dispose releases the localization panel and
 * text viewer before the base class.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.editor.TextViewer;
import com.elnovio.configcenter.metadata.ISortedTreeTableModel;
import com.elnovio.configcenter.metadata.MetadataControllerFactory;
import com.elnovio.configcenter.metadata.MetadataEditor;
import com.elnovio.configcenter.metadata.MetadataEditorComponent;
import com.elnovio.configcenter.metadata.MetadataViewComponent;
import com.elnovio.configcenter.metadata.MetadataViewFactory;
import com.elnovio.configcenter.metadata.NodeTransferHandler;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.typelist.localization.TypecodeL10NComponent;
import com.elnovio.configcenter.metadata.typelist.localization.TypecodeL10NModel;
import com.elnovio.configcenter.plugins.PluginsBundle;
import com.elnovio.configcenter.typelist.TypelistBundle;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlTag;

import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.dnd.DropTarget;
import java.io.File;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Editor for a typelist file: the typelist tree table with the localization of the selected
 * typecode below it, and a read-only XML tab.
 */
public class TypelistEditorComponent extends MetadataEditorComponent {

  private JTabbedPane myTabbedPane;
  private TextViewer myTextViewer;
  private TypecodeL10NComponent myL10NComponent;

  public TypelistEditorComponent(Project project, VirtualFile file, MetadataEditor metadataEditor) {
    super(project, file, metadataEditor);
  }

  protected void createUI() {
    setLayout(new BorderLayout());
    // Tabs sit along the bottom; index 0 is the typelist tab, which navigateTo and
    // navigateToElement select.
    myTabbedPane = new JTabbedPane(SwingConstants.BOTTOM);
    myTabbedPane.addTab(TypelistBundle.message("Tabs.Typelist"), createTypelistPanel());
    myTextViewer = new TextViewer(myProject, myFile);
    myTabbedPane.addTab(PluginsBundle.message("Tab.Xml"), PlainTextFileType.INSTANCE.getIcon(), myTextViewer.getComponent());
    add(myTabbedPane, BorderLayout.CENTER);
    // Placed outside the tabs so that errors stay visible whichever tab is shown.
    add(getValidationErrorsComponent(), BorderLayout.SOUTH);
  }

  /**
   * The view component of MetadataEditorComponent, with priority drag and drop on its tree table:
   * dragging is on while sorted by priority, a drag carries the selected typecodes and a drop
   * rewrites their priorities.
   */
  @Override
  protected JPanel createFileViewComponent() {
    // myValidationErrorsComponent must exist before this runs, because its errors object goes to
    // the controller, and the controller's validation fills the errors panel.
    myFileViewController =
        MetadataControllerFactory.createMetadataController(myDocument, myFile, myValidationErrorsComponent.getValidationErrors());
    // The view starts at the controller's root node, and the controller is passed for two separate
    // parameters of the view factory.
    myFileView =
        MetadataViewFactory.createMetadataView(myFileViewController.getRootNode(), myDocument, myFile, myFileViewController, myFileViewController);
    myFileViewComponent = new MetadataViewComponent(myFileView, myFileViewController, myDocument, myFile) {
      @Override
      protected void createUI() {
        super.createUI();
        myTreeTable.setTransferHandler(new NodeTransferHandler(myTreeTable.getTree()) {
          // Only MOVE is offered, because a drop rewrites the priorities of the dragged typecodes.
          public int getSourceActions(JComponent c) {
            return MOVE;
          }

          protected void addTransferableNode(PLXMLTreeNode treeNode, List<PLXMLNode> nodes) {
            // Rows whose node is not a TypecodeNode are left out, so a mixed selection drags only
            // its typecodes.
            if (treeNode.getUserObject() instanceof TypecodeNode) {
              nodes.add((TypecodeNode) treeNode.getUserObject());
            }
          }
        });
        // An AWT DropTarget installs itself on the component when it is constructed, so the object
        // does not need to be kept. Qualifying with TypelistEditorComponent.this picks the
        // editor's document, file and controller, not members of the anonymous view component. The
        // listener gets a java.io.File built from the virtual file's path.
        new DropTarget(myTreeTable, new TypecodePriorityDropTargetListener(TypelistEditorComponent.this.myDocument,
            new File(TypelistEditorComponent.this.myFile.getPath()), myTreeTable, TypelistEditorComponent.this.myFileViewController));
      }

      @Override
      protected void changeTreeTableSorting(ISortedTreeTableModel sortedTreeModel, Comparator<PLXMLTreeNode> newColumnSorter) {
        super.changeTreeTableSorting(sortedTreeModel, newColumnSorter);
        // After the base class re-sorts the table, the view is told the new sorter so it can turn
        // priority dragging on or off.
        TypelistMetadataView.treeTableSortingChanged(myTreeTable, newColumnSorter);
      }
    };
    return myFileViewComponent;
  }

  /**
   * The tree table on top and the localization panel below; selecting a typecode row shows its
   * names and descriptions per language.
   */
  private JPanel createTypelistPanel() {
    JPanel fileViewComponent = createFileViewComponent();

    // When no module is found for the file, the model gets a null module name.
    IModule module = GosuModuleUtil.findModuleForFile(myFile, myProject);
    TypecodeL10NModel l10nModel = new TypecodeL10NModel(module != null ? module.getName() : null);
    // Only a TypelistMetadataView receives the localization model; any other view is left without
    // it.
    if (myFileView instanceof TypelistMetadataView) {
      ((TypelistMetadataView) myFileView).setTypecodeL10NModel(l10nModel);
    }
    myL10NComponent = new TypecodeL10NComponent(l10nModel, myDocument);

    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, fileViewComponent, myL10NComponent);
    // A weight of 1.0 gives all extra height to the tree table on resize, so the localization
    // panel keeps its size.
    splitPane.setResizeWeight(1.0);
    splitPane.setBorder(null);
    myL10NComponent.setSplitPane(splitPane);

    myFileViewComponent.getTree().addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        // getSelectionPath gives the first selected path, and its last component is the row node;
        // an empty selection passes null to the panel.
        TreePath path = myFileViewComponent.getTree().getSelectionPath();
        myL10NComponent.setModel(path != null ? path.getLastPathComponent() : null);
      }
    });

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(splitPane, BorderLayout.CENTER);
    return panel;
  }

  @Override
  public void navigateTo(XmlTag xmlTag) {
    // The typelist tab is selected first so the base class navigates within the visible tree
    // table.
    myTabbedPane.setSelectedIndex(0);
    super.navigateTo(xmlTag);
  }

  @Override
  public void navigateToElement(Object element) {
    myTabbedPane.setSelectedIndex(0);
    super.navigateToElement(element);
  }

  @Override
  public void dispose() {
    // The editor's own child components are released first, then the base class disposes.
    myL10NComponent.dispose();
    myTextViewer.dispose();
    super.dispose();
  }
}

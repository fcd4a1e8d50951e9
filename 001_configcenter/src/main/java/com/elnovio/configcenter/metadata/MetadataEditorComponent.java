/*
 * Hosts a metadata file's tree view and validation-errors panel in one Swing panel, and keeps the
 * owning MetadataEditor's modified and valid properties in step with the file's document. The
 * constructor registers a document listener, a file-type subscription on the project message bus
 * and a virtual-file listener, then builds the UI through createUI and runs a first validation.
 * dispose removes those same registrations. Document edits queue updateModified on the event
 * thread; it refires the modified property and, when the controller's local stamp no longer
 * matches the document's stamp, rebuilds the root node and tree while keeping the tree's state.
 * File-type changes and renames recompute validity.
 */
package com.elnovio.configcenter.metadata;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.undo.UndoConstants;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileTypes.FileTypeEvent;
import com.intellij.openapi.fileTypes.FileTypeListener;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.ColumnInfo;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class MetadataEditorComponent extends JPanel implements DataProvider, Disposable, INodeNavigationHandler {

  private static final Logger LOG = Logger.getInstance(MetadataEditorComponent.class);

  protected final Project myProject;
  protected final VirtualFile myFile;
  protected final MetadataEditor myMetadataEditor;
  protected final Document myDocument;

  private final MyDocumentListener myDocumentListener;
  private boolean myModified;
  private boolean myValid;
  private final MessageBusConnection myConnection;
  private final MyVirtualFileListener myVirtualFileListener;

  protected final ValidationErrorsComponent myValidationErrorsComponent;

  protected MetadataViewComponent myFileViewComponent;
  protected MetadataView myFileView;
  protected AbstractMetadataController myFileViewController;

  public MetadataEditorComponent(Project project, VirtualFile file, MetadataEditor metadataEditor) {
    myProject = project;
    myFile = file;
    myMetadataEditor = metadataEditor;

    // The component cannot work without a document for the file, because every listener and view
    // below is built on it.
    myDocument = FileDocumentManager.getInstance().getDocument(myFile);
    LOG.assertTrue(myDocument != null);

    myDocumentListener = new MyDocumentListener();
    myDocument.addDocumentListener(myDocumentListener);

    // Flags the document with UndoConstants.DONT_RECORD_UNDO, so edits made to it are kept out of
    // undo history.
    myDocument.putUserData(UndoConstants.DONT_RECORD_UNDO, Boolean.TRUE);

    // The connection is kept in a field so that dispose can disconnect the file-type subscription.
    myConnection = project.getMessageBus().connect();
    myConnection.subscribe(FileTypeManager.TOPIC, new MyFileTypeListener());

    myVirtualFileListener = new MyVirtualFileListener();
    myFile.getFileSystem().addVirtualFileListener(myVirtualFileListener);

    // Must be created before createUI, because createFileViewComponent hands this component's
    // error list to the controller.
    myValidationErrorsComponent = new ValidationErrorsComponent(this);

    // createUI assigns myFileViewController, so it has to run before the validate call at the end
    // of the constructor.
    createUI();

    // Seeds the cached flags so that the first property-change events report the correct old
    // values.
    myModified = isModifiedImpl();
    myValid = isEditorValidImpl();
    LOG.assertTrue(myValid);
    myFileViewController.validate();
  }

  /**
   * The controller is built first because its root node feeds the view; the controller also fills
   * two more view arguments, and the wrapping component ties view, controller, document and file
   * together.
   */
  protected JPanel createFileViewComponent() {
    myFileViewController = MetadataControllerFactory.createMetadataController(myDocument, myFile,
        myValidationErrorsComponent.getValidationErrors());
    myFileView = MetadataViewFactory.createMetadataView(myFileViewController.getRootNode(), myDocument, myFile,
        myFileViewController, myFileViewController);
    myFileViewComponent = new MetadataViewComponent(myFileView, myFileViewController, myDocument, myFile);

    return myFileViewComponent;
  }

  protected ValidationErrorsComponent getValidationErrorsComponent() {
    return myValidationErrorsComponent;
  }

  protected void createUI() {
    setLayout(new BorderLayout());
    add(createFileViewComponent(), BorderLayout.CENTER);
    add(getValidationErrorsComponent(), BorderLayout.SOUTH);
  }

  /**
   * Answers only the VIRTUAL_FILE key, and only while the file is still valid; any other key
   * yields null.
   */
  @Nullable
  public Object getData(@NonNls String dataId) {
    if (PlatformDataKeys.VIRTUAL_FILE.is(dataId)) {
      return myFile.isValid() ? myFile : null;
    }
    return null;
  }

  public Document getDocument() {
    return myDocument;
  }

  /**
   * Undoes each registration made in the constructor; the controller is disposed only when it
   * implements Disposable.
   */
  public void dispose() {
    myDocument.removeDocumentListener(myDocumentListener);
    myFileViewComponent.dispose();
    myConnection.disconnect();
    myFile.getFileSystem().removeVirtualFileListener(myVirtualFileListener);
    if (myFileViewController instanceof Disposable) {
      ((Disposable) myFileViewController).dispose();
    }
  }

  @Nullable
  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  /**
   * Returns the cached flag, which changes only through updateModified.
   */
  public boolean isModified() {
    return myModified;
  }

  private boolean isModifiedImpl() {
    return FileDocumentManager.getInstance().isFileModified(myFile);
  }

  /**
   * The property is refreshed first. The tree is rebuilt only when the controller tracks stamps
   * and the document's stamp differs from the controller's, meaning the document changed outside
   * the controller (for example, controller stamp 5 against document stamp 7).
   */
  protected void updateModified() {
    updateModifiedProperty();

    if (myFileViewController != null && myFileViewController.supportsLocalModificationStamp()
        && myDocument.getModificationStamp() != myFileViewController.getLocalModificationStamp()) {
      updateModifiedExternally();
    }
  }

  /**
   * Re-reads the root from the document and passes it to the view, then swaps the tree model's
   * root. Tree state is captured first, with column 0 as the label provider, and is reapplied in
   * finally so that expansion survives even if the swap throws. Validation runs last, on the new
   * root.
   */
  protected void updateModifiedExternally() {
    myFileViewController.initRootNode();
    myFileView.rootUserObjectChanged(myFileViewController.getRootNode());

    JTree tree = myFileViewComponent.getTree();
    FilteredTreeTableModel treeTableModel = (FilteredTreeTableModel) myFileView.getTreeTableModel();
    ColumnInfo labelProvider = myFileView.getColumnInfos()[0];
    ResistantTreeState treeState = ResistantTreeState.create(tree, treeTableModel, labelProvider);
    try {
      treeTableModel.setRootUserObject(myFileViewController.getRootNode());
    } finally {
      treeState.apply(tree, labelProvider);
    }

    myFileViewController.validate();
  }

  /**
   * Fires both old and new values so that listeners see the transition.
   */
  private void updateModifiedProperty() {
    final boolean oldModified = myModified;
    myModified = isModifiedImpl();
    myMetadataEditor.firePropertyChange(FileEditor.PROP_MODIFIED, oldModified, myModified);
  }

  /**
   * Also reports invalid once the view component has been disposed, even if the document still
   * exists.
   */
  public boolean isEditorValid() {
    return myValid && !myFileViewComponent.isDisposed();
  }

  /**
   * The editor counts as valid only while FileDocumentManager still returns a document for the
   * file.
   */
  private boolean isEditorValidImpl() {
    return FileDocumentManager.getInstance().getDocument(myFile) != null;
  }

  private void updateValidProperty() {
    final boolean oldValid = myValid;
    myValid = isEditorValidImpl();
    myMetadataEditor.firePropertyChange(FileEditor.PROP_VALID, oldValid, myValid);
  }

  public void navigateTo(XmlTag xmlTag) {
    myFileViewComponent.navigateTo(xmlTag);
  }

  public void navigateToElement(Object element) {
    myFileViewComponent.navigateToElement(element);
  }

  /**
   * A single runnable is reused for every event. invokeLater defers updateModified until the
   * change has finished and runs it on the event thread.
   */
  private final class MyDocumentListener extends DocumentAdapter {

    private final Runnable myUpdateRunnable;

    public MyDocumentListener() {
      myUpdateRunnable = new Runnable() {
        public void run() {
          updateModified();
        }
      };
    }

    public void documentChanged(DocumentEvent e) {
      ApplicationManager.getApplication().invokeLater(myUpdateRunnable);
    }
  }

  private final class MyFileTypeListener implements FileTypeListener {

    public void beforeFileTypesChanged(FileTypeEvent event) {
    }

    public void fileTypesChanged(FileTypeEvent event) {
      // Only the after-change callback acts; the before-change callback is left empty.
      updateValidProperty();
    }
  }

  private final class MyVirtualFileListener extends VirtualFileAdapter {

    public void propertyChanged(VirtualFilePropertyEvent e) {
      // Only name changes trigger a validity check; other property changes are ignored.
      if (VirtualFile.PROP_NAME.equals(e.getPropertyName())) {
        updateValidProperty();
      }
    }

    public void contentsChanged(VirtualFileEvent event) {
      // Only save-originated content changes for this component's own file refresh the modified
      // state, since a save clears the file's modified flag.
      if (event.isFromSave()) {
        VirtualFile file = event.getFile();
        LOG.assertTrue(file.isValid());
        if (MetadataEditorComponent.this.myFile.equals(file)) {
          updateModified();
        }
      }
    }
  }
}

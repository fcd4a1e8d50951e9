/*
 * Keeps an editor document in step with an XML tree parsed from the file on disk. initRootNode
 * parses the tree and registers this controller as a listener on every node. After that, each
 * property change or child addition or removal rewrites the whole document text from the root
 * inside a write action, and document listeners are notified before and after. performModification
 * runs a batch of node edits with updates muted, then rewrites once. The local modification stamp
 * records the document's stamp after each rewrite.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.editor.StudioInvalidInputException;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.impl.event.DocumentEventImpl;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import gw.xml.IXMLNodeFormat;
import gw.xml.XMLNodeFactory;
import gw.xml.XMLParser;
import gw.xml.parser2.BasicXMLNodeFactory;
import gw.xml.parser2.PLXMLNode;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileMetadataController extends AbstractMetadataController implements XMLNodeListenerUtil.IXMLNodeListener
{
  private static final Logger LOG = Logger.getInstance(FileMetadataController.class);

  protected final Document myDocument;
  protected final VirtualFile myFile;
  /**
   * Listeners registered here get only the whole-document notices this controller sends when it
   * rewrites the text.
   */
  private final List<DocumentListener> myDocumentListeners = new ArrayList<DocumentListener>();
  private boolean myDisableListeners;
  /**
   * Set from the document at init and after each rewrite; it stays 0 when there is no document.
   */
  private long myLocalModificationStamp;

  public FileMetadataController(Document document, VirtualFile file)
  {
    myDocument = document;
    myFile = file;
  }

  @Override
  public void initRootNode() {
    try {
      // Any throwable from parsing, storing the root or attaching listeners is rethrown as
      // StudioInvalidInputException naming the file.
      PLXMLNode rootNode = createRootNode();
      setRootNode(rootNode);
      if( rootNode == null )
      {
          throw new IllegalStateException("Metadata root node is null");
      }
      initNodeListeners();
    } catch( Throwable e ) {
        String message = StudioBundle.message("Error.NotValid", myFile.getName());
        throw new StudioInvalidInputException(message, e);
    }

    //noinspection ConstantConditions
    myLocalModificationStamp = myDocument != null ? myDocument.getModificationStamp() : 0;
  }

  protected void initNodeListeners() {
    XMLNodeListenerUtil.addNodeListeners(getRootNode(), this);
  }

  protected PLXMLNode createRootNode() {
    BasicXMLNodeFactory factory = BasicXMLNodeFactory.INSTANCE;
    // Reads the file's path on disk, not myDocument's text, so unsaved edits in the document are
    // not part of the parsed tree.
    XMLParser<PLXMLNode> parser = new XMLParser((XMLNodeFactory) factory);
    //noinspection ConstantConditions
    File file = new File(myFile.getPath());

    return (PLXMLNode) parser.parseFile(file);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if (!myDisableListeners) {
      Object source = evt.getSource();
      if (source instanceof PLXMLNode) {
        updateDocument((PLXMLNode) source);
      }
    }
  }

  public void childAdded(final PLXMLNode child) {
    // Listeners are attached even while updates are muted, so nodes added inside
    // performModification still report later changes.
    XMLNodeListenerUtil.addNodeListeners(child, this);
    if (!myDisableListeners) {
      updateDocument(child);
    }
  }

  public void childRemoved(final PLXMLNode child) {
    XMLNodeListenerUtil.removeNodeListeners(child, this);
    if (!myDisableListeners) {
      updateDocument(child);
    }
  }

  /**
   * The flag is reset in finally, so an exception from runner does not leave updates muted. The
   * exception then propagates and no rewrite happens.
   */
  public void performModification(final PLXMLNode changedNode, Runnable runner) {
    try {
      myDisableListeners = true;
      runner.run();
    } finally {
      myDisableListeners = false;
    }
    updateDocument(changedNode);
  }

  protected String getDocumentText(PLXMLNode rootNode, VirtualFile file) throws Throwable {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Serializes in diff-friendly format and decodes the bytes as UTF-8.
    rootNode.writeTo(baos, IXMLNodeFormat.DIFF_FRIENDLY);
    return baos.toString("UTF-8");
  }

  protected void updateDocument(final PLXMLNode changedNode) {
    // Always serializes the whole tree from the root, whatever node changed, because the document
    // text is that full serialization.
    updateDocument(getRootNode(), myDocument, myFile);
  }

  protected void updateDocument(final PLXMLNode changedNode, final Document document, final VirtualFile file) {
    // Document text may only be changed inside a write action.
    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      public void run() {
        try {
          final String text = getDocumentText(changedNode, file);
          if (text != null) {
            if (!myDocumentListeners.isEmpty()) {
              long oldModificationStamp = document.getModificationStamp();
              // Offset 0 and null fragments give listeners a whole-document notice with no detail
              // of what changed.
              DocumentEventImpl evt = new DocumentEventImpl(document, 0, null, null, oldModificationStamp, false);
              for (DocumentListener listener : myDocumentListeners) {
                listener.beforeDocumentChange(evt);
              }
            }
            //noinspection ConstantConditions
            CommandProcessor.getInstance().runUndoTransparentAction(new Runnable() {
              public void run() {
                document.setText(text);
              }
            });
            // Captured right after setText and before listeners run, so any edit a listener makes
            // moves the document's stamp past this value.
            myLocalModificationStamp = document.getModificationStamp();
            if (!myDocumentListeners.isEmpty()) {
              DocumentEventImpl evt = new DocumentEventImpl(document, 0, null, null, document.getModificationStamp(), false);
              for (DocumentListener listener : myDocumentListeners) {
                listener.documentChanged(evt);
              }
            }
          } else {
            LOG.error("Unable to generate document content");
          }
        } catch( Throwable e ) {
          // Errors are logged rather than thrown back to the node-change caller. A serialization
          // failure leaves the previous text in place.
          LOG.error("Exception while generating document content", e);
        }
      }
    });
  }

  public void addDocumentListener(DocumentListener listener)
  {
    myDocumentListeners.add(listener);
  }

  public void removeDocumentListener(DocumentListener listener)
  {
    myDocumentListeners.remove(listener);
  }

  @Override
  public boolean supportsLocalModificationStamp()
  {
    // Reports support only when there is a document to take stamps from.
    return myDocument != null;
  }

  @Override
  public long getLocalModificationStamp()
  {
    return myLocalModificationStamp;
  }

  public boolean accept()
  {
    // Accepts only an editable file for which the platform's read-only handler succeeds in making
    // the file writable.
    return isEditable() && ReadonlyStatusHandler.ensureFilesWritable(StudioUtilities.getDefaultProject(), new VirtualFile[]{ myFile });
  }

  public boolean isEditable()
  {
    // An in-memory LightVirtualFile is treated as read-only.
    return !( myFile instanceof LightVirtualFile );
  }
}

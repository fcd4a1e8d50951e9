/*
 * Creates new entity and entity-extension files in the IDE from metadata nodes. Both public paths
 * build or take an XML node, record the target file as the node's location, and pass it to
 * writeEntityToFile. That method creates the file inside a write action, serializes the node into
 * the file's document and saves it.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.commons.metadata.schema.dm2.ExtensionNodeBase;
import com.elnovio.commons.metadata.schema.dm2.ExternalExtensionNode;
import com.elnovio.commons.metadata.schema.dm2.InternalExtensionNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityExtensionNode;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.SafeWriteRequestor;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import gw.xml.AbstractXMLNode;
import gw.xml.FileNameAndLineNumber;
import gw.xml.IXMLNodeFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.xml.namespace.QName;

public class EntityCreationUtil
{
  /**
   * Derives the file name from the entity name: for an entity named Claim this gives Claim.eix
   * when internalExtension is true, otherwise Claim.etx.
   */
  public static ExtensionNodeBase createEntityExtension(EntityNodeBase entity, VirtualFile parent, boolean internalExtension) throws IOException {
    String fileName = entity.getEntityName() + (internalExtension ? ".eix" : ".etx");
    return createEntityExtension(entity, fileName, parent, internalExtension);
  }

  public static ExtensionNodeBase createEntityExtension(EntityNodeBase entity, String fileName, VirtualFile parent, boolean internalExtension) throws IOException {
    // A view entity always gets a view-entity extension node, whatever internalExtension says.
    // Only other entities choose between an internal and an external node.
    ExtensionNodeBase extension = isViewEntity(entity) ?
            new ViewEntityExtensionNode() :
            internalExtension ? new InternalExtensionNode() : new ExternalExtensionNode();

    extension.setAttributeValue(ExtensionNodeBase.ENTITY_NAME, entity.getEntityName());
    extension.setQName(new QName("http://elnovio.com/datamodel", extension.getDefaultElementName()));
    extension.setText("\n");

    File file = new File(VfsUtil.virtualToIoFile(parent), fileName);
    extension.parseSetLocation(new FileNameAndLineNumber(file, 0));
    writeEntityToFile(file, extension);
    return extension;
  }

  private static boolean isViewEntity(EntityNodeBase entity) {
    return entity.getElementName().equals("viewEntity");
  }

  /**
   * Writes the given node unchanged to <entityName>.eti under parent and returns the same
   * instance, with its location set.
   */
  public static EntityNodeBase createEntity(EntityNodeBase entityNode, VirtualFile parent) throws IOException {
    String fileName = entityNode.getEntityName() + ".eti";
    File file = new File(VfsUtil.virtualToIoFile(parent), fileName);
    entityNode.parseSetLocation(new FileNameAndLineNumber(file, 0));
    writeEntityToFile(file, entityNode);

    return entityNode;
  }

  /**
   * This runs inside a write action because it creates a file and edits its document. Parent
   * directories are made first so the directory can be looked up as a VirtualFile. An IOException
   * is handed out of the write action and rethrown to the caller.
   */
  private static void writeEntityToFile(final File file, final AbstractXMLNode node) throws IOException {
    // A one-element holder is used because run() cannot throw a checked IOException and the
    // anonymous Runnable cannot assign a local variable.
    final IOException[] failure = new IOException[1];
    ApplicationManager.getApplication().runWriteAction(
      new Runnable() {
        @Override
        public void run() {
          // The return value of mkdirs is ignored. It also returns false when the directories
          // already exist, which is the normal case.
          file.getParentFile().mkdirs();
          final VirtualFile dir = StudioUtilities.getVirtualFile(file.getParentFile());
          try {
            dir.createChildData(new SafeWriteRequestor() {}, file.getName());
            ByteArrayOutputStream stringWriter = new ByteArrayOutputStream();
            node.writeTo(stringWriter, IXMLNodeFormat.DEFAULT);
            // The new file's document is looked up from its VirtualFile. The serialized bytes are
            // decoded as UTF-8 into the document, and saveDocument then writes that text to disk.
            Document document = FileDocumentManager.getInstance().getDocument(StudioUtilities.getVirtualFile(file));
            document.setText(stringWriter.toString("UTF-8"));
            FileDocumentManager.getInstance().saveDocument(document);
          } catch (IOException e) {
            failure[0] = e;
          }
        }
      }
    );
    // The saved exception is rethrown only after runWriteAction has returned, so it reaches the
    // caller outside the write action.
    if (failure[0] != null) {
      throw failure[0];
    }
  }
}

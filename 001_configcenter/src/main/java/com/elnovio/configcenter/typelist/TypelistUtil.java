/*
 * Recognises typelist files by their IDE file type and creates new typelist (.tti) and typelist
 * extension (.ttx external, .tix internal) files. Each public create method settles a file name
 * and extension and calls the private create, which writes a skeleton XML document inside a write
 * action and then tells the TypeSystem about the file. The extension picks the root element, and
 * the description is copied from an already loaded typelist or falls back to the typelist name.
 * For a .ttx the description is left out when another external extension file already carries one.
 */
package com.elnovio.configcenter.typelist;

import com.google.gdata.util.common.base.StringUtil;
import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.typelists2.ExternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.InternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistExtensionNodeBase;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.SafeWriteRequestor;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import gw.lang.parser.CICS;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.filesystem.IDEAFile;
import gw.plugin.ij.util.FileUtil;
import gw.xml.IXMLNodeFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.namespace.QName;

public class TypelistUtil
{
  public static final String TYPELIST_TYPE_PREFIX = "typekey";

  public static boolean isTypelistFile(PsiFile file)
  {
    return file != null && isTypelistFile(file.getVirtualFile());
  }

  public static boolean isTypelistFile(VirtualFile file)
  {
    // File types are compared by identity against the three singleton instances.
    return file != null && (file.getFileType() == TTIFileType.INSTANCE || file.getFileType() == TTXFileType.INSTANCE ||  file.getFileType() == TIXFileType.INSTANCE);
  }

  /**
   * With no parent the file goes into the configured extensions typelist directory.
   */
  public static VirtualFile create(String typelistName) throws IOException
  {
    return create(typelistName, typelistName + ".tti", null, ".tti");
  }

  public static VirtualFile create(String typelistName, VirtualFile parent) throws IOException
  {
    return create(typelistName, typelistName + ".tti", parent, ".tti");
  }

  public static VirtualFile createExtension(String typelistName, VirtualFile parent, boolean internalExtension) throws IOException
  {
    final String extension = internalExtension ? ".tix" : ".ttx";
    return createExtension(typelistName, typelistName + extension, parent, internalExtension);
  }

  /**
   * The caller may give a file name that differs from the typelist name; the flag alone decides
   * the root element.
   */
  public static VirtualFile createExtension(String typelistName, String fileName, VirtualFile parent, boolean internalExtension) throws IOException
  {
    final String extension = internalExtension ? ".tix" : ".ttx";
    return create(typelistName, fileName, parent, extension);
  }

  private static VirtualFile create(final String typelistName, String fileName, VirtualFile parent, final String extension) throws IOException
  {
    // A null parent resolves the file in EXTENSIONS_TYPELIST_DIR; otherwise the parent virtual
    // directory is converted to a java.io.File.
    final File file = (parent == null) ? CommonsConfigResourceKeys.EXTENSIONS_TYPELIST_DIR.getDir().getFile(fileName) : new File(VfsUtil.virtualToIoFile(parent), fileName);
    try
    {
      // VFS and document writes happen inside a write action; the Runnable cannot throw the
      // checked IOException, so it is wrapped at the inner catch and unwrapped in the outer one.
      ApplicationManager.getApplication().runWriteAction(new Runnable() {
        public void run()
        {
          // Missing directories are created first so the parent can be looked up as a virtual
          // file.
          file.getParentFile().mkdirs();
          VirtualFile dir = StudioUtilities.getVirtualFile(file.getParentFile());
          try
          {
            // ".ttx" gives the external extension root, ".tix" the internal one, and anything
            // else, in practice ".tti", the plain typelist root.
            QName elementName;
            if (".ttx".equals(extension))
              elementName = ExternalTypelistExtensionNode.ELEMENT_NAME;
            else if (".tix".equals(extension))
              elementName = InternalTypelistExtensionNode.ELEMENT_NAME;
            else
              elementName = TypelistNode.ELEMENT_NAME;
            // The same node class writes all three kinds; only its QName changes.
            TypelistNode typelistNode = new TypelistNode();
            typelistNode.setQName(elementName);
            typelistNode.setName(typelistName);
            String desc = null;
            TypelistNode node = MetadataLoader.getInstance().getTypelist(typelistName);
            if( node != null)
              desc = node.getDesc();
            boolean setDesc = true;
            // Example: creating Foo.ttx while a different Foo.ttx elsewhere has description "X"
            // leaves this file without a description; extensions located in this same file do not
            // count.
            if(".ttx".equals(extension)){
              List<TypelistExtensionNodeBase> extensions = (List<TypelistExtensionNodeBase>) (List) MetadataLoader.getInstance().getTypelistExtensions(CICS.get(typelistName));
              for( TypelistExtensionNodeBase extensionNode:extensions)
              {
                if( extensionNode instanceof ExternalTypelistExtensionNode){
                  String extensionDesc = extensionNode.getDesc();
                  if( extensionDesc != null && !StringUtil.isEmpty(extensionDesc) && !file.equals(extensionNode.getLocation().getFile())){
                    setDesc = false;
                    break;                    
                  }
                }
              }
            }
            if( setDesc )
              typelistNode.setDesc(desc != null ? desc : typelistName);
            // An empty file is created first so FileDocumentManager has a virtual file to attach a
            // document to; writing through the Document and saving keeps open editors in step.
            dir.createChildData(new SafeWriteRequestor() {}, file.getName());
            ByteArrayOutputStream stringWriter = new ByteArrayOutputStream();
            typelistNode.writeTo(stringWriter, IXMLNodeFormat.DIFF_FRIENDLY);
            Document document = FileDocumentManager.getInstance().getDocument(StudioUtilities.getVirtualFile(file));
            // The serialized bytes are decoded as UTF-8 to become the document text.
            document.setText(stringWriter.toString("UTF-8"));
            FileDocumentManager.getInstance().saveDocument(document);
          }
          catch (IOException e)
          {
            throw new RuntimeException(e);
          }
        }
      });
    }
    catch (Throwable e)
    {
      // The IOException wrapped inside the write action is rethrown as itself; any other throwable
      // propagates unchanged.
      Throwable cause = e.getCause();
      if (cause instanceof IOException)
        throw (IOException) cause;
      throw e;
    }
    IDEAFile resource = FileUtil.toIFile(StudioUtilities.getVirtualFile(file));
    // Extensions are reported as a refresh of the resource, a new .tti as a creation.
    if (".ttx".equals(extension) || ".tix".equals(extension))
      TypeSystem.refreshed(resource);
    else
      TypeSystem.created(resource);
    
    return StudioUtilities.getVirtualFile(file);
  }

}

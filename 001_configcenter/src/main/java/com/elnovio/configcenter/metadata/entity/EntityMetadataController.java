/*
 * Supplies the IDE editor for entity metadata files. It builds one merged entity tree from the
 * entity's base, internal and extension source files, stopping at this controller's file, and
 * validates that tree. createRootNode parses each visible source file, preferring open document
 * text, and merges them in order. It stores a RootNodeData snapshot on the merged root so later
 * validation and saving can tell this file's contribution from what came before it. validate works
 * on a clone and runs schema checks, entity compilation and extension validators. It maps errors
 * back to the edited nodes and stores them in the shared ValidationErrors. Changes to files and
 * documents queue a new validation through invokeLater, and dispose removes both listeners.
 */
package com.elnovio.configcenter.metadata.entity;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.elnovio.commons.metadata.internal.loader2.EntityNameUtil;
import com.elnovio.commons.metadata.internal.loader2.EntityXMLNodeMatcher;
import com.elnovio.commons.metadata.internal.loader2.EntityXMLNodeMerger;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.internal.loader2.MetadataNodeFactory;
import com.elnovio.commons.metadata.internal.loader2.MetadataValidationIssue;
import com.elnovio.commons.metadata.internal.validator.MetadataValidatorRegistry;
import com.elnovio.commons.metadata.internal.validator.ValidationErrorInfo;
import com.elnovio.commons.metadata.schema.dm2.EntityNode;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.commons.metadata.schema.dm2.ExtensionNodeBase;
import com.elnovio.commons.metadata.schema.dm2.ExternalExtensionNode;
import com.elnovio.commons.metadata.schema.dm2.InternalExtensionNode;
import com.elnovio.commons.metadata.schema.dm2.TableBaseNode;
import com.elnovio.configcenter.entities.EntityUtil;
import com.elnovio.configcenter.init.StudioApplication;
import com.elnovio.configcenter.metadata.FileVisibilityUtil;
import com.elnovio.configcenter.metadata.INodeValidationInfoProvider;
import com.elnovio.configcenter.metadata.MetadataValidationError;
import com.elnovio.configcenter.metadata.OverrideAwareController;
import com.elnovio.configcenter.metadata.OverrideUtil;
import com.elnovio.configcenter.metadata.ValidationError;
import com.elnovio.configcenter.metadata.ValidationErrors;
import com.elnovio.configcenter.typelist.TypelistUtil;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorEventMulticaster;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vcs.vfs.VcsVirtualFile;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.messages.MessageBusConnection;

import gw.fs.IFile;
import gw.lang.parser.CICS;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.filesystem.IDEAFile;
import gw.xml.FileNameAndLineNumber;
import gw.xml.XMLParser;
import gw.xml.parser2.IXmlNodeType;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.SchemaValidationResults;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;
import gw.xml.parser2.XMLNodeIntrinsicTypeFactory;
import gw.xml.parser2.XMLNodeIntrinsicTypeInfoFromJava;
import gw.xml.parser2.XMLParseError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as its own VFS bulk listener and global document listener, so a change to any entity or
 * typelist file, not just this one, triggers revalidation.
 */
public class EntityMetadataController extends OverrideAwareController implements INodeValidationInfoProvider,
    Disposable, BulkFileListener, DocumentListener
  {
  /**
   * Shared error store that validate clears and refills; getValidationErrorMessage reads the first
   * error per node from it.
   */
  private final ValidationErrors myValidationErrors;
  /**
   * Application-wide message bus connection opened in the constructor; dispose must disconnect it
   * or this controller keeps receiving VFS events.
   */
  private final MessageBusConnection myConnection;

  public EntityMetadataController( Document document, VirtualFile file, ValidationErrors validationErrors )
    {
    super( document, file );

    myValidationErrors = validationErrors;

    // Subscribing here means after() is called for every VFS change in the application, and
    // filtering happens inside after().
    myConnection = ApplicationManager.getApplication().getMessageBus().connect();
    myConnection.subscribe( VirtualFileManager.VFS_CHANGES, this );

    // The listener goes on the global multicaster, so documentChanged sees edits to every open
    // document; dispose removes it again.
    EditorEventMulticaster editorEventMulticaster = EditorFactory.getInstance().getEventMulticaster();
    editorEventMulticaster.addDocumentListener( this );
    }

  /**
   * Builds the entity tree as the loader would see it up to and including this controller's file.
   * Files earlier in the list are merged first and files after this one are not read. The result
   * is null when the file path yields no entity name. It is also null when the first merged file
   * is not an entity node, or when reading this controller's file fails.
   */
  @Override
  protected PLXMLNode createRootNode()
    {
    // A LightVirtualFile gets no IFile, so no list entry ever equals myIFile. All visible files
    // are then merged and no RootNodeData is recorded.
    IFile myIFile = myFile instanceof LightVirtualFile ? null : FileVisibilityUtil.getIFile( myFile );
    MetadataNodeFactory nodeFactory = new MetadataNodeFactory();
    nodeFactory.setParsingDatamodel();
    XMLParser<PLXMLNode> parser = new XMLParser<PLXMLNode>( nodeFactory );
    EntityNodeBase entity = null;
    // Each destructive merge records override details on the target's location so that cloning and
    // saving can later restore the extension's element name and type.
    EntityXMLNodeMerger merger = new EntityXMLNodeMerger()
    {
    @Override
    protected void destructiveMerge( PLXMLNode target, PLXMLNode source )
      {
      mergeAttributes( target, source );
      mergeChildren( target, source );
      mergeNodeValue( target, source );
      mergeComment( target, source );
      FileNameAndLineNumber loc = target.getLocation();
      // The location is wrapped only once; later merges into the same target reuse the existing
      // wrapper.
      if( !(loc instanceof EntityFileNameAndLineNumber) )
        {
        loc = new EntityFileNameAndLineNumber( loc );
        target.parseSetLocation( loc );
        }
      // Each merge overwrites the real location, so after several merges it points at the last
      // source merged into this target.
      loc.setRealLocation( source.getLocation() );
      String elementName = source.getElementName();
      // Remember the source's element name when it differs from the target's
      if( !elementName.equals( target.getElementName() ) )
        {
        ( (EntityFileNameAndLineNumber)loc ).setOverrideElementName( elementName );
        }
      // An override type is stored only when it differs from the target's, so unchanged types
      // leave the field as it was.
      XMLNodeInstanceTypeInfo typeInfo = source.getTypeInfo();
      if( typeInfo != null && !typeInfo.equals( target.getTypeInfo() ) )
        {
        ( (EntityFileNameAndLineNumber)loc ).setOverrideTypeInfo( typeInfo );
        }
      }

    // A null or empty comment in the source leaves the target's existing comment in place.
    private void mergeComment( PLXMLNode target, PLXMLNode source )
      {
      // Copy the source's comment, if any
      String comment = source.getComment();
      if( comment != null && !comment.isEmpty() )
        {
        target.setComment( comment );
        }
      }
    };
    EntityXMLNodeMatcher matcher = new EntityXMLNodeMatcher();

    // The entity name comes from the file path alone; when it is null, no files are read and null
    // is returned.
    String entityName = EntityNameUtil.INSTANCE.getName( new File( myFile.getPath() ) );
    if( entityName != null )
      {
      IFile file;
      List<IFile> entityFiles;

      RootNodeData rootNodeData = null;

      // Source files come from one of three cases: files of a known base entity, files of known
      // extensions only, or none.
      if( MetadataLoader.getInstance().getBaseEntityNode( CICS.get( entityName ) ) != null )
        {
        // entity node source file(s)
        entityFiles = Arrays.asList( MetadataLoader.getInstance().getEntitySourceFiles( null, entityName ) );
        }
      else if( MetadataLoader.getInstance().getEntityExtensions( CICS.get( entityName ) ) != null )
        {
        // entity extension file(s)
        entityFiles = new ArrayList<IFile>();
        for( ExtensionNodeBase extension : MetadataLoader.getInstance().getEntityExtensions( CICS.get( entityName ) ) )
          {
          addSourceFileToFiles( entityFiles, extension.getLocation() );
          }
        // With extensions only there is no base file, so a synthetic EntityNode carrying the
        // entity name becomes the merge target and every file goes through the merger.
        entity = new EntityNode();
        entity.setAttributeValue( TableBaseNode.ENTITY, entityName );
        }
      else
        {
        // no known source files for this entity
        entityFiles = new ArrayList<IFile>();
        }

      // This controller's file, when it has an IFile, is always merged, even when the loader does
      // not know it yet; it is placed by extension order.
      if( myIFile != null && !entityFiles.contains( myIFile ) )
        {
        // insertEntitySourceFile returns a new list, so the list from Arrays.asList is never
        // modified.
        IFile entityFile = myIFile;
        entityFiles = insertEntitySourceFile( entityFiles, entityFile );
        }

      // Files are processed in list order; the loop ends at this controller's file, after it has
      // been merged.
      for( Iterator<IFile> entityFileIterator = entityFiles.iterator(); entityFileIterator.hasNext(); )
        {
        file = entityFileIterator.next();
        // An invisible file is skipped. If this controller's own file is invisible the loop ends
        // there, so no RootNodeData is attached.
        if( !FileVisibilityUtil.isFileVisible( file, myIFile ) )
          {
          // The file is not part of this project; stop once this controller's file is reached
          if( file.equals( myIFile ) )
            {
            break;
            }
          continue;
          }

        PLXMLNode node = null;

        // Prefer the text of an open document; otherwise fall back to the file itself
        VirtualFile virtualFile = ((IDEAFile)file).getVirtualFile();
        // The open document is used so that unsaved edits are included. For this controller's own
        // file it is skipped when myFile is a VcsVirtualFile, whose content is read from its own
        // stream below.
        if( virtualFile != null && ( !file.equals( myIFile ) || !( myFile instanceof VcsVirtualFile ) ) )
          {
          Document document = FileDocumentManager.getInstance().getDocument( virtualFile );
          if( document != null )
            {
            String text = document.getText();
            node = (PLXMLNode)parser.parse( new StringReader( text ), file.getName(), file, false, null );
            }
          }

        // No usable document was found, so the content is read from storage instead.
        if( node == null )
          {
          if( file.equals( myIFile ) )
            {
            InputStream stream = null;
            try
              {
              try
                {
                stream = myFile.getInputStream();
                node = (PLXMLNode)parser.parse( stream, myFile.getName(), myIFile, false, null );
                }
              finally
                {
                if( stream != null )
                  {
                  stream.close();
                  }
                }
              }
            catch( IOException e )
              {
              // A read failure on this controller's own file makes the whole root node null
              // instead of a partial merge.
              return null;
              }
            }
          else
            {
            // Other files are read straight from disk through their Java file.
            node = (PLXMLNode)parser.parseFile( file.toJavaFile() );
            }
          }

        // Each parsed node is tagged as customer extension or not before it is merged or used as
        // the root.
        setCustomerExtension( node, FileVisibilityUtil.isCustomerExtension( node ) );

        // The snapshot is taken before this file is merged. Its baseNodes are clones of the
        // children contributed by the earlier files only.
        if( file.equals( myIFile ) )
          {
          rootNodeData = new RootNodeData();
          try
            {
            // getTypeInfo may throw IllegalStateException; the snapshot then keeps a null
            // typeInfo.
            rootNodeData.typeInfo = node.getTypeInfo();
            }
          catch( IllegalStateException ignored )
            {
            // type info stays unset
            }
          // When this file is the first one merged, entity is still null and baseNodes stays
          // empty.
          List<PLXMLNode> entityChildren = entity != null ? entity.getChildren() : Collections.<PLXMLNode>emptyList();
          rootNodeData.elementName = node.getElementName();
          rootNodeData.elementClass = node.getClass();
          rootNodeData.baseNodes = new ArrayList<PLXMLNode>( entityChildren.size() );
          rootNodeData.nodeFactory = nodeFactory;
          for( PLXMLNode targetChild : entityChildren )
            {
            // Clones let the base snapshot survive later in-place merges into the entity's
            // children.
            PLXMLNode targetClone = (PLXMLNode)targetChild.clone();
            FileNameAndLineNumber location = targetChild.getLocation();
            if( location != null )
              {
              BaseNodeLocation locationClone;
              // The location is copied into a BaseNodeLocation that keeps the real location, so
              // setTargetNode can later attach the merged child.
              if( location.getFile() != null )
                {
                locationClone = new BaseNodeLocation( location.getFile(), location.getLineNumber(),
                  location.getColumnNumber(), location.getFileName() );
                }
              else
                {
                locationClone = new BaseNodeLocation( location.getLineNumber(), location.getColumnNumber() );
                }
              locationClone.setRealLocation( location.getRealLocation() );
              targetClone.parseSetLocation( locationClone );
              }
            else
              {
              targetClone.parseSetLocation( new BaseNodeLocation( null, 0, 0, null ) );
              }
            rootNodeData.baseNodes.add( targetClone );
            }
          }

        // The first visible file becomes the root as it is. If it is not an entity node, entity is
        // still null here and null is returned.
        if( entity == null )
          {
          if( !( node instanceof EntityNodeBase ) )
            {
            return entity;
            }

          entity = (EntityNodeBase)node;
          }
        else
          {
          // The merger is told whether this node is a customer extension before merging it.
          merger.setMergingCustomerExtensions( FileVisibilityUtil.isCustomerExtension( node ) );
          if( rootNodeData != null )
            {
            // Records the tree as it stood before this file's merge; for files before this one
            // rootNodeData is still null.
            rootNodeData.overriddenNode = entity;
            }
          // Merge this extension with all previous extensions
          entity = (EntityNodeBase)merger.merge( entity, node );
          }

        // Once this file is merged, the snapshot is attached as the root's node value and merging
        // stops.
        if( file.equals( myIFile ) )
          {
          if( rootNodeData != null )
            {
            entity.setNodeValueObject( rootNodeData );

            // Update base node locations with corresponding node references
            for( PLXMLNode targetChild : entity.getChildren() )
              {
              // Each merged child is linked to the first base clone the matcher pairs it with;
              // children with no match get no link.
              for( PLXMLNode baseChild : rootNodeData.baseNodes )
                {
                if( OverrideUtil.nodesMatch( matcher, baseChild, targetChild ) )
                  {
                  FileNameAndLineNumber location = baseChild.getLocation();
                  if( location instanceof BaseNodeLocation )
                    {
                    ( (BaseNodeLocation)location ).setTargetNode( targetChild );
                    }
                  break;
                  }
                }
              }
            }
          break;
          }
        }
      }

    return entity;
    }

  /**
   * Returns a copy of files with the new file placed by extension order. For example, inserting
   * d.eix into [a.eti, b.eix, c.etx] stops at c.etx and gives [a.eti, b.eix, d.eix, c.etx].
   * Inserting d.eti stops at b.eix, at index 1. An etx file, a file with any other extension, or a
   * file with no later-ranked entry is appended.
   */
  private static List<IFile> insertEntitySourceFile( List<IFile> files, IFile file )
    {
    ArrayList<IFile> result = new ArrayList<IFile>( files );

    // Find the location of the file in the source file list. For etx
    // files, we add it to the end of the list. For eti/eix files, we
    // put it where it is best-suited in the list; for this, we use
    // the following ordering: eti, eix, then etx.
    String extension = file.getExtension();
    if( "etx".equals( extension ) )
      {
      // Extensions get added at the end of the list
      result.add( file );
      }
    else
      {
      IFile insertBefore = null;
      for( IFile f : result )
        {
        if( "eix".equals( extension ) && !"eti".equals( f.getExtension() ) && !"eix".equals( f.getExtension() ) )
          {
          insertBefore = f;
          break;
          }
        if( "eti".equals( extension ) && !"eti".equals( f.getExtension() ) )
          {
          insertBefore = f;
          break;
          }
        }
      if( insertBefore != null )
        {
        // insertBefore was taken from result itself, so indexOf finds its position and the new
        // file goes just before it.
        result.add( result.indexOf( insertBefore ), file );
        }
      else
        {
        result.add( file );
        }
      }
    return result;
    }

  /**
   * After the superclass writes the changed node into the document, validation is queued for later
   * on the application thread instead of run inline.
   */
  @Override
  protected void updateDocument( PLXMLNode changedNode, final Document document, VirtualFile file )
    {
    super.updateDocument( changedNode, document, file );
    ApplicationManager.getApplication().invokeLater(
      new Runnable()
      {
      public void run()
        {
        validate();
        }
      } );
    }

  /**
   * Walks the tree and marks as commented each child that its node's own type info does not allow
   * but the override type info does. Marked children are also added to schemaValidationIgnore, so
   * validate can clear the flag in its finally block. Children that were already commented are
   * skipped, together with their subtrees.
   */
  private void collectSchemaValidationIgnoreNodes( PLXMLNode node, List<PLXMLNode> schemaValidationIgnore )
    {
    final XMLNodeInstanceTypeInfo typeInfo = node.getTypeInfo();

    FileNameAndLineNumber loc = node.getLocation();
    EntityFileNameAndLineNumber entityLoc =
      (EntityFileNameAndLineNumber)( ( loc instanceof EntityFileNameAndLineNumber ) ? loc : null );
    final XMLNodeInstanceTypeInfo overrideTypeInfo = entityLoc != null ? entityLoc.getOverrideTypeInfo() : null;

    for( PLXMLNode child : node.getChildren() )
      {
      if( child.isCommented() )
        {
        // Skip nodes that are already commented out
        continue;
        }

      boolean found = false;
      // The child is accepted when any legal child class is assignable from its runtime class.
      for( Class childClass : typeInfo.getLegalChildren() )
        {
        if( childClass.isAssignableFrom( child.getClass() ) )
          {
          found = true;
          break;
          }
        }
      if( !found && overrideTypeInfo != null )
        {
        for( Class childClass : overrideTypeInfo.getLegalChildren() )
          {
          if( childClass.isAssignableFrom( child.getClass() ) )
            {
            found = true;
            break;
            }
          }
        if( found )
          {
          schemaValidationIgnore.add( child );
          child.setCommented( true );
          }
        }

      // Recursion continues into a child that was just marked, so nested override-only children
      // are collected too.
      collectSchemaValidationIgnoreNodes( child, schemaValidationIgnore );
      }
    }

  /**
   * Replaces each child whose override type info names a node class with a new node of that class.
   * The new node carries the child's QName, value, comment, location, commented flag and
   * attributes, plus clones of its children. If instantiation fails the original child is kept.
   * Recursion then goes into whichever node ended up in that position.
   */
  private void replaceOverrideElements( PLXMLNode node )
    {
    for( ListIterator<PLXMLNode> it = node.getChildren().listIterator(); it.hasNext(); )
      {
      PLXMLNode child = it.next();
      FileNameAndLineNumber flnum = child.getLocation();
      EntityFileNameAndLineNumber entityLoc = (EntityFileNameAndLineNumber)( ( flnum instanceof EntityFileNameAndLineNumber ) ? flnum : null );
      XMLNodeInstanceTypeInfo typeInfo = entityLoc != null ? entityLoc.getOverrideTypeInfo() : null;
      if( (Object)typeInfo instanceof XMLNodeIntrinsicTypeInfoFromJava )
        {
        Class<? extends PLXMLNode> nodeClass = ((XMLNodeIntrinsicTypeInfoFromJava)(Object)typeInfo).getNodeClass();
        if( nodeClass != null )
          {
          try
            {
            PLXMLNode newNode = nodeClass.newInstance();
            newNode.setQName( child.getQName() );
            newNode.setNodeValueObject( child.getNodeValueObject() );
            newNode.setComment( child.getComment() );
            newNode.parseSetLocation( child.getLocation() );
            newNode.setCommented( child.isCommented() );
            for( Map.Entry<String, String> entry : child.getAttributes().entrySet() )
              {
              newNode.setAttributeValue( entry.getKey(), entry.getValue() );
              }
            for( PLXMLNode subChild : child.getChildren() )
              {
              newNode.addChild( (PLXMLNode)subChild.clone() );
              }
            // it.set puts the new node at the iterator's position, keeping sibling order.
            it.set( newNode );
            child = newNode;
            }
          catch( InstantiationException ignored )
            {
            }
          catch( IllegalAccessException ignored )
            {
            }
          }
        }
      replaceOverrideElements( child );
      }
    }

  /**
   * Runs the full validation under the type system lock, which the finally block releases even
   * when a step throws.
   */
  @Override
  public void validate()
    {
    // Lock the type system while validating
    TypeSystem.lock();
    try
      {
      // Without a root node, validation returns before clearErrors, so errors from the previous
      // run stay in place.
      EntityNodeBase entityNode = (EntityNodeBase)getRootNode();
      if( entityNode == null )
        {
        return;
        }

      // All checks run on a clone, so attribute removal, commenting and invalidation never touch
      // the tree shown in the editor.
      EntityNodeBase entityNodeCopy = entityNode.clone();
      XMLNodeInstanceTypeInfo typeInfo = entityNodeCopy.getTypeInfo();

      Object nodeValue = entityNodeCopy.getNodeValueObject();
      // The RootNodeData is present only when createRootNode reached this controller's file.
      if( nodeValue instanceof RootNodeData )
        {
        // Remove extension attributes that the entity type doesn't define
        IXmlNodeType xmlNodeType = XMLNodeIntrinsicTypeFactory.getType( ( (RootNodeData)nodeValue ).elementClass );
        XMLNodeInstanceTypeInfo xmlNodeTypeInfo = (XMLNodeInstanceTypeInfo)xmlNodeType.getTypeInfo();
        String xmlNodeTypeClassName = xmlNodeTypeInfo.getName();
        // For an external or internal extension element, attributes defined by the extension type
        // but not by the entity type are removed from the clone before schema checks.
        if( ExternalExtensionNode.class.getName().equals( xmlNodeTypeClassName ) ||
            InternalExtensionNode.class.getName().equals( xmlNodeTypeClassName ) )
          {
          for( String attribute : xmlNodeTypeInfo.getAttributeMap().keySet() )
            {
            if( !typeInfo.getAttributeMap().containsKey( attribute ) )
              {
              entityNodeCopy.removeAttributeValue( attribute );
              }
            }
          }
        }

      entityNodeCopy.invalidate();
      entityNodeCopy.parseNodeEnded();

      // Identity keys are used because clones may compare equal to their originals while still
      // being distinct nodes.
      Map<PLXMLNode, PLXMLNode> copyToOriginalMap = new IdentityHashMap<PLXMLNode, PLXMLNode>();
      mapNodeChildren( entityNodeCopy, entityNode, copyToOriginalMap );

      // Errors are cleared only here, after the early return, right before the new set is added.
      myValidationErrors.clearErrors();

      List<PLXMLNode> schemaValidationIgnore = new ArrayList<PLXMLNode>();
      // Override-only children are commented out for the schema check so they do not show up as
      // illegal children.
      collectSchemaValidationIgnoreNodes( entityNodeCopy, schemaValidationIgnore );
      try
        {
        SchemaValidationResults schemaValidationResults = new SchemaValidationResults();
        entityNodeCopy.validateSchema( schemaValidationResults );

        if( schemaValidationResults.hasErrors() )
          {
          for( XMLParseError xmlParseError : schemaValidationResults.getErrors() )
            {
            String errorMessage = xmlParseError.getUIMessage();
            PLXMLNode location = xmlParseError.getNode();
            // Errors on copy nodes with no original counterpart keep the copy node as their
            // location.
            location = copyToOriginalMap.get( location );
            myValidationErrors.addError( new MetadataValidationError( errorMessage, errorMessage,
              location != null ? location : xmlParseError.getNode() ) );
            }
          }
        }
      finally
        {
        // Resets the commented flags even if validateSchema throws, leaving the clone as it was
        // before the schema check.
        for( PLXMLNode node : schemaValidationIgnore )
          {
          node.setCommented( false );
          }
        }

      entityNodeCopy.afterMerge();
      List<MetadataValidationIssue> validationIssues = new ArrayList<MetadataValidationIssue>();
      // Compile issues have no node of their own, so each is reported on the entity root.
      MetadataLoader.getInstance().compileEntitySource( entityNodeCopy, validationIssues );

      for( MetadataValidationIssue validationIssue : validationIssues )
        {
        String s = validationIssue.toString();
        myValidationErrors.addError( new MetadataValidationError( s, s, entityNode ) );
        }

      List<ValidationErrorInfo> validationErrors = new ArrayList<ValidationErrorInfo>(
        entityNodeCopy.getValidationErrorInfos() );

      // Extension checks run only when this controller's file is itself an extension element and
      // the loader knows a base entity.
      if( nodeValue instanceof RootNodeData &&
          ExtensionNodeBase.class.isAssignableFrom( ((RootNodeData)nodeValue).elementClass ) )
        {
        EntityNodeBase baseEntity = MetadataLoader.getInstance().getBaseEntityNode( CICS.get( entityNode.getEntityName() ) );
        if( baseEntity != null )
          {
          // The loader's base node is cloned so that merging internal extensions below does not
          // change the shared metadata.
          baseEntity = baseEntity.clone();
          baseEntity.invalidate();
          baseEntity.internalSetValidated();

          ExtensionNodeBase extension = null;
          try
            {
            // Any failure here is swallowed. If getSavableNode itself fails, extension stays null
            // and the extension checks are skipped.
            extension = (ExtensionNodeBase)getSavableNode( entityNode, myFile );
            IFile myIFile = (myFile instanceof LightVirtualFile) ? null : FileVisibilityUtil.getIFile( myFile );
            extension.parseSetLocation( new FileNameAndLineNumber( myIFile, 0 ) );
            }
          catch( Throwable ignored )
            {
            }
          if( extension != null )
            {
            replaceOverrideElements( extension );

            // For a customer extension, the internal extensions are merged into the base first,
            // and then all customer extensions are checked together against that base.
            if( !( extension instanceof InternalExtensionNode ) )
              {
              List<? extends ExtensionNodeBase> extensions =
                MetadataLoader.getInstance().getEntityExtensions( CICS.get( entityNode.getEntityName() ) );
              // The predicate returns true for extensions that are not customer extensions; its
              // negation selects the customer extensions.
              Predicate<ExtensionNodeBase> isInternalExtension = new Predicate<ExtensionNodeBase>()
                {
                public boolean apply( ExtensionNodeBase ext )
                  {
                  return !FileVisibilityUtil.isCustomerExtension( ext );
                  }
                };
              Predicate<ExtensionNodeBase> notInternalExtension = Predicates.not( isInternalExtension );
              Iterable<? extends ExtensionNodeBase> internalExtensions = Iterables.filter( extensions, isInternalExtension );
              Iterable<? extends ExtensionNodeBase> customerExtensions = Iterables.filter( extensions, notInternalExtension );

              // Merge the internal extensions with the base node
              for( ExtensionNodeBase internalExtension : internalExtensions )
                {
                EntityXMLNodeMerger merger = new EntityXMLNodeMerger();
                merger.setMergingCustomerExtensions( false );
                baseEntity = (EntityNodeBase)merger.merge( baseEntity, internalExtension );
                baseEntity.setHasAppExtension( true );
                }

              File myJavaFile = new File( myFile.getPath() );
              List<ExtensionNodeBase> customerExtensionsCopy = new ArrayList<ExtensionNodeBase>();
              // The loaded copy of this file, matched by path, is replaced by the extension built
              // from the editor's current tree, so the check uses the unsaved content.
              for( ExtensionNodeBase customerExtension : customerExtensions )
                {
                File file = customerExtension.getLocation().getFile();
                if( myJavaFile.equals( file ) )
                  {
                  customerExtensionsCopy.add( extension );
                  }
                else
                  {
                  customerExtensionsCopy.add( customerExtension );
                  }
                }

              // Now validate the extensions
              MetadataValidatorRegistry.getInstance().validateMultipleEntityExternalExtension(
                customerExtensionsCopy, baseEntity );
              }

            // Both internal and customer extensions are validated against the base. The base's
            // collected errors are then added to the error list.
            MetadataValidatorRegistry.getInstance().validateEntityExtension( extension, baseEntity );
            validationErrors.addAll( baseEntity.getValidationErrorInfos() );
            }
          }
        }

      for( ValidationErrorInfo errorInfo : validationErrors )
        {
        // Errors on clone nodes are moved to the matching original node; errors elsewhere keep
        // their own location.
        PLXMLNode originalLocation = copyToOriginalMap.get( errorInfo.getLocation() );
        if( originalLocation != null )
          {
          errorInfo = new ValidationErrorInfo( errorInfo.getSeverity(), errorInfo.getCode(),
            errorInfo.getMessage(), originalLocation, errorInfo.getErrorNodeFactory() );
          }
        myValidationErrors.addError( new MetadataValidationError( errorInfo ) );
        }

      // A named entity without a base entity node also gets a missing base file error, even when
      // extensions for it exist.
      String entityName = entityNode.getEntityName();
      if( entityName != null )
        {
        if( MetadataLoader.getInstance().getBaseEntityNode( CICS.get( entityName ) ) == null )
          {
          String message = "Invalid entity extension, base entity file is missing.";
          myValidationErrors.addError( new MetadataValidationError( message, message, entityNode ) );
          }
        }
      }
    finally
      {
      TypeSystem.unlock();
      }
    }

  /**
   * Pairs copy and original nodes by position, recursively. With copy children [x, y, z] and
   * original children [x', y'], z and its subtree stay unmapped, and errors on them keep the copy
   * node as location.
   */
  private void mapNodeChildren( PLXMLNode copy, PLXMLNode original, Map<PLXMLNode, PLXMLNode> copyToOriginalMap )
    {
    copyToOriginalMap.put( copy, original );
    Iterator<PLXMLNode> copyIterator = copy.getChildren().iterator();
    Iterator<PLXMLNode> originalIterator = original.getChildren().iterator();
    while( copyIterator.hasNext() && originalIterator.hasNext() )
      {
      mapNodeChildren( copyIterator.next(), originalIterator.next(), copyToOriginalMap );
      }
    }

  /**
   * Returns the plain text title of the first error stored for the node, or null when there are
   * none.
   */
  public String getValidationErrorMessage( PLXMLNode node )
    {
    List<ValidationError> errors = myValidationErrors.getErrors( node );
    if( errors != null && !errors.isEmpty() )
      {
      return errors.get( 0 ).getPlainTextTitle();
      }
    else
      {
      return null;
      }
    }

  /**
   * Only entity files are handled; any other file is rejected before the superclass check.
   */
  @Override
  public boolean accept()
    {
    if( !EntityUtil.isEntityFile( myFile ) )
      {
      return false;
      }
    return super.accept();
    }

  /**
   * In a customer configuration, a file under an entity metadata root directory is read-only and
   * all other files are editable. Otherwise the superclass decides.
   */
  @Override
  public boolean isEditable()
    {
    if( StudioApplication.isCustomerConfiguration() )
      {
      File file = new File( myFile.getPath() );
      return PLConfigResourceKeys.METADATA_ENTITY_DIR.getDirs().getRootDirForFile( file ) == null;
      }

    return super.isEditable();
    }

  /**
   * When an entity node is written into an extension node, the QName takes the override element
   * name if one was recorded, and the entity name moves into the extension's entity name
   * attribute. All other pairs use the superclass copy after the QName is set.
   */
  @Override
  protected void copyNodeAttributes( PLXMLNode srcNode, PLXMLNode dstNode, VirtualFile file )
    {
    dstNode.setQName( srcNode.getQName() );
    if( dstNode instanceof ExtensionNodeBase && srcNode instanceof EntityNodeBase )
      {
      FileNameAndLineNumber loc = srcNode.getLocation();
      if( loc instanceof EntityFileNameAndLineNumber )
        {
        String overrideElementName = ( (EntityFileNameAndLineNumber)loc ).getOverrideElementName();
        if( overrideElementName != null )
          {
          dstNode.setQName( new QName( srcNode.getQName().getNamespaceURI(),
            overrideElementName, srcNode.getQName().getPrefix() ) );
          }
        }
      String entityName = ( (EntityNodeBase)srcNode ).getEntityName();
      if( entityName != null )
        {
        dstNode.setAttributeValue( ExtensionNodeBase.ENTITY_NAME, entityName );
        }
      }
    else
      // Run the API's copy method to retain its functionality
      {
      super.copyNodeAttributes( srcNode, dstNode, file );
      }
    }

  /**
   * A child with an override element name is accepted when the lower-cased name is among the legal
   * child names. Otherwise the superclass check applies.
   */
  @Override
  protected boolean checkCloneChildNode( PLXMLNode child, Set<String> legalChildNames )
    {
    FileNameAndLineNumber loc = child.getLocation();
    if( loc instanceof EntityFileNameAndLineNumber )
      {
      String overrideElementName = ( (EntityFileNameAndLineNumber)loc ).getOverrideElementName();
      if( overrideElementName != null )
        {
        return legalChildNames.contains( overrideElementName.toLowerCase() );
        }
      }
      return super.checkCloneChildNode( child, legalChildNames );
    }

  /**
   * Clones a child node, applying the node's overridden element name,
   * dropping attributes not defined by its override type info, and
   * using the namespace of the enclosing entity or extension node.
   */
  protected PLXMLNode cloneChildNode( PLXMLNode node )
    {
    PLXMLNode clone = super.cloneChildNode( node );
    FileNameAndLineNumber loc = node.getLocation();
    if( loc instanceof EntityFileNameAndLineNumber )
      {
      EntityFileNameAndLineNumber entityLoc = (EntityFileNameAndLineNumber)loc;
      String overrideElementName = entityLoc.getOverrideElementName();
      if( overrideElementName != null )
        {
        clone.setElementName( overrideElementName );
        }
      XMLNodeInstanceTypeInfo typeInfo = entityLoc.getOverrideTypeInfo();
      if( typeInfo != null )
        {
        // Filter out attributes that aren't defined in the type info object
        for( Iterator<Map.Entry<String, String>> it = clone.getAttributes().entrySet().iterator(); it.hasNext(); )
          {
          if( !typeInfo.getAttributeMap().containsKey( it.next().getKey() ) )
            {
            it.remove();
            }
          }
        }
      }
    // The nearest entity or extension ancestor provides the namespace for the whole cloned
    // subtree. Without such an ancestor the clone's namespaces are left as they are.
    for( PLXMLNode parent = (PLXMLNode)node.getParent(); parent != null;
         parent = (PLXMLNode)parent.getParent() )
      {
      if( parent instanceof EntityNodeBase ||
          parent instanceof ExtensionNodeBase )
        {
        deepSetNamespaceURI( clone, parent.getQName().getNamespaceURI() );
        break;
        }
      }
    return clone;
    }

  /**
   * Rebuilds every QName in the subtree with the given namespace and the current element name; the
   * two-argument QName constructor leaves the prefix empty.
   */
  private void deepSetNamespaceURI( PLXMLNode node, String namespaceURI )
    {
    node.setQName( new QName( namespaceURI, node.getElementName() ) );
    for( PLXMLNode child : node.getChildren() )
      {
      deepSetNamespaceURI( child, namespaceURI );
      }
    }

  /**
   * Nothing is needed before VFS changes; validation reacts only after them.
   */
  public void before( @NotNull List<? extends VFileEvent> events )
    {
    }

  /**
   * One validation is queued for each matching event, so a batch touching several entity or
   * typelist files queues several runs.
   */
  public void after( @NotNull List<? extends VFileEvent> events )
    {
    for( VFileEvent event : events )
      {
      VirtualFile file = event.getFile();
      if( EntityUtil.isEntityFile( file ) || TypelistUtil.isTypelistFile( file ) )
        {
        ApplicationManager.getApplication().invokeLater(
          new Runnable()
          {
          public void run()
            {
            validate();
            }
          } );
        }
      }
    }

  /**
   * Only the completed change matters, so nothing happens before it.
   */
  public void beforeDocumentChange( DocumentEvent event )
    {
    }

  /**
   * The file is looked up from the changed document, since this listener receives edits from every
   * open document.
   */
  public void documentChanged( DocumentEvent event )
    {
    VirtualFile file = FileDocumentManager.getInstance().getFile( event.getDocument() );
    if( EntityUtil.isEntityFile( file ) || TypelistUtil.isTypelistFile( file ) )
      {
      ApplicationManager.getApplication().invokeLater(
        new Runnable()
        {
        public void run()
          {
          validate();
          }
        } );
      }
    }

  /**
   * Undoes both registrations made in the constructor, so no further events queue validations for
   * this controller.
   */
  public void dispose()
    {
    myConnection.disconnect();

    EditorEventMulticaster editorEventMulticaster = EditorFactory.getInstance().getEventMulticaster();
    editorEventMulticaster.removeDocumentListener( this );
    }
  }

/*
 * Builds an editable typelist model for one file by merging the base typelist with the extension
 * files that are visible from that file, and keeps a validation error list for that model.
 * createRootNode gathers the contributing files in order and parses each one, preferring open
 * editor text over disk. It folds extensions into the base and attaches a TypelistRootNodeData
 * that records the nodes inherited from earlier files. validate rebuilds the error list from
 * schema checks, node checks and, for extension files, checks against a copy of the base typelist.
 * The constructor subscribes to file-system and document events, each of which queues a later
 * validate; dispose removes both subscriptions.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.gdata.util.common.base.StringUtil;
import com.elnovio.commons.metadata.internal.loader2.EntityXMLNodeMatcher;
import com.elnovio.commons.metadata.internal.loader2.EntityXMLNodeMerger;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.internal.loader2.MetadataNodeFactory;
import com.elnovio.commons.metadata.internal.loader2.TypelistNameUtil;
import com.elnovio.commons.metadata.internal.validator.MetadataValidatorRegistry;
import com.elnovio.commons.metadata.internal.validator.ValidationErrorInfo;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.commons.metadata.schema.typelists2.ExternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.InternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistExtensionNodeBase;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.entities.EntityUtil;
import com.elnovio.configcenter.init.StudioApplication;
import com.elnovio.configcenter.metadata.FileVisibilityUtil;
import com.elnovio.configcenter.metadata.INodeValidationInfoProvider;
import com.elnovio.configcenter.metadata.MetadataValidationError;
import com.elnovio.configcenter.metadata.OverrideAwareController;
import com.elnovio.configcenter.metadata.OverrideUtil;
import com.elnovio.configcenter.metadata.ValidationError;
import com.elnovio.configcenter.metadata.ValidationErrors;
import com.elnovio.configcenter.metadata.actions.INodeModificationVerifier;
import com.elnovio.configcenter.typelist.TypelistUtil;
import com.elnovio.configcenter.util.StudioUtilities;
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
import gw.xml.XMLNodeFactory;
import gw.xml.XMLParser;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.SchemaValidationResults;
import gw.xml.parser2.XMLFieldDeclaration;
import gw.xml.parser2.XMLParseError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TypelistMetadataController
  extends OverrideAwareController
  implements INodeValidationInfoProvider, Disposable, BulkFileListener, DocumentListener
{
  /**
   * Shared with the caller that passes it in; validate clears and refills it on each run, and
   * getValidationErrorMessage reads from it.
   */
  protected final ValidationErrors myValidationErrors;
  private final MessageBusConnection myConnection;
  /**
   * Starts true; while false, validate returns at once, including the runs queued by the event
   * handlers.
   */
  protected boolean myIsValidationEnabled;


  /**
   * Root data for a typelist model that also decides whether a child may be added or removed in
   * the editor.
   */
  private static class TypelistRootNodeData extends RootNodeData implements INodeModificationVerifier
  {
    /**
     * Blocks adding a typecode to a final typelist; every other field is allowed. For a root read
     * from an internal or external extension file, finality is checked on the typelist the loader
     * has under that name rather than on the edited node. If the loader has no such typelist, the
     * add is refused.
     */
    @Override
    public boolean verifyAdd( XMLFieldDeclaration fieldDecl, PLXMLNode parent )
    {
      if( parent instanceof TypelistNodeBase )
      {
        if( fieldDecl == TypelistNodeBase.TYPECODES )
        {
          Object nodeValueObject = parent.getNodeValueObject();
          if( nodeValueObject instanceof RootNodeData )
          {
            String rootElementName = ((RootNodeData) nodeValueObject).elementName;
            if( InternalTypelistExtensionNode.ELEMENT_NAME.getLocalPart().equals(rootElementName) ||
              ExternalTypelistExtensionNode.ELEMENT_NAME.getLocalPart().equals(rootElementName) )
            {
              parent = MetadataLoader.getInstance().getTypelist( ((TypelistNodeBase) parent).getName() );
            }
          }
          if( null == parent || ((TypelistNodeBase) parent).isFinal() )
          {
            return false;
          }
        }
      }
      return true;
    }

    /**
     * Removal is never blocked.
     */
    @Override
    public boolean verifyRemove( XMLFieldDeclaration fieldDecl, PLXMLNode parent, PLXMLNode node )
    {
      return true;
    }
  }


  /**
   * Each controller registers itself as a VFS listener on an application-level bus connection and
   * as a document listener for all editors. Both stay registered until dispose runs.
   */
  public TypelistMetadataController( Document document, VirtualFile file, ValidationErrors validationErrors )
  {
    super( document, file );
    myValidationErrors = validationErrors;
    myIsValidationEnabled = true;
    myConnection = ApplicationManager.getApplication().getMessageBus().connect();
    myConnection.subscribe( VirtualFileManager.VFS_CHANGES, this );
    EditorEventMulticaster editorEventMulticaster = EditorFactory.getInstance().getEventMulticaster();
    editorEventMulticaster.addDocumentListener( this );
  }

  @Override
  protected PLXMLNode createRootNode()
  {
    return createRootNode( myFile );
  }

  public boolean isValidationEnabled()
  {
    return myIsValidationEnabled;
  }

  public void setValidationEnabled( boolean enabled )
  {
    myIsValidationEnabled = enabled;
  }

  /**
   * Returns null when no typelist name can be derived from the path, or when reading the file
   * fails. Files are handled in list order: the first visible file must parse to a TypelistNode,
   * and each later extension is merged into the running result.
   */
  public static PLXMLNode createRootNode( VirtualFile myFile )
  {
    IFile myIFile = FileVisibilityUtil.getIFile( myFile );

    MetadataNodeFactory nodeFactory = new MetadataNodeFactory();
    // Typelist files are parsed as typelists; any other file, such as an entity file, is parsed as
    // data model.
    if( TypelistUtil.isTypelistFile( myFile ) )
    {
      nodeFactory.setParsingTypelists();
    }
    else
    {
      nodeFactory.setParsingDatamodel();
    }
    XMLParser<PLXMLNode> parser = new XMLParser( nodeFactory );

    // Besides the normal merge, a non-empty comment on the source replaces the target's comment. A
    // null or empty source comment leaves the target's comment as it was.
    EntityXMLNodeMerger merger = new EntityXMLNodeMerger()
    {
      @Override
      protected void destructiveMerge( PLXMLNode target, PLXMLNode source )
      {
        super.destructiveMerge( target, source );
        mergeComment( target, source );
      }

      private void mergeComment( PLXMLNode target, PLXMLNode source )
      {
        String comment = source.getComment();
        if( comment != null && !comment.isEmpty() )
        {
          target.setComment( comment );
        }
      }
    };
    EntityXMLNodeMatcher matcher = new EntityXMLNodeMatcher();
    TypelistNode typelist = null;
    String typelistName = TypelistNameUtil.INSTANCE.getName( new File(myFile.getPath()) );
    if( typelistName != null )
    {
      RootNodeData rootNodeData = null;

      // Get the source files that contribute to this typelist.
      // If we are editing a new, unsaved extension file, it will not be recognized
      // as a source file, so insert it in the appropriate place.
      List<IFile> typelistFiles;
      // Three cases. If a base typelist is loaded, its source files are used. If only extensions
      // are loaded, their files are used and an empty typelist with the name is seeded, so that
      // merging can start. Otherwise the list begins empty.
      if( null != MetadataLoader.getInstance().getBaseTypelistNode( CICS.get(typelistName) ) )
      {
        typelistFiles = getSourceFiles( typelistName );
      }
      else if( null != MetadataLoader.getInstance().getTypelistExtensions( CICS.get(typelistName) ) )
      {
        typelistFiles = new ArrayList<IFile>();
        for( TypelistExtensionNodeBase extension : MetadataLoader.getInstance().getTypelistExtensions( CICS.get(typelistName) ) )
        {
          addSourceFileToFiles( typelistFiles, extension.getLocation() );
        }
        // The code below assumes that typelist will be non-null after the loop below, so let's create it here (as an empty file)
        typelist = new TypelistNode();
        typelist.setName( typelistName );
      }
      else
      {
        typelistFiles = new ArrayList<IFile>();
      }
      // A file the loader does not yet list is placed where its extension says it belongs.
      if( !typelistFiles.contains( myIFile ) )
      {
        typelistFiles = insertTypelistSourceFile( typelistFiles, myIFile );
      }

      for( IFile file : typelistFiles )
      {
        // Files not visible from the edited file add nothing to the model.
        if( FileVisibilityUtil.isFileVisible( file, myIFile ) )
        {
          PLXMLNode node = null;
          // These files have no real file to read, so the loaded base typelist node is cloned
          // instead.
          if( file instanceof IDEAFile && ((IDEAFile) file).getVirtualFile() == null
            || EntityUtil.isEntityFile( StudioUtilities.getVirtualFile( file.toJavaFile() ) ) )
          {
            // This is an entity or a light virtual file, just use a clone of the model
            node = MetadataLoader.getInstance().getBaseTypelistNode( CICS.get(typelistName) ).clone();
          }
          else
          {
            VirtualFile virtualFile = ((IDEAFile) file).getVirtualFile();
            // Open editor text is parsed so that unsaved edits are merged. The edited file is
            // skipped here when it is a VcsVirtualFile, so its own content is read from the stream
            // below.
            if( virtualFile != null && !(file.equals( myIFile ) && myFile instanceof VcsVirtualFile) )
            {
              Document document = FileDocumentManager.getInstance().getDocument( virtualFile );
              if( document != null )
              {
                node = parser.parse( new StringReader( document.getText() ), file.getName(), file, false, null );
              }
            }
            // Fallbacks: the edited file is read from its own stream, and any other file is parsed
            // from disk. An IOException from reading or closing makes the whole method return
            // null.
            if( node == null )
            {
              if( file.equals( myIFile ) )
              {
                InputStream stream = null;
                try
                {
                  stream = myFile.getInputStream();
                  node = parser.parse( stream, myFile.getName(), myIFile, false, null );
                }
                catch( IOException e )
                {
                  return null;
                }
                finally
                {
                  try
                  {
                    if( stream != null )
                    {
                      stream.close();
                    }
                  }
                  catch( IOException e )
                  {
                    return null;
                  }
                }
              }
              else
              {
                node = parser.parseFile( file.toJavaFile() );
              }
            }
          }

          setCustomerExtension( node, FileVisibilityUtil.isCustomerExtension( node ) );

          // For the edited file, the children of the typelist merged so far are recorded as base
          // nodes. These are the nodes contributed by earlier files, and the list is empty when
          // the edited file comes first.
          if( file.equals( myIFile ) )
          {
            rootNodeData = new TypelistRootNodeData();
            try
            {
              // Some nodes have no type info; they throw IllegalStateException and leave typeInfo
              // unset.
              rootNodeData.typeInfo = node.getTypeInfo();
            }
            catch( IllegalStateException e )
            {
              // ignore, there is no type info for this type of node (internal typelist extends, etc).
            }
            List<PLXMLNode> typelistChildren = typelist != null ? typelist.getChildren() : Collections.<PLXMLNode>emptyList();
            rootNodeData.elementName = node.getElementName();
            rootNodeData.elementClass = node.getClass();
            rootNodeData.baseNodes = new ArrayList<PLXMLNode>( typelistChildren.size() );
            rootNodeData.nodeFactory = nodeFactory;
            for( PLXMLNode targetChild : typelistChildren )
            {
              // Clones keep where each original came from through a BaseNodeLocation, including
              // the real location. A child with no location gets a location with a null file at 0,
              // 0.
              PLXMLNode targetClone = targetChild.clone();
              FileNameAndLineNumber location = targetChild.getLocation();
              if( location != null )
              {
                BaseNodeLocation locationClone;
                if( location.getFile() != null )
                {
                  locationClone = new BaseNodeLocation(
                    location.getFile(),
                    location.getLineNumber(),
                    location.getColumnNumber(),
                    location.getFileName() );
                }
                else
                {
                  locationClone = new BaseNodeLocation(
                    location.getLineNumber(),
                    location.getColumnNumber() );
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

          // When the first visible file is not a TypelistNode, the loop stops, and the method
          // returns null unless a seed typelist was created above.
          if( typelist == null )
          {
            if( node instanceof TypelistNode )
            {
              typelist = (TypelistNode) node;
            }
            else
            {
              break;
            }
          }
          else
          {
            // Non-extension nodes after the first are ignored. From the edited file onward,
            // overriddenNode is set to the typelist before each merge, so it ends up holding the
            // input to the last merge.
            if( node instanceof TypelistExtensionNodeBase )
            {
              merger.setMergingCustomerExtensions( FileVisibilityUtil.isCustomerExtension( node ) );
              if( rootNodeData != null )
              {
                rootNodeData.overriddenNode = typelist;
              }
              typelist = (TypelistNode) merger.merge( typelist, node );
            }
          }
        }

        // Runs right after the edited file is processed. The root takes the edited file's element
        // name and carries the root data, so it reads as the edited element type.
        if( file.equals( myIFile ) && rootNodeData != null )
        {
          typelist.setElementName( rootNodeData.elementName );
          typelist.setNodeValueObject( rootNodeData );
          // Point each matching base node location at its node in the merged typelist
          for( PLXMLNode targetChild : typelist.getChildren() )
          {
            for( PLXMLNode baseChild : rootNodeData.baseNodes )
            {
              // Each merged child is linked to the first base node that matches it; later matches
              // are not considered.
              if( OverrideUtil.nodesMatch( matcher, baseChild, targetChild ) )
              {
                FileNameAndLineNumber location = baseChild.getLocation();
                if( location instanceof BaseNodeLocation )
                {
                  ((BaseNodeLocation) location).setTargetNode( targetChild );
                }
                break;
              }
            }
          }
        }
      }
    }
    // A typelist without a name gets an empty name.
    if( typelist != null && typelist.getName() == null )
    {
      typelist.setName( "" );
    }
    return typelist;
  }

  /**
   * Works on a copy and leaves the input list unchanged. A .tti goes before the first non-.tti
   * file. A .tix goes before the first file that is neither .tti nor .tix. A .ttx, any other
   * extension, or a file with no such successor is appended. Example: given [a.tti, b.tix, c.ttx],
   * a new d.tix lands at index 2 and a new e.tti at index 1.
   */
  private static List<IFile> insertTypelistSourceFile( List<IFile> files, IFile file )
  {
    ArrayList<IFile> result = new ArrayList<IFile>( files );
    // Place this file in the correct position in the result list.
    // Base files first, extension files second, internal before external.
    String extension = file.getExtension();
    if( !"ttx".equals( extension ) )
    {
      IFile insertBefore = null;
      for( IFile f : result )
      {
        if( "tix".equals( extension ) && !"tti".equals( f.getExtension() ) && !"tix".equals( f.getExtension() ) )
        {
          insertBefore = f;
          break;
        }
        else if( "tti".equals( extension ) && !"tti".equals( f.getExtension() ) )
        {
          insertBefore = f;
          break;
        }
      }
      if( insertBefore != null )
      {
        result.add( result.indexOf( insertBefore ), file );
      }
      else
      {
        result.add( file );
      }
    }
    else
    {
      result.add( file );
    }
    return result;
  }

  /**
   * The list from Arrays.asList has a fixed size, so the entity case builds a new list instead of
   * adding to it.
   */
  private static List<IFile> getSourceFiles( String typelistName )
  {
    List<IFile> typelistFiles = Arrays.asList( MetadataLoader.getInstance().getTypelistSourceFiles( typelistName ) );
    // if there is no base .tti among the source files, the typelist may be defined by an entity
    boolean found = false;
    IFile file;
    for( IFile typelistFile : typelistFiles )
    {
      file = typelistFile;
      if( "tti".equals( file.getExtension() ) )
      {
        found = true;
        break;
      }
    }
    // With no .tti and a loaded typelist that has no file location, the entity of the same name
    // supplies the base. Its file is put first, so it is parsed as the base TypelistNode.
    if( !found )
    {
      TypelistNode typelistNode = MetadataLoader.getInstance().getTypelist( typelistName );
      if( typelistNode.getLocation().getFile() == null )
      {
        //typecode from entity
        EntityNodeBase entity = MetadataLoader.getInstance().getEntity( typelistName );
        if( entity != null )
        {
          List<IFile> files = new ArrayList<IFile>( typelistFiles.size() + 1 );
          files.add( entity.getLocation().getIFile() );
          files.addAll( typelistFiles );
          return files;
        }
      }
    }
    return typelistFiles;
  }

  @Override
  protected void updateDocument( PLXMLNode changedNode, final Document document, final VirtualFile file )
  {
    // Validation is queued with invokeLater so that it sees the model after the update finishes.
    super.updateDocument( changedNode, document, file );
    // Re-validate after the current runnable is done.
    ApplicationManager.getApplication().invokeLater( new Runnable()
    {
      @Override
      public void run()
      {
        validate();
      }
    } );
  }

  @Override
  public void validate()
  {
    if( !isValidationEnabled() )
    {
      return;
    }

    // The type system stays locked for the whole run and is unlocked in finally, even on an early
    // return.
    TypeSystem.lock();
    try
    {
      TypelistNode typelistNode = (TypelistNode) getRootNode();
      if( typelistNode == null )
      {
        return;
      }
      // Old errors are discarded first, so the list reflects only this run.
      typelistNode.invalidate();
      myValidationErrors.clearErrors();

      SchemaValidationResults schemaValidationResults = new SchemaValidationResults();
      typelistNode.validateSchema( schemaValidationResults );
      if( schemaValidationResults.hasErrors() )
      {
        for( XMLParseError xmlParseError : schemaValidationResults.getErrors() )
        {
          String errorMessage = xmlParseError.getUIMessage();
          PLXMLNode location = xmlParseError.getNode();
          myValidationErrors.addError( new MetadataValidationError( errorMessage, errorMessage, location ) );
        }
      }

      // Copied into a new list because extension checks append more entries below.
      List<ValidationErrorInfo> validationErrors = new ArrayList( typelistNode.getValidationErrorInfos() );
      Object o = typelistNode.getNodeValueObject();
      // The extra checks apply only when the edited file's root element class is a typelist
      // extension.
      if( o instanceof RootNodeData &&
        TypelistExtensionNodeBase.class.isAssignableFrom( ((RootNodeData) o).elementClass ) )
      {
        TypelistNode baseTypelist = MetadataLoader.getInstance().getBaseTypelistNode( CICS.get(typelistNode.getName()) );
        if( baseTypelist != null )
        {
          // Clone the orig, and transfer over relevant edits (e.g. final)
          TypelistNode baseTypelistCopy = baseTypelist.clone();
          baseTypelistCopy.invalidate();
          baseTypelistCopy.internalSetValidated();

          // Only copy over these fields when the base typelist has validation errors
          if( !baseTypelist.getValidationErrors().isEmpty() )
          {
            baseTypelistCopy.setFinal( typelistNode.isFinal() );

            baseTypelistCopy.setAttributeValue( TypelistNode.PLATFORM, typelistNode.isPlatform() ?
              Boolean.TRUE.toString() : Boolean.FALSE.toString() );
            baseTypelistCopy.setAttributeValue( TypelistNode.SUBPACKAGE, typelistNode.getSubpackage() );
            baseTypelistCopy.setAttributeValue( TypelistNode.TABLE_NAME, typelistNode.getTableName() );
          }

          TypelistExtensionNodeBase extension = null;
          try
          {
            extension = (TypelistExtensionNodeBase) getSavableNode( (TypelistNode) typelistNode, myFile );
            IFile myIFile = myFile instanceof LightVirtualFile ? null : FileVisibilityUtil.getIFile( myFile );
            extension.parseSetLocation( new FileNameAndLineNumber( myIFile, 0 ) );
          }
          catch( Throwable e )
          {
          }

          if( extension != null )
          {
            // A non-internal extension is checked together with the other customer extensions. The
            // base copy first has every internal extension merged into it, in loader order.
            if( !(extension instanceof InternalTypelistExtensionNode) )
            {
              // Validate all customer extensions together against the base typelist merged with the internal extensions
              List<? extends TypelistExtensionNodeBase> extensions =
                MetadataLoader.getInstance().getTypelistExtensions( CICS.get(typelistNode.getName()) );
              Predicate<TypelistExtensionNodeBase> isInternalExtension = new Predicate<TypelistExtensionNodeBase>()
              {
                @Override
                public boolean apply( TypelistExtensionNodeBase ext )
                {
                  return !FileVisibilityUtil.isCustomerExtension( ext );
                }
              };
              Predicate<TypelistExtensionNodeBase> notInternalExtension = Predicates.not( isInternalExtension );
              Iterable<? extends TypelistExtensionNodeBase> internalExtensions = Iterables.filter( extensions, isInternalExtension );
              Iterable<? extends TypelistExtensionNodeBase> customerExtensions = Iterables.filter( extensions, notInternalExtension );

              for( TypelistExtensionNodeBase internalExtension : internalExtensions )
              {
                EntityXMLNodeMerger merger = new EntityXMLNodeMerger();
                merger.setMergingCustomerExtensions( false );
                baseTypelistCopy = (TypelistNode) merger.merge( baseTypelistCopy, internalExtension );
              }

              File myJavaFile = new File(myFile.getPath());
              List<TypelistExtensionNodeBase> customerExtensionsCopy = new ArrayList<TypelistExtensionNodeBase>();
              // The loaded extension from the file being edited is swapped for the freshly built
              // one, so unsaved edits take part. Files are matched by comparing java.io.File
              // objects for the editor path.
              for( TypelistExtensionNodeBase customerExtension : customerExtensions )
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

              MetadataValidatorRegistry.getInstance().validateMultipleTypelistExternalExtension(
                customerExtensionsCopy,
                baseTypelistCopy );
            }

            // Errors are recorded on the base copy and appended to the node errors.
            MetadataValidatorRegistry.getInstance().validateTypelistExtension( extension, baseTypelistCopy );
            validationErrors.addAll( baseTypelistCopy.getValidationErrorInfos() );
          }
        }
      }

      for( ValidationErrorInfo errorInfo : validationErrors )
      {
        myValidationErrors.addError( new MetadataValidationError( errorInfo ) );
      }

      String typelistName = typelistNode.getName();
      // An extension whose name has no loaded base typelist gets an extra error on the root node.
      if( typelistName != null && MetadataLoader.getInstance().getBaseTypelistNode( CICS.get(typelistName) ) == null )
      {
        // Additionally, validate that the extension has a corresponding base typelist
        final String message = "Invalid typelist extension, base typelist file is missing.";
        myValidationErrors.addError( new MetadataValidationError( message, message, typelistNode ) );
      }
    }
    finally
    {
      TypeSystem.unlock();
    }
  }

  /**
   * Only the first error for the node is shown; null means the node has no errors.
   */
  @Override
  public String getValidationErrorMessage( PLXMLNode node )
  {
    List<ValidationError> errors = myValidationErrors.getErrors( node );
    return errors == null || errors.isEmpty() ?
      null :
      errors.get( 0 ).getPlainTextTitle();
  }

  @Override
  public boolean accept()
  {
    // Only typelist and entity files are handled by this controller.
    if( !(TypelistUtil.isTypelistFile( myFile ) || EntityUtil.isEntityFile( myFile )) )
    {
      return false;
    }

    return super.accept();
  }

  @Override
  public boolean isEditable()
  {
    // In customer configuration, a file under any typelist metadata root directory is read-only;
    // other files are editable.
    if( StudioApplication.isCustomerConfiguration() )
    {
      File file = new File(myFile.getPath());
      return PLConfigResourceKeys.METADATA_TYPELIST_DIR.getDirs().getRootDirForFile( file ) == null;
    }
    return super.isEditable();
  }

  @Override
  protected void copyNodeAttributes( PLXMLNode srcNode, PLXMLNode dstNode, VirtualFile file )
  {
    super.copyNodeAttributes( srcNode, dstNode, file );

    // When an external extension is written from a typelist, desc is dropped if another external
    // extension file for that typelist already has a non-empty desc. The first such file found is
    // enough.
    if( dstNode instanceof ExternalTypelistExtensionNode && srcNode instanceof TypelistNodeBase )
    {
      IFile iFile = FileVisibilityUtil.getIFile( file );
      String typelistName = ((TypelistNodeBase) srcNode).getName();
      for( TypelistExtensionNodeBase extension : MetadataLoader.getInstance().getTypelistExtensions( CICS.get(typelistName) ) )
      {
        if( extension instanceof ExternalTypelistExtensionNode )
        {
          String extensionDesc = extension.getDesc();
          if( extensionDesc != null && !StringUtil.isEmpty( extensionDesc ) )
          {
            IFile extensionFile = extension.getLocation().getIFile();
            if( !iFile.equals( extensionFile ) )
            {
              dstNode.removeAttributeValue( TypelistExtensionNodeBase.DESC.getAttributeName() );
              break;
            }
          }
        }
      }
    }
  }

  @Override
  public void before( @NotNull List<? extends VFileEvent> events )
  {
  }

  /**
   * Each event on a typelist file queues its own validate, so a batch of several events queues
   * several runs.
   */
  @Override
  public void after( @NotNull List<? extends VFileEvent> events )
  {
    for( VFileEvent event : events )
    {
      VirtualFile file = event.getFile();
      if( TypelistUtil.isTypelistFile( file ) )
      {
        ApplicationManager.getApplication().invokeLater( new Runnable()
        {
          @Override
          public void run()
          {
            validate();
          }
        } );
      }
    }
  }

  @Override
  public void beforeDocumentChange( DocumentEvent event )
  {

  }

  @Override
  public void documentChanged( DocumentEvent event )
  {
    // Fires for documents in every editor, not only this controller's; any typelist document
    // change queues a validate.
    VirtualFile file = FileDocumentManager.getInstance().getFile( event.getDocument() );
    if( TypelistUtil.isTypelistFile( file ) )
    {
      // Re-validate after the current runnable is done.
      ApplicationManager.getApplication().invokeLater( new Runnable()
      {
        @Override
        public void run()
        {
          validate();
        }
      } );
    }
  }

  /**
   * Undoes both registrations made in the constructor; without it this controller keeps receiving
   * events.
   */
  @Override
  public void dispose()
  {
    myConnection.disconnect();
    EditorEventMulticaster editorEventMulticaster = EditorFactory.getInstance().getEventMulticaster();
    editorEventMulticaster.removeDocumentListener( this );
  }
}

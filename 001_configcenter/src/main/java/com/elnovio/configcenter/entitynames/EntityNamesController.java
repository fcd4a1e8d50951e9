/*
 * Edits and creates entity display-name resources as XML node trees for the studio UI, through the
 * single static INSTANCE. Node edits (add, duplicate, remove, set type) change the in-memory
 * PLXMLNode tree only. commitChanges writes a node into the editor's document, parses that
 * document text again, refreshes line numbers from it and flags that the server needs a restart.
 * createEntityName instead writes a new file into a module's display-names directory and asks the
 * display-names loader to refresh that entity.
 */
package com.elnovio.configcenter.entitynames;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.init.StudioApplication;
import com.elnovio.configcenter.view.StudioResourceController;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.entity.displayName.ColumnsNode;
import com.elnovio.pl.system.entity.displayName.DisplayNameNode;
import com.elnovio.pl.system.entity.displayName.DisplayNamesLoaderImpl;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

import gw.xml.parser2.PLXMLNode;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public class EntityNamesController extends StudioResourceController {
  public static EntityNamesController INSTANCE = new EntityNamesController();

  private EntityNamesController() {
  }

  public VirtualDirectory getResourceRootDir() {
    return PLConfigResourceKeys.DISPLAYNAMES.getDir();
  }

  public File getFileForEntityName( String fileName, String module ) {
    return PLConfigResourceKeys.DISPLAYNAMES.getDir().getFile( fileName, module );
  }

  public DisplayNameNode duplicateEntityName( DisplayNameNode entityName ) {
    // The clone is added as another display-names child of the original's parent, so the copy sits
    // beside the original, which stays in place.
    DisplayNameNode clone = (DisplayNameNode)entityName.clone();
    ((PLXMLNode)entityName.getParent()).addChildElement( EntityNode.DISPLAY_NAMES, clone );
    return clone;
  }

  public DisplayNameNode addEntityName( EntityNode entity ) {
    DisplayNameNode entityName = new DisplayNameNode();
    entityName.setElementName( "DisplayName" );
    entity.addChildElement( EntityNode.DISPLAY_NAMES, entityName );
    return entityName;
  }

  public void removeEntityNameNode( DisplayNameNode entityName ) {
    ((PLXMLNode)entityName.getParent()).removeChildElement( entityName );
  }

  public void commitChanges( StudioEditor editor, PLXMLNode node ) {
    editor.setDocumentText( node );
    // The document is parsed again from the text just set, so refreshLineNumbers works with the
    // tree as it now reads in the document. parseEntityString gives null if that parse throws.
    EntityNode entityNode = parseEntityString(editor.getVirtualFile());
    refreshLineNumbers( node, entityNode );
    StudioApplication.getInstance().setRequiresServerRestart( true );
  }

  public void setType( DisplayNameNode entityName, String selection ) {
    entityName.setAttributeValue( DisplayNameNode.TYPE, selection );
  }

  public void createEntityName( String entityName, String module ) throws IOException {
    EntityNode node = new EntityNode();
    // A new entity gets an empty columns element, its name attribute and one blank display name
    // before it is written.
    node.setChildElement( EntityNode.COLUMNS, new ColumnsNode() );
    node.setAttributeValue( EntityNode.NAME, entityName );
    node.addChildElement( EntityNode.DISPLAY_NAMES, new DisplayNameNode() );
    // The file is named after the entity with the extension en: entity Foo in module m becomes
    // Foo.en in m's display-names directory. If writeTo throws IOException, the loader is not
    // refreshed.
    File file = new File( getResourceRootDir().getDirForModule( module ), entityName + "." + "en" );
    node.writeTo( file );

    PLDependencies.getDisplayNamesLoader().refresh( entityName );
  }

  public static EntityNode parseEntityString( VirtualFile file ) {
    try {
      // Reads the editor's current document text rather than the file on disk, encoded as UTF-8,
      // so unsaved edits are parsed.
      BufferedInputStream in = new BufferedInputStream( new ByteArrayInputStream( FileDocumentManager.getInstance().getDocument( file ).getText().getBytes( "UTF-8" ) ) );

      return DisplayNamesLoaderImpl.parseEntity( in );
    }
    catch( Exception e ) {
      // Any failure, a missing document included, is printed and turned into a null result that
      // callers must handle.
      e.printStackTrace();
      return null;
    }
  }
}

/*
 * Picks a metadata controller by file kind. Typelist files get a TypelistMetadataController and
 * entity files an EntityMetadataController. Any other file gets a FileMetadataController, which
 * receives no validation errors. The typelist check runs first, so a file matching both checks is
 * treated as a typelist. initRootNode is called before returning, so callers always receive an
 * initialized controller.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.entities.EntityUtil;
import com.elnovio.configcenter.metadata.entity.EntityMetadataController;
import com.elnovio.configcenter.metadata.typelist.TypelistMetadataController;
import com.elnovio.configcenter.typelist.TypelistUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

public class MetadataControllerFactory
{
  public static AbstractMetadataController createMetadataController(Document document, VirtualFile file, ValidationErrors validationErrors)
  {
    AbstractMetadataController metadataController = null;

    if(TypelistUtil.isTypelistFile(file))
    {
      metadataController = new TypelistMetadataController( document, file, validationErrors );
    }
    else if( EntityUtil.isEntityFile( file ) ) {
      metadataController = new EntityMetadataController( document, file, validationErrors );
    }
    else {
      metadataController = new FileMetadataController( document, file );
    }
    metadataController.initRootNode();

    return metadataController;
  }
}

/*
 * Chooses the metadata view for a file. Typelist files get TypelistMetadataView, entity files get
 * EntityMetadataView, and every other file gets the base MetadataView, all built with the same
 * arguments.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.entities.EntityUtil;
import com.elnovio.configcenter.metadata.entity.EntityMetadataView;
import com.elnovio.configcenter.metadata.typelist.TypelistMetadataView;
import com.elnovio.configcenter.typelist.TypelistUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import gw.xml.parser2.PLXMLNode;

public class MetadataViewFactory
{
  public static MetadataView createMetadataView( final PLXMLNode nodeModel, final Document document, final VirtualFile theFile,
                                                 final ActionPredicate editPredicate, IPLXMLNodeModificationContext modificationContext )
  {
    // The typelist check runs first, so a file that passes both checks gets the typelist view.
    if(TypelistUtil.isTypelistFile( theFile ) )
    {
      return new TypelistMetadataView( nodeModel, document, theFile, editPredicate, modificationContext );
    }
    else if(EntityUtil.isEntityFile( theFile ) )
    {
      return new EntityMetadataView( nodeModel, document, theFile, editPredicate, modificationContext );
    }
    else
    {
      return new MetadataView( nodeModel, document, theFile, editPredicate, modificationContext );
    }
  }
}

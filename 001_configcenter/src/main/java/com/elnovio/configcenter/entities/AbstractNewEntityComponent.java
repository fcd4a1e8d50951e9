/*
 * Base for a section of NewEntityDialog: subclasses add their controls to a Box and build the
 * entity node from their input. Validation of the dialog's name field and the enabled flag, which
 * starts true, are shared by all sections.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.pl.system.locale.IdentifierUtil;

import gw.lang.reflect.module.IModule;

import javax.swing.Box;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractNewEntityComponent
{

  protected final IModule _module;

  protected final NewEntityDialog _dialog;

  private boolean _enabled;

  public AbstractNewEntityComponent( IModule iModule, NewEntityDialog iDialog )
  {
    _module = iModule;
    _dialog = iDialog;
    _enabled = true;
  }

  public abstract void createControls( Box iBox );

  public abstract EntityNodeBase createEntityNode();

  /**
   * If error String returned null -> no error
   */
  public String validate()
  {
    // Checks run in this order and the first failure's message is returned: empty name, name
    // already taken by an entity, then invalid identifier.
    String name = _dialog._nameField.getText();
    if( StringUtils.isEmpty( name ) )
    {
      return EntityBundle.message( "NewEntityDialog.Entity_name_required" );
    }
    if( !isUnique( name ) )
    {
      return EntityBundle.message( "NewEntityDialog.A_entity_with_the_name__", name );
    }
    if( !IdentifierUtil.isValidIdentifier( name, false, true ) )
    {
      return EntityBundle.message( "NewEntityDialog.Invalid_identifier", name );
    }
    return null;
  }

  protected boolean isUnique( String iName )
  {
    // A name is unique when the metadata loader finds no entity under this exact name.
    EntityNodeBase entity = MetadataLoader.getInstance().getEntity( iName );
    return entity == null;
  }

  public boolean isEnabled()
  {
    return _enabled;
  }

  public void setEnabled( boolean iEnabled )
  {
    _enabled = iEnabled;
  }
}

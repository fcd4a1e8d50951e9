/*
 * Defines the shared properties pane, with the FLAG icon, for the RowIteratorNode.TOOLBAR_FLAGS
 * child list. Its layout and editing come from the superclass.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.pl.web.schema.current.RowIteratorNode;

import java.util.Arrays;

import javax.swing.Icon;

public class ToolbarFlagPropertiesPane extends DefaultPCFChildrenPropertiesPane
{
  private static ToolbarFlagPropertiesPane _instance;

  /**
   * Creates the instance on the first call under a class lock; later calls return the same object.
   */
  public static ToolbarFlagPropertiesPane getInstance()
  {
    if( _instance == null )
    {
      synchronized( ToolbarFlagPropertiesPane.class )
      {
        if( _instance == null )
        {
	        _instance = new ToolbarFlagPropertiesPane();
        }
      }
    }
    return _instance;
  }
  
  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.FLAG;
  }

  public ToolbarFlagPropertiesPane()
  {
    super( PCFBundle.message("ToolbarFlagPropertiesPane.Toolbar_Flags"), Arrays.asList( RowIteratorNode.TOOLBAR_FLAGS ) );
  }
}

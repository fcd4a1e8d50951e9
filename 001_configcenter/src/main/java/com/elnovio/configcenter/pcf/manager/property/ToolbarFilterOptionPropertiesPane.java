/*
 * Defines the shared properties pane, with the PCF_FILTER icon, for a toolbar filter. It edits two
 * child lists together: ToolbarFilterNode's filter options and its filter option groups.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.pl.web.schema.current.ToolbarFilterNode;

import java.util.Arrays;

import javax.swing.Icon;

public class ToolbarFilterOptionPropertiesPane extends DefaultPCFChildrenPropertiesPane
{
  private static ToolbarFilterOptionPropertiesPane _instance;

  /**
   * Creates the instance on the first call under a class lock; later calls return the same object.
   */
  public static ToolbarFilterOptionPropertiesPane getInstance()
  {
    if( _instance == null )
    {
      synchronized( ToolbarFilterOptionPropertiesPane.class )
      {
        if( _instance == null )
        {
	        _instance = new ToolbarFilterOptionPropertiesPane();
        }
      }
    }
    return _instance;
  }
  
  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.PCF_FILTER;
  }

  public ToolbarFilterOptionPropertiesPane()
  {
    // The list order sets the order in which the superclass receives the two child types: options
    // first, then option groups.
    super( PCFBundle.message("ToolbarFilterOptionPropertiesPane.Filter_Options"),
           Arrays.asList( ToolbarFilterNode.TOOLBAR_FILTER_OPTIONS, ToolbarFilterNode.TOOLBAR_FILTER_OPTION_GROUPS ) );
  }
}

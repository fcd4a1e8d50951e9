/*
 * Defines the shared properties pane for a screen's required variables. It edits the
 * ScreenNode.REQUIRES child list, reports itself as top-level only, and turns on ignoreSelected on
 * the editor that the superclass builds.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.pl.web.schema.current.ScreenNode;

import java.util.Arrays;

import javax.swing.Icon;

public class RequiresPropertiesPane extends DefaultPCFChildrenPropertiesPane
{
  private static RequiresPropertiesPane _instance;

  /**
   * Creates the instance on the first call under a class lock; later calls return the same object.
   */
  public static RequiresPropertiesPane getInstance()
  {
    if( _instance == null )
    {
      synchronized( RequiresPropertiesPane.class )
      {
        if( _instance == null )
        {
	        _instance = new RequiresPropertiesPane();
        }
      }
    }
    return _instance;
  }
  
  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.VARIABLE;
  }

  public RequiresPropertiesPane()
  {
    super( PCFBundle.message("RequiresPropertiesPane.Required_Variables"), Arrays.asList( ScreenNode.REQUIRES ) );
  }

  /**
   * Always true: this pane is marked as applying only at the top level.
   */
  public boolean isTopLevelOnly()
  {
    return true;
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel( XMLNodePanel owner )
  {
    // The cast requires the superclass to return a ChildListEditorPanel; any other type would
    // throw ClassCastException here.
    ChildListEditorPanel propertiesEditorPanel = (ChildListEditorPanel)super.createPropertiesEditorPanel( owner );
    propertiesEditorPanel.setIgnoreSelected( true );
    
    return propertiesEditorPanel;
  }
}

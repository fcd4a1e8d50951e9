/*
 * Defines the shared properties pane, with the SCOPE icon, for the WorksheetNode.SCOPES child
 * list. Its layout and editing come from the superclass.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.pl.web.schema.current.WorksheetNode;

import java.util.Arrays;

import javax.swing.Icon;

public class ScopePropertiesPanel extends DefaultPCFChildrenPropertiesPane
{
  private static ScopePropertiesPanel _instance;

  /**
   * Creates the instance on the first call under a class lock; later calls return the same object.
   */
  public static ScopePropertiesPanel getInstance()
  {
    if( _instance == null )
    {
      synchronized( ScopePropertiesPanel.class )
      {
        if( _instance == null )
        {
          _instance = new ScopePropertiesPanel();
        }
      }
    }
    return _instance;
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.SCOPE;
  }

  public ScopePropertiesPanel()
  {
    super( PCFBundle.message("ScopePropertiesPanel.Scope"), Arrays.asList( WorksheetNode.SCOPES ) );
  }
}

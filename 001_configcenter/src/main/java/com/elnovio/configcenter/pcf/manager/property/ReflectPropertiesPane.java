/*
 * Defines the shared properties pane titled by the "Reflection" bundle message. Its only child
 * list is ReflectNode.REFLECT_CONDITIONS, it shows the REFLECT icon, and it builds
 * ReflectEditorPanel instead of the default editor.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.pl.web.schema.current.ReflectNode;

import java.util.Arrays;

import javax.swing.Icon;

public class ReflectPropertiesPane extends DefaultPCFChildrenPropertiesPane
{
  private static ReflectPropertiesPane _instance;

  /**
   * Creates the instance on the first call under a class lock; later calls return the same object.
   */
  public static ReflectPropertiesPane getInstance()
  {
    if( _instance == null )
    {
      synchronized( ReflectPropertiesPane.class )
      {
        if( _instance == null )
        {
	        _instance = new ReflectPropertiesPane();
        }
      }
    }
    return _instance;
  }
  
  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.REFLECT;
  }

  public ReflectPropertiesPane()
  {
    super( PCFBundle.message("ReflectPropertiesPane.Reflection"), Arrays.asList( ReflectNode.REFLECT_CONDITIONS ) );
  }

  /**
   * Hands the pane's child types to ReflectEditorPanel, which adds the enable checkbox and the
   * ReflectNode editor.
   */
  protected PropertiesEditorPanel createPropertiesEditorPanel( XMLNodePanel owner )
  {
    return new ReflectEditorPanel( owner, _childTypes );
  }
}

/*
 * Child-list pane for referenced widgets, with no icon, whose isTopLevelOnly returns false. Each
 * ChildListEditorPanel it creates has setIgnoreSelected(true) applied before it is returned.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.pl.web.schema.current.ReferencedWidgetAttributes;

import java.util.Arrays;

import javax.swing.Icon;

public class ReferencedWidgetsPropertiesPane extends DefaultPCFChildrenPropertiesPane {
  private static ReferencedWidgetsPropertiesPane _instance;

  /**
   * Lazily creates the shared instance, re-checking null inside a class-level lock.
   */
  public static ReferencedWidgetsPropertiesPane getInstance() {
    if (_instance == null) {
      synchronized (ReferencedWidgetsPropertiesPane.class) {
        if (_instance == null) {
          _instance = new ReferencedWidgetsPropertiesPane();
        }
      }
    }

    return _instance;
  }

  public Icon getIcon(int iTypeFlags) {
    return null;
  }

  public ReferencedWidgetsPropertiesPane() {
    super(PCFBundle.message("ReferencedWidgetsPropertiesPane.ReferencedWidgets"), Arrays.asList(ReferencedWidgetAttributes.REFERENCED_WIDGETS));
  }

  public boolean isTopLevelOnly()
  {
      return false;
  }

   /**
    * Relies on the base class returning a ChildListEditorPanel; the cast fails with
    * ClassCastException otherwise.
    */
   protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    ChildListEditorPanel propertiesEditorPanel = (ChildListEditorPanel)super.createPropertiesEditorPanel(owner);
    // Applied to every new panel, since each owner receives its own instance from the base class.
    propertiesEditorPanel.setIgnoreSelected(true);

    return propertiesEditorPanel;
  }
}

/*
 * Defines the shared properties pane, with the VARIABLE icon, for the PageNode.VARIABLES child
 * list. It turns on ignoreSelected on the editor that the superclass builds.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.pl.web.schema.current.PageNode;

import java.util.Arrays;

import javax.swing.Icon;

public class VariablesPropertiesPane extends DefaultPCFChildrenPropertiesPane {
  private static VariablesPropertiesPane _instance;

  /**
   * Creates the instance on the first call under a class lock; later calls return the same object.
   */
  public static VariablesPropertiesPane getInstance() {
    if (_instance == null) {
      synchronized (VariablesPropertiesPane.class) {
        if (_instance == null) {
          _instance = new VariablesPropertiesPane();
        }
      }
    }
    return _instance;
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioIcons.VARIABLE;
  }

  public VariablesPropertiesPane() {
    super(PCFBundle.message("VariablesPropertiesPane.Variables"), Arrays.asList(PageNode.VARIABLES));
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    // The cast requires the superclass to return a ChildListEditorPanel; any other type would
    // throw ClassCastException here.
    ChildListEditorPanel propertiesEditorPanel = (ChildListEditorPanel) super.createPropertiesEditorPanel(owner);
    propertiesEditorPanel.setIgnoreSelected(true);

    return propertiesEditorPanel;
  }
}

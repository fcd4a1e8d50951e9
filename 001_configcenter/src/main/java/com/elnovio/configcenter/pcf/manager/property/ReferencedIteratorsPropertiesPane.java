/*
 * Child-list pane for a toolbar button set's referenced iterators and referenced row trees, with
 * no icon, whose isTopLevelOnly returns true. Unlike ExposesPropertiesPane, it calls
 * setIgnoreSelected(true) on each panel it creates before returning it.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.pl.web.schema.current.ToolbarButtonSetNode;

import java.util.Arrays;

import javax.swing.Icon;

public class ReferencedIteratorsPropertiesPane extends DefaultPCFChildrenPropertiesPane {
  private static ReferencedIteratorsPropertiesPane _instance;

  /**
   * Lazily creates the shared instance, re-checking null inside a class-level lock.
   */
  public static ReferencedIteratorsPropertiesPane getInstance() {
    if (_instance == null) {
      synchronized (ReferencedIteratorsPropertiesPane.class) {
        if (_instance == null) {
          _instance = new ReferencedIteratorsPropertiesPane();
        }
      }
    }

    return _instance;
  }

  public Icon getIcon(int iTypeFlags) {
    return null;
  }

  public ReferencedIteratorsPropertiesPane() {
    super(PCFBundle.message("ReferencedIteratorsPropertiesPane.ReferencedIterators"), Arrays.asList(
        ToolbarButtonSetNode.REFERENCED_ITERATORS, 
        ToolbarButtonSetNode.REFERENCED_ROWTREES));
  }

  public boolean isTopLevelOnly()
  {
      return true;
  }

   protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    ChildListEditorPanel propertiesEditorPanel = (ChildListEditorPanel)super.createPropertiesEditorPanel(owner);
    // Must be set on each new panel, because the base class builds a fresh ChildListEditorPanel
    // for every owner.
    propertiesEditorPanel.setIgnoreSelected(true);

    return propertiesEditorPanel;
  }
}

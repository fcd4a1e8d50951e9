/*
 * Child-list pane for expose declarations, with no icon, that returns true from isTopLevelOnly.
 * The child kinds are fixed when the pane is constructed: plain exposes plus iterator and row-tree
 * exposes when Ext rendering is on, otherwise only the iterator and row-tree exposes.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.pl.web.render.ext.ExtRenderUtil;
import com.elnovio.pl.web.schema.current.ExposeAttributes;

import java.util.Arrays;

import javax.swing.Icon;

public class ExposesPropertiesPane extends DefaultPCFChildrenPropertiesPane {
  private static ExposesPropertiesPane _instance;

  /**
   * Lazily creates the shared instance, checking again under a class-level lock.
   */
  public static ExposesPropertiesPane getInstance() {
    if (_instance == null) {
      synchronized (ExposesPropertiesPane.class) {
        if (_instance == null) {
          _instance = new ExposesPropertiesPane();
        }
      }
    }

    return _instance;
  }

  public Icon getIcon(int iTypeFlags) {
    return null;
  }

  public ExposesPropertiesPane() {
    // isUseExt is read once, here, so a later change in its result does not change this instance's
    // child types.
    super(PCFBundle.message("ExposesPropertiesPane.Exposes"), ExtRenderUtil.isUseExt()?Arrays.asList(
        ExposeAttributes.EXPOSES, 
        ExposeAttributes.EXPOSE_ITERATORS,
        ExposeAttributes.EXPOSE_ROWTREES) : Arrays.asList(
        ExposeAttributes.EXPOSE_ITERATORS,
        ExposeAttributes.EXPOSE_ROWTREES));
  }

  public boolean isTopLevelOnly()
  {
      return true;
  }

   protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    // The cast requires the base class to return a ChildListEditorPanel; the panel is then
    // returned as it is.
    ChildListEditorPanel propertiesEditorPanel = (ChildListEditorPanel)super.createPropertiesEditorPanel(owner);

    return propertiesEditorPanel;
  }
}

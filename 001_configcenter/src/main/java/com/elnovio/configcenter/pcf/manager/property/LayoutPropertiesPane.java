/*
 * Pane that edits a single LayoutNode child through a SingleNodePropertiesEditorPanel labelled
 * with the enable-layout message. Its isTopLevelOnly returns false. The constructor is private, so
 * the pane is obtained only through getInstance.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.pl.web.schema.current.LayoutNode;

import javax.swing.Icon;

/**
 * @noinspection MethodMayBeStatic
 */
public class LayoutPropertiesPane extends AdditionalPCFPropertiesPane {
  private static LayoutPropertiesPane _instance;

  /**
   * Lazily creates the shared instance; the null check is repeated under the class lock so
   * concurrent first calls build one.
   */
  public static LayoutPropertiesPane getInstance() {
    if (_instance == null) {
      synchronized (LayoutPropertiesPane.class) {
        if (_instance == null) {
          _instance = new LayoutPropertiesPane();
        }
      }
    }

    return _instance;
  }

  private LayoutPropertiesPane() {
    super(PCFBundle.message("LayoutPropertiesPane.TabDisplayName"));
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioIcons.INPUT_HEADER;
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    // Same label key as LayoutConfigPropertiesPane, but this pane targets LayoutNode.
    return new SingleNodePropertiesEditorPanel(owner, LayoutNode.class, PCFBundle.message("LayoutEditorPanel.Enable_layout"));
  }

  public boolean isTopLevelOnly() {
    return false;
  }
}

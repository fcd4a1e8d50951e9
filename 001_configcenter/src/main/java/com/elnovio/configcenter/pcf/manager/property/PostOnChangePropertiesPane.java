/*
 * Pane that edits a single PostOnChangeNode child through a SingleNodePropertiesEditorPanel
 * labelled with the enable-postOnChange message, using the reflect icon. Its isTopLevelOnly
 * returns false.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.pl.web.schema.current.PostOnChangeNode;

import javax.swing.Icon;

/**
 * @noinspection MethodMayBeStatic
 */
public class PostOnChangePropertiesPane extends AdditionalPCFPropertiesPane {
  private static PostOnChangePropertiesPane _instance;

  /**
   * Lazily creates the shared instance; the null check is repeated under the class lock so
   * concurrent first calls produce one.
   */
  public static PostOnChangePropertiesPane getInstance() {
    if (_instance == null) {
      synchronized (PostOnChangePropertiesPane.class) {
        if (_instance == null) {
          _instance = new PostOnChangePropertiesPane();
        }
      }
    }

    return _instance;
  }

  public PostOnChangePropertiesPane() {
    super(PCFBundle.message("PostOnChangePropertiesPane.PostOnChange"));
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioIcons.REFLECT;
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    // A new panel is built for each owner; the label is looked up from the bundle at each
    // creation.
    return new SingleNodePropertiesEditorPanel(owner, PostOnChangeNode.class, PCFBundle.message("PostOnChangeEditorPanel.Enable_postOnChange"));
  }

  public boolean isTopLevelOnly() {
    return false;
  }
}

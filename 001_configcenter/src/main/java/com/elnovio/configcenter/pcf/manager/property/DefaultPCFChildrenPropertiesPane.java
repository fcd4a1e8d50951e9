/*
 * Base for panes whose editor is a list of child elements. Subclasses supply a display name and
 * the child field declarations, and each owner gets a ChildListEditorPanel over that same list.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.property.PropertiesEditorPanel;

import gw.xml.parser2.XMLFieldDeclaration;

import java.util.List;

public abstract class DefaultPCFChildrenPropertiesPane extends AdditionalPCFPropertiesPane {
  /**
   * Stored as given and handed to every created panel.
   */
  protected List<XMLFieldDeclaration> _childTypes;

  public DefaultPCFChildrenPropertiesPane(String strDisplayName, List<XMLFieldDeclaration> childTypes) {
    super(strDisplayName);

    _childTypes = childTypes;
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    return new ChildListEditorPanel(owner, _childTypes);
  }
}

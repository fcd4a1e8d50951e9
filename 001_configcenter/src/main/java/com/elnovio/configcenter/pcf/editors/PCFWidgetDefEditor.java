/*
 * Popup list editor offering the widget ids from a WidgetModel, which can be switched off through
 * the current node's APPLICABLE attribute. The editor listens to that node, so a change to
 * APPLICABLE updates the flag before the list refreshes. When not applicable, the list is empty
 * and shouldParseValue returns false, so any typed text is accepted as is. For example, "yes"
 * parses as false, which makes the editor not applicable.
 */
package com.elnovio.configcenter.pcf.editors;

import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.property.IPropertyEditorContainer;
import com.elnovio.configcenter.property.editors.WidgetModel;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.ExposeNode;

import gw.lang.reflect.IPropertyInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

public class PCFWidgetDefEditor extends PCFPopupListEditor implements PropertyChangeListener {
  private WidgetModel _widgetModel;
  private boolean _applicable = true;

  public void init(IPropertyInfo propertyInfo, IPropertyEditorContainer propertyEditorContainer) {
    _widgetModel = new WidgetModel();
    _widgetModel.collectTargets();
    AbstractPCFXMLNode currentNode = _widgetModel.getCurrentNode();
    String applicableString = currentNode.getAttributeValue(ExposeNode.APPLICABLE);
    // At init, an attribute value of "true" (any case) makes the list applicable. A missing
    // attribute also means applicable.
    _applicable = applicableString == null || Boolean.parseBoolean(applicableString);
    // Registers on the node before the base init, which then builds the list from the flag already
    // computed.
    _widgetModel.getCurrentNode().addPropertyChangeListener(this);
    super.init(propertyInfo, propertyEditorContainer);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // Only an APPLICABLE event changes the flag, but every event still refreshes the list through
    // the base class.
    if (ExposeNode.APPLICABLE.getAttributeName().equals(evt.getPropertyName())) {
      String newValue = (String) evt.getNewValue();
      _applicable = newValue == null || Boolean.parseBoolean(newValue);
    }
    super.propertyChange(evt);
  }

  /**
   * Paired with shouldParseValue: an empty list plus parsing switched off means no choices are
   * offered and no text is rejected.
   */
  protected List getModel() {
    if (!_applicable) {
      return Collections.emptyList();
    }
    return _widgetModel.getWidgetIds();
  }

  protected boolean shouldParseValue() {
    return _applicable;
  }

  protected String getPopupListModelTypeName() {
    return PCFBundle.message("PCFWidgetDefEditor.Widgets");
  }
}

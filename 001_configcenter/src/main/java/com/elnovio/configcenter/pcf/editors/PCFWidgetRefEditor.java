/*
 * Popup list editor over the widget ids collected by a WidgetModel. In single-select mode a
 * "DATA_ONLY" entry heads the list; multi-select offers only the ids. The model is created and
 * collected before the base init, which builds the popup from getModel.
 */
package com.elnovio.configcenter.pcf.editors;

import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.property.IPropertyEditorContainer;
import com.elnovio.configcenter.property.editors.WidgetModel;

import gw.lang.reflect.IPropertyInfo;

import java.util.List;

public class PCFWidgetRefEditor extends PCFPopupListEditor {
  private WidgetModel _widgetModel;

  public void init(IPropertyInfo propertyInfo, IPropertyEditorContainer propertyEditorContainer) {
    // Reads _allowMultiSelect, so a multi-select subclass must set it in its constructor, which
    // runs before init.
    _widgetModel = new WidgetModel(!_allowMultiSelect);
    _widgetModel.collectTargets();
    super.init(propertyInfo, propertyEditorContainer);
  }

  protected String getPopupListModelTypeName() {
    return PCFBundle.message("PCFWidgetRefEditor.Widgets");
  }

  protected List getModel() {
    List<String> widgetIds = _widgetModel.getWidgetIds();
    if (!_allowMultiSelect) {
      // Inserted into the list returned by getWidgetIds, ahead of the widget ids, so it appears
      // first in the popup.
      widgetIds.add(0, "DATA_ONLY");
    }
    return widgetIds;
  }

}

/*
 * Single-select popup list editor whose choices are the iterators gathered by an IteratorModel.
 * The model collects iterators before the base init builds the list, and collects them again each
 * time the list is refreshed, so the popup follows the current set.
 */
package com.elnovio.configcenter.pcf.editors;

import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.property.IPropertyEditorContainer;
import com.elnovio.configcenter.property.editors.IteratorModel;

import gw.lang.reflect.IPropertyInfo;

import java.util.List;

public class PCFIteratorRefEditor extends PCFPopupListEditor {
  private IteratorModel _iteratorModel;

  public void init(IPropertyInfo propertyInfo, IPropertyEditorContainer propertyEditorContainer) {
    _iteratorModel = new IteratorModel();
    _iteratorModel.collectIterators();
    // Runs after the model is built and collected, because the base init creates the cell editor,
    // which calls getModel and so reads _iteratorModel.
    super.init(propertyInfo, propertyEditorContainer);
  }

  protected String getPopupListModelTypeName() {
    return PCFBundle.message("PCFIteratorRefEditor.Iterators");
  }

  protected List getModel() {
    return _iteratorModel.getIterators();
  }

  public void updateListModel() {
    // Collects again first, so the base refresh passes the newly gathered iterators to the list
    // model.
    _iteratorModel.collectIterators();
    super.updateListModel();
  }

}

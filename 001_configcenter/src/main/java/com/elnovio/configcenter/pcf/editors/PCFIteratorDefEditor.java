/*
 * Popup-list editor for choosing an iterator ID on an expose-iterator PCF node. init builds an
 * IteratorModel, reads the node's applicable flag and subscribes to the node's property changes.
 * propertyChange then keeps that flag current and, whenever the widget attribute changes, sets the
 * value type from the model. While the flag is false, the list is empty and shouldParseValue
 * returns false.
 */
package com.elnovio.configcenter.pcf.editors;

import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.property.IPropertyEditorContainer;
import com.elnovio.configcenter.property.editors.IteratorModel;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.ExposeIteratorNode;

import gw.lang.reflect.IPropertyInfo;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;

public class PCFIteratorDefEditor extends PCFPopupListEditor {
  private boolean _applicable = true;
  private IteratorModel _iteratorModel;

  protected boolean shouldParseValue() {
    return _applicable;
  }

  protected IteratorModel getIteratorModel() {
    return _iteratorModel;
  }

  /**
   * collectIterators runs both before and after getCurrentNode. The applicable flag and the
   * listener are set up before super.init, so both are in place when the base editor initializes.
   */
  public void init(IPropertyInfo propertyInfo, IPropertyEditorContainer propertyEditorContainer) {
    _iteratorModel = new IteratorModel();
    _iteratorModel.collectIterators();
    AbstractPCFXMLNode currentNode = _iteratorModel.getCurrentNode();
    _iteratorModel.collectIterators();
    String applicableString = currentNode.getAttributeValue(ExposeIteratorNode.APPLICABLE);
    // At init, a missing APPLICABLE attribute counts as true. In propertyChange, likewise, a null
    // new value counts as true.
    _applicable = applicableString == null || Boolean.parseBoolean(applicableString);
    _iteratorModel.getCurrentNode().addPropertyChangeListener(this);
    super.init(propertyInfo, propertyEditorContainer);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getSource() instanceof ExposeIteratorNode) {
      if (ExposeIteratorNode.WIDGET.getAttributeName().equals(evt.getPropertyName())) {
        ExposeIteratorNode n = (ExposeIteratorNode) evt.getSource();
        String newValue = (String) evt.getNewValue();
        // A change to the widget attribute rewrites the node's value type with the type the model
        // reports for the new widget ID. This writes to the node from inside its own change event.
        n.setAttributeValue(ExposeIteratorNode.VALUETYPE, _iteratorModel.getIteratorValueType(newValue));
      } else if (ExposeIteratorNode.APPLICABLE.getAttributeName().equals(evt.getPropertyName())) {
        String newValue = (String) evt.getNewValue();
        _applicable = newValue == null || Boolean.parseBoolean(newValue);
      }
    }
    // Every event, whether handled above or not, still reaches the base class.
    super.propertyChange(evt);
  }

  protected List getModel() {
    // While not applicable the popup offers an empty list, so no iterator can be picked.
    if (!_applicable) return Collections.emptyList();
    return _iteratorModel.getIteratorIds();
  }

  @Override
  protected String getPopupListModelTypeName() {
    return PCFBundle.message("PCFIteratorDefEditor.Iterators");
  }

}

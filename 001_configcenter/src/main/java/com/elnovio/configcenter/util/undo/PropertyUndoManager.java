package com.elnovio.configcenter.util.undo;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.TypeSystem;
import gw.xml.parser2.PLXMLNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;
import javax.swing.undo.UndoManager;

/**
 * This class manages undo and redo by listening to declared property value changes.
 * Declaration of property values is done either via:
 *
 * a) Constructor taking a list of IPropertyInfo params
 * b) associate( String strProp, IPropertyInfo pi ) method.
 */
public class PropertyUndoManager implements PropertyChangeListener
{
  private Object _obj;
  private Map<String, IPropertyInfo> _propertyInfoByPropertyName;
  private boolean _bInProgress;
  private UndoManager _undoMgr;

  //-----------------------------------------------------------------------
  // Constructors

  /**
   * Constructor
   */
  public PropertyUndoManager(Object obj, UndoManager undoMgr)
  {
    _obj = obj;
    _undoMgr = undoMgr;
    List<? extends IPropertyInfo> propDesc;
    try {
      // Any failure while looking up type info, checked or not, is rethrown unchecked, so
      // construction fails at once.
      ITypeInfo ti = TypeSystem.getFromObject(obj).getTypeInfo();
      propDesc = ti.getProperties();
    }
    catch (Throwable e) {
      throw new RuntimeException(e);
    }
    buildSetterTable(propDesc);
  }

  /**
   * Constructor
   */
  public PropertyUndoManager(Object obj, List<? extends IPropertyInfo> propDesc, UndoManager undoMgr) {
    _obj = obj;
    _undoMgr = undoMgr;
    buildSetterTable(propDesc);
  }

  private void buildSetterTable(List<? extends IPropertyInfo> propInfos) {

    // The map is always created, even for a null list, so lookups in propertyChange never meet a
    // null map.
    _propertyInfoByPropertyName = new HashMap<>();

    if (propInfos == null) {
      return;
    }

    for (IPropertyInfo propInfo : propInfos) {
      associate(propInfo.getName(), propInfo);
    }
  }

  //-----------------------------------------------------------------------
  // Public Methods

  /**
   * Associates a property name with a writable property info, which is also used to set the property value.
   */
  public void associate(String strProp, IPropertyInfo pi) {
    if (strProp != null) {
      if (pi != null) {
        // Read-only properties are skipped without notice, so their changes never produce an undo
        // edit. A null name or null info is ignored too.
        if (!pi.isWritable(pi.getOwnersType())) {
          return;
        }

        // Associating a name again replaces the earlier property info.
        _propertyInfoByPropertyName.put(strProp, pi);
      }
    }
  }

  //-----------------------------------------------------------------------
  // Private Methods

  /**
   * In-progress state is set before data binding property values, which causes firing of
   * propertyChange events.  However in the case of undo/redo these events must be
   * ignored since they are already part of undo and redo atomic after/end markers, so
   * we use this flag here.
   */
  private void setInProgress(boolean bInProgress) {
    _bInProgress = bInProgress;
  }

  private boolean isInProgress() {
    return _bInProgress;
  }

  //-----------------------------------------------------------------------
  // PropertyChangeListener Methods

  /**
   * Processes property changed events as undo items.
   */
  public void propertyChange(PropertyChangeEvent e) {
    // Each manager serves exactly one object; an event from another source is a wiring error, and
    // this is checked only when assertions are enabled.
    assert _obj.equals(e.getSource()) :
        "Wrong PropertyUndoManager(_obj:" + debugString(_obj) + ") fired for event(source:" + debugString(e.getSource()) + ")";

    // -- We ignore events currently since we are in progress of undoing
    // -- or re-doing.

    if (isInProgress()) {
      // restoreState calls the setter, which fires this event again; recording it would add an
      // edit and drop the pending redo history.
      return;
    }

    // -- Get the property name of the property that has changed

    String strProp = e.getPropertyName();
    // Events with no property name are ignored; a null name marks a change to the whole bean
    // rather than to one property.
    if (strProp == null || strProp.length() == 0) {
      return;
    }

    // -- Get the property type for the property that has changed

    IPropertyInfo propertyInfo = _propertyInfoByPropertyName.get(strProp);

    if (propertyInfo == null) {
      return;
    }

    // -- Create a new undo item for the change

    PropertyUndoItem undoItem = new PropertyUndoItem(propertyInfo, e.getOldValue());
    // The order matters. The StateEdit constructor calls storeState while the item still holds the
    // old value, then setValue switches it to the new value so end() records that as the post
    // state. For example, changing "a" to "b" gives a pre table {pi:"a"} and a post table
    // {pi:"b"}.
    StateEdit transaction = new StateEdit(undoItem, "Property Change");
    undoItem.setValue(e.getNewValue());
    transaction.end();
    _undoMgr.addEdit(transaction);
  }

  private String debugString(Object obj) {
    // XML nodes are described by their location, or by their element name when they have no
    // location.
    if (obj instanceof PLXMLNode) {
      PLXMLNode node = (PLXMLNode) obj;
      return node.getLocation() != null ? node.getLocation().toString() : node.getElementName();
    }
    else {
      return obj.toString();
    }
  }

  //-----------------------------------------------------------------------
  // Classes

  /**
   * Item representing an undoable property change event
   */
  class PropertyUndoItem implements StateEditable {

    private IPropertyInfo _propInfo;
    private Object _value;

    public PropertyUndoItem(IPropertyInfo propInfo, Object value) {
      _propInfo = propInfo;
      setValue(value);
    }

    private void setValue(Object value) {
      _value = value;
    }

    /**
     * A null value is left out of the table, so restoreState reads null back and sets the property
     * to null.
     */
    public void storeState(Hashtable stateTable) {
      if (_value != null) {
        stateTable.put(_propInfo, _value);
      }
    }

    public void restoreState(Hashtable stateTable) {
      // The flag silences the change event the accessor fires. finally clears it even when the
      // setter throws.
      setInProgress(true);
      try {
        _value = stateTable.get(_propInfo);
        _propInfo.getAccessor().setValue(_obj, _value);
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
      finally {
        setInProgress(false);
      }
    }
  }
}

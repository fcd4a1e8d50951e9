/*
 * Base for property editors shown as one combo box. The outer editor holds the read-only flag and
 * the default value, and the inner cell editor owns the JComboBox. Both programmatic and user
 * selections go through changeValue, which stores the value with the subclass's innerSetValue and
 * then fires the change events. setCellEditor must run before any method that reaches the combo
 * box, because those methods use _cellEditor without a null check.
 */
package com.elnovio.configcenter.property.editors;

import com.elnovio.configcenter.property.DefaultPropertiesEditorPanel;
import com.elnovio.configcenter.property.IPropertyEditor;
import com.elnovio.configcenter.property.IPropertyEditorContainer;
import com.elnovio.configcenter.property.PropertyCellEditor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.apache.commons.lang.ObjectUtils;

/**
 * This is the base editor for all editors that are a simple drop down.
 * Derived implementors should override innerSetValue.
 */
public abstract class DropDownEditor extends BaseEditor {
  private Object _defaultValue;
  private boolean _bReadonly;
  private DropDownCellEditor _cellEditor;

  @Override
  public void setValue(Object value) {
    // Passes true so the combo box also shows the new value; a null value is displayed as the
    // default item.
    _cellEditor.changeValue(value, true);
  }

  @Override
  public boolean consumesSpacebar() {
    return false;
  }

  @Override
  public boolean isReadonly() {
    return _bReadonly;
  }

  @Override
  public void setReadonly(boolean bReadonly) {
    _bReadonly = bReadonly;
    _cellEditor.setReadOnly(bReadonly);
  }

  @Override
  public void open() {
    _cellEditor._comboBox.showPopup();
  }

  @Override
  public void setDefaultValue(Object defaultValue) {
    _defaultValue = defaultValue;
    // Both the renderer and the option list are rebuilt, because the renderer grays the default
    // item and getOptions can depend on hasDefaultValue, as EnumEditor's does.
    _cellEditor.setComboBoxRenderer();
    _cellEditor.updateOptions();
  }

  protected Object getDefaultValue() {
    return _defaultValue;
  }

  @Override
  public boolean consumesUpDownArrows() {
    // The arrows belong to the combo box only while its list is open; otherwise the surrounding
    // container may use them.
    return _cellEditor._comboBox.isPopupVisible();
  }

  @Override
  public PropertyCellEditor getPropertyCellEditor() {
    return _cellEditor;
  }

  @Override
  public void activate() {
    _cellEditor._comboBox.requestFocusInWindow();
  }

  protected boolean hasDefaultValue() {
    return _defaultValue != null;
  }

  /**
   * This is the method that should be overridden in derived classes to implement the type specific
   * way of storing the value.
   */
  public abstract void innerSetValue(Object newValue);

  public void setCellEditor(DropDownCellEditor cellEditor) {
    _cellEditor = cellEditor;
  }

  protected abstract class DropDownCellEditor extends PropertyCellEditor {
    protected JComboBox _comboBox;
    protected boolean _settingProgramatically = true;

    /**
     * initUi runs inside this constructor and calls getOptions, so anything getOptions reads must
     * be set on the outer editor before the cell editor is created.
     */
    protected DropDownCellEditor() {
      initUi();
    }

    protected void setComboBoxRenderer() {
      _comboBox.setRenderer(new GrayedDefaultComboBoxRenderer(_defaultValue));
    }

    protected void changeValue(Object newValue, boolean bChangeUI) {
      Object oldValue = DropDownEditor.this.getValue();
      // Nothing changes when the values match, or when no value is stored and the default is
      // requested, since null already means the default. For example, with default "B" and nothing
      // stored, changeValue("B") stores nothing and fires no event.
      if ((oldValue != null && oldValue.equals(newValue)) || (oldValue == null && newValue == null) || (oldValue == null && newValue.equals(_defaultValue))) {
        // A null or default request still puts the default back on screen, with the flag set so
        // the resulting action event counts as programmatic.
        if (newValue == null || newValue.equals(_defaultValue)) { // reset to default comboBox option value
          _settingProgramatically = true;
          _comboBox.setSelectedItem(_defaultValue); // reset comboBox's displayed value
          _settingProgramatically = false;
        }
        return;
      }

      innerSetValue(newValue);
      if (bChangeUI) {
        _settingProgramatically = true;
        _comboBox.setSelectedItem(newValue == null ? _defaultValue : newValue);
        _settingProgramatically = false;
      }
      firePropertyChangeStart();
      DropDownEditor.this.firePropertyChange(oldValue, newValue);
    }

    @Override
    public void setReadOnly(boolean bReadonly) {
      _comboBox.setEnabled(!bReadonly);
      _comboBox.setFocusable(!bReadonly);
      revalidate();
    }

    @Override
    public IPropertyEditor getEditor() {
      return DropDownEditor.this;
    }

    @Override
    public void addFocusListenerToEditor(FocusListener listener) {
      _comboBox.addFocusListener(listener);
    }

    @Override
    public JComboBox getEditorComponent() {
      return _comboBox;
    }

    protected void initUi() {
      setLayout(new BorderLayout());

      List options = getOptions();

      _comboBox = new JComboBox(options.toArray()) {
        @Override
        public void transferFocus() {
          IPropertyEditorContainer propertyEditorContainer = getPropertyEditorContainer();
          if (propertyEditorContainer instanceof DefaultPropertiesEditorPanel) {
            ((DefaultPropertiesEditorPanel) propertyEditorContainer).selectNextEditor(DropDownEditor.this);
          } else {
            super.transferFocus();
          }
        }
      };
      _comboBox.setBorder(null);
      _comboBox.addActionListener(new CheckHandler());
      _comboBox.setEnabled(!_bReadonly);
      _comboBox.addKeyListener(this);
      setComboBoxRenderer();
      add(_comboBox, BorderLayout.CENTER);
    }

    private void updateOptions() {
      _comboBox.setModel(new DefaultComboBoxModel(getOptions().toArray()));
    }

    protected abstract List getOptions();

    private class CheckHandler implements ActionListener {
      @Override
      public void actionPerformed(ActionEvent e) {
        // If openForEdit refuses a user selection, the box reverts to the stored value, or to the
        // default when nothing is stored.
        if (!_settingProgramatically && !openForEdit()) {
          resetComboBoxSelection(DropDownEditor.this.getValue());
          return;
        }
        Object selected = _comboBox.getSelectedItem();
        // Picking the default item stores null; false is passed because the combo box already
        // shows the choice.
        changeValue(ObjectUtils.equals(_defaultValue, selected) ? null : selected, false);
      }
    }

    protected void resetComboBoxSelection(Object value) {
      _comboBox.setSelectedItem(value == null ? _defaultValue : value);
    }
  }
}

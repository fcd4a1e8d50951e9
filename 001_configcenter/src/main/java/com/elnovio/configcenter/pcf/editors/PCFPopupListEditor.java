/*
 * Text-field property editor with a popup list of allowed values, whose choices come from the
 * subclass's getModel. init builds a WidgetCellEditor, which wraps getModel's list in an
 * ObjectPopupListModel and hosts a PopupIntelliTextField. Typing flows through a document listener
 * into _strValue and fires a change-start event; losing focus fires a property change from the
 * last reported value to the current one. setValue and clearValue write the text field themselves,
 * with the _settingNull flag muting the document listener meanwhile. Property change events
 * refresh the list from getModel.
 */
package com.elnovio.configcenter.pcf.editors;

import com.elnovio.configcenter.intellitext.AbstractPopup;
import com.elnovio.configcenter.intellitext.ListPopup;
import com.elnovio.configcenter.intellitext.PopupIntelliTextField;
import com.elnovio.configcenter.intellitext.SimpleDocumentFilter;
import com.elnovio.configcenter.property.DefaultPropertiesEditorPanel;
import com.elnovio.configcenter.property.IPropertyEditor;
import com.elnovio.configcenter.property.IPropertyEditorContainer;
import com.elnovio.configcenter.property.PropertyCellEditor;
import com.elnovio.configcenter.property.editors.BaseEditor;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.elnovio.pl.domain.intellitext.IIntelliTextModel;
import com.elnovio.pl.domain.intellitext.PopupListModel;
import com.elnovio.pl.web.schema.XMLStringExpression;

import gw.lang.reflect.IPropertyInfo;
import gw.pl.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public abstract class PCFPopupListEditor extends BaseEditor implements PropertyChangeListener {
  /**
   * Current value as typed or set. It is held as null, never as an empty string.
   */
  private String _strValue;
  protected WidgetCellEditor _cellEditor;
  private boolean _bReadonly;
  /**
   * Assigned while the cell editor builds its field, so it stays null until init has run.
   */
  protected ObjectPopupListModel _listModel;
  /**
   * Set by subclass constructors, before init, because building the list model and parsing both
   * read it.
   */
  boolean _allowMultiSelect;

  void setAllowMultiSelect(boolean allowMultiSelect) {
    _allowMultiSelect = allowMultiSelect;
  }

  /**
   * Hook for subclasses. When it returns false, parseElement accepts any text unchanged.
   */
  protected boolean shouldParseValue() {
    return true;
  }

  /**
   * Subclasses must prepare whatever getModel reads before calling this, since creating the cell
   * editor calls getModel.
   */
  public void init(IPropertyInfo propertyInfo, IPropertyEditorContainer propertyEditorContainer) {
    super.init(propertyInfo, propertyEditorContainer);
    _cellEditor = new WidgetCellEditor();
  }

  public String getValue() {
    return _strValue;
  }

  public void clearValue() {
    _cellEditor.clearValue();
  }

  public boolean isReadonly() {
    return _bReadonly;
  }

  public void setReadonly(boolean bReadonly) {
    _bReadonly = bReadonly;
    _cellEditor.setReadOnly(bReadonly);
  }

  public PropertyCellEditor getPropertyCellEditor() {
    return _cellEditor;
  }

  public void selectRange(int startSelection, int selectionEnd) {
    _cellEditor.getEditorComponent().setSelectionStart(startSelection);
    _cellEditor.getEditorComponent().setSelectionEnd(selectionEnd);
  }

  public void activate() {
    _cellEditor.getEditorComponent().requestFocusInWindow();
  }

  /**
   * Every event, whatever the property, refreshes the popup list.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    updateListModel();
  }

  /**
   * Replaces the list reference, then calls verify and repaint on the field so the current text is
   * shown against the new choices.
   */
  public void updateListModel() {
    _listModel.refreshModel(getModel());
    _cellEditor._editor.verify();
    _cellEditor._editor.repaint();
  }

  /**
   * The value must be an XMLStringExpression, or the cast throws. The text is written into the
   * field with UI update on, which resyncs the last reported value.
   */
  public void setValue(Object value) {
    XMLStringExpression expr = (XMLStringExpression) value;
    String valueStr = expr.getExpr();
    _cellEditor.changeString(StringUtil.asStringOrNull(valueStr), true);
  }

  protected abstract String getPopupListModelTypeName();

  protected abstract List getModel();

  /**
   * Adapts a plain list to the popup API. refreshModel swaps in the given list reference and does
   * not copy it.
   */
  protected class ObjectPopupListModel extends PopupListModel {
    private List _widgets;

    public ObjectPopupListModel(List model) {
      _widgets = model;
    }

    public void refreshModel(List model) {
      _widgets = model;
    }

    public PopupListModel createSubset(List subset) {
      return new ObjectPopupListModel(subset);
    }

    public List getModel() {
      return _widgets;
    }

    public List getUnfilteredModel() {
      return _widgets;
    }

    /**
     * The inserted text is the same as the displayed text, both taken from
     * getStringValueFromElement.
     */
    public String getInsertionTextFrom(Object element) {
      return getDisplayText(element);
    }

    public String getDisplayText(Object element) {
      return getStringValueFromElement(element);
    }

    public String getTypeName() {
      return getPopupListModelTypeName();
    }

    /**
     * Returns the text if it is valid, else null. In multi-select, each comma token must be
     * contained in this model's own list. For example, with choices [a, b], "a,b" returns "a,b"
     * and "a,c" returns null. Tokens are compared by equals on the raw element, while
     * single-select compares through getStringValueFromElement.
     */
    public Object parseElement(String strValue) {
      if (!shouldParseValue()) {
        return strValue;
      }
      if (_allowMultiSelect) {
        String[] values = StringUtil.tokenize(strValue, ',');
        if (values != null) {
          for (String value : values) {
            if (!getModel().contains(value)) {
              return null;
            }
          }
        }
        return strValue;
      } else {
        for (Object widget : _widgets) {
          if (StringUtils.equals(getStringValueFromElement(widget), strValue)) {
            return strValue;
          }
        }
        return null;
      }
    }

    /**
     * Multi-select skips prefix filtering and always shows the full list. The field then holds
     * earlier picks and commas, which would match no single entry.
     */
    public IIntelliTextModel getFilteredModel(String strPrefix) {
      if (doFilter()) {
        return super.getFilteredModel(strPrefix);
      } else {
        return createSubset(getUnfilteredModel());
      }
    }

    protected boolean doFilter() {
      return !_allowMultiSelect;
    }
  }

  /**
   * Elements are assumed to be Strings; a subclass with other element types must override this, or
   * the cast throws.
   */
  protected String getStringValueFromElement(Object element) {
    return (String) element;
  }

  protected ObjectPopupListModel createPopupListModel() {
    return new ObjectPopupListModel(getModel());
  }

  class WidgetCellEditor extends PropertyCellEditor implements FocusListener {
    private PopupIntelliTextField _editor;
    /**
     * Value last reported through firePropertyChange; it serves as the "old" side of the next
     * report.
     */
    private String _oldValue;
    /**
     * True while this class writes the field itself, so DocumentHandler does not feed that write
     * back into changeString.
     */
    private boolean _settingNull;

    private String getText() {
      return _editor.getEditor().getText();
    }

    private void setText(String text) {
      _editor.getEditor().setText(text);
    }

    private WidgetCellEditor() {
      initUi();
    }

    private void initUi() {
      setLayout(new BorderLayout());
      createEditor();
    }

    private void createEditor() {
      // Calls getModel through createPopupListModel, so the subclass's data must exist by now.
      _listModel = createPopupListModel();
      _editor = new PopupIntelliTextField( null, new AtomicUndoManager(), _listModel, false) {
        protected AbstractPopup getIntelliTextPopup() {
          return new ListPopup(getEditor(), (PopupListModel) getIntelliTextModel(), false) {
            // Re-filters the list with the whole current text as prefix and preselects the top
            // row. An empty filtered list has no row 0 to select.
            protected String filterDisplay() {
              String strPrefix = getEditor().getText();
              JList jList = getJList();
              jList.setModel((PopupListModel) _model.getFilteredModel(strPrefix));
              jList.setSelectedIndex(0);  // automatically select the top item
              jList.revalidate();
              jList.repaint();

              return strPrefix;
            }

            // Returning false keeps a lone match from being completed automatically.
            protected boolean completeValueIfSingleMatch(String strFilter) {
              return false;
            }
          };
        }

        // Inside a DefaultPropertiesEditorPanel, focus moves to the panel's next editor instead of
        // the next Swing component.
        public void transferFocus() {
          IPropertyEditorContainer propertyEditorContainer = PCFPopupListEditor.this.getPropertyEditorContainer();
          if (propertyEditorContainer instanceof DefaultPropertiesEditorPanel) {
            ((DefaultPropertiesEditorPanel) propertyEditorContainer).selectNextEditor(PCFPopupListEditor.this);
          } else {
            super.transferFocus();
          }
        }
      };

      _editor.getEditor().setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));

      JTextComponent editorComponent = _editor.getEditor();
      editorComponent.addFocusListener(this);
      editorComponent.addKeyListener(this);
      Document document = editorComponent.getDocument();
      // The listener mirrors edits into _strValue. The filter can veto an edit before it reaches
      // the document.
      document.addDocumentListener(new DocumentHandler());
      ((AbstractDocument) document).setDocumentFilter(new DocumentEditFilter());

      add(_editor, BorderLayout.CENTER);
    }

    /**
     * Returns early on an equal value, without firing. Empty input is stored as null. With
     * bChangeUI, the field is written while muted and then re-read, so _strValue matches what the
     * field holds, and _oldValue is synced so the next focus loss reports no change. Example:
     * setValue with "" stores null and empties the field.
     */
    protected void changeString(String strValue, boolean bChangeUI) {
      if (ObjectUtils.equals(_strValue, strValue)) {
        return;
      }
      if (StringUtils.isEmpty(strValue)) {
        _strValue = null;
      } else {
        _strValue = strValue;
      }
      if (bChangeUI) {
        // Restores the earlier flag rather than clearing it, so a call made while already muted
        // stays muted.
        boolean wasSettingNull = _settingNull;
        try {
          _settingNull = true;
          setText(_strValue);
        } finally {
          _settingNull = wasSettingNull;
        }
        String text = getText();
        _strValue = StringUtils.isEmpty(text) ? null : text;
        _oldValue = _strValue;
      }
      PCFPopupListEditor.this.firePropertyChangeStart();
    }

    /**
     * Nulls the value without touching the UI, then empties the field while muted. _oldValue is
     * left as is, so the next focus loss reports old to null. The flag ends false whatever it held
     * before.
     */
    void clearValue() {
      try {
        _settingNull = true;
        changeString(null, false);
        setText(_strValue);
      } finally {
        _settingNull = false;
      }
    }

    public void setReadOnly(boolean bReadonly) {
      // Read-only also removes focusability, not just editability.
      getEditorComponent().setEditable(!bReadonly);
      getEditorComponent().setFocusable(!bReadonly);
      revalidate();
    }

    public IPropertyEditor getEditor() {
      return PCFPopupListEditor.this;
    }

    public void addFocusListenerToEditor(FocusListener listener) {
      _editor.addFocusListener(listener);
    }

    public JTextComponent getEditorComponent() {
      return _editor.getEditor();
    }

    /**
     * Runs on each focus loss with whatever pair it holds, then advances the old value.
     */
    private void handlePropertyUpdate() {
      PCFPopupListEditor.this.firePropertyChange(_oldValue, _strValue);
      _oldValue = _strValue;
    }

    public void focusGained(FocusEvent focusEvent) {
    }

    public void focusLost(FocusEvent focusEvent) {
      handlePropertyUpdate();
    }

    private class DocumentHandler implements DocumentListener {
      public void changedUpdate(DocumentEvent e) {
        if (!_settingNull) {
          changeString(getText(), false);
        }
      }

      public void insertUpdate(DocumentEvent e) {
        if (!_settingNull) {
        changeString(getText(), false);
        }
      }

      public void removeUpdate(DocumentEvent e) {
        if (!_settingNull) {
        changeString(getText(), false);
        }
      }
    }

    private class DocumentEditFilter extends SimpleDocumentFilter {
      private boolean _isPrompting;
      private boolean _wasLastPromptAccepted;

      public DocumentEditFilter() {
      }

      /**
       * Off-screen edits pass without a prompt. On screen, openForEdit decides, and the flags tell
       * the base filter that a prompt is in progress and how it ended.
       */
      public boolean acceptEdit(String insertedText) {
        if (!isShowing()) {
          return true;
        }
        try {
          _isPrompting = true;
          _wasLastPromptAccepted = openForEdit();
        } finally {
          _isPrompting = false;
        }
        return _wasLastPromptAccepted;
      }

      protected boolean isPromptingForEdit() {
        return _isPrompting;
      }

      protected boolean wasLastPromptAccepted() {
        return _wasLastPromptAccepted;
      }
    }
  }

}
